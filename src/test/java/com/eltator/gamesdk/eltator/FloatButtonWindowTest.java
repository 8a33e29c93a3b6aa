package com.eltator.gamesdk.eltator;

import static com.eltator.example.TestGame.tap;
import static com.eltator.gamesdk.internal.usercenter.CenterSteps.game;
import static com.eltator.gamesdk.internal.usercenter.CenterSteps.id;
import static com.eltator.gamesdk.internal.usercenter.CenterSteps.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.eltator.example.TestGame;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The float button after login (issue 10). */
@RunWith(RobolectricTestRunner.class)
public class FloatButtonWindowTest {

    @After
    public void resetData() {
        StubServer.resetData();
    }

    @Test
    public void showsAfterLoginIdlesToTheEdgeDragsSnapsOpensTheCenterAndGoesOnLogout() {
        login();
        FloatButtonWindow window = FloatButtonWindow.getInstance();
        assertTrue(TestGame.waitFor(window::isShowing, 10000));
        ImageButton ball = window.getContentView().findViewById(id("img_floatwindows"));
        assertEquals(View.VISIBLE, ball.getVisibility());
        // The intrinsic width of the full-size background is remembered so both the idle shrink
        // and the restore on touch can be measured against it.
        int full = ball.getBackground().getIntrinsicWidth();
        assertTrue(TestGame.waitFor(() -> ball.getBackground().getIntrinsicWidth() < full, 10000));

        // ACTION_DOWN must be consumed, or no move and up events would follow, and it restores the
        // button to full size.
        assertTrue(window.onTouch(ball, event(MotionEvent.ACTION_DOWN, 10, 400)));
        assertEquals(full, ball.getBackground().getIntrinsicWidth());
        window.onTouch(ball, event(MotionEvent.ACTION_MOVE, 200, 600));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getContentView().getRootView().getLayoutParams();
        // The window moves by the pointer's delta: from x 10 to x 200 gives 200 - 10 = 190,
        // starting from the edge at 0.
        assertEquals(190, params.x);
        assertTrue(window.onTouch(ball, event(MotionEvent.ACTION_UP, 200, 600)));
        params = (WindowManager.LayoutParams) window.getContentView().getRootView().getLayoutParams();
        // On release the window snaps back to x 0 instead of staying where it was dropped.
        assertEquals(0, params.x);

        ball.performClick();
        assertTrue(TestGame.waitFor(() -> game.getFragmentManager().findFragmentByTag("HomeMenuDialogFragment") != null, 10000));

        // Logging out through the game's button is expected to take the window down as well.
        tap("logout");
        assertTrue(TestGame.waitForResult("onLogoutResult:8", 30000));
        assertTrue(TestGame.waitFor(() -> !window.isShowing(), 10000));
    }

    @Test
    public void tapOpensTheMixSdkPageWhenInitSaysSo() {
        // These two init values are read at login, so they must be set before login() starts the
        // game.
        StubServer.setData("init.uiConfig.use_mix_sdk", 1);
        StubServer.setData("init.uiConfig.mix_sdk_url", "https://m.gamesite.example/mix/");
        login();
        assertTrue(TestGame.waitFor(FloatButtonWindow.getInstance()::isShowing, 10000));
        FloatButtonWindow.getInstance().getContentView().findViewById(id("img_floatwindows")).performClick();
        // The tap starts the web activity directly rather than showing the center dialog, so the
        // started intent carries the configured page as its url extra.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(TwCommonWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://m.gamesite.example/mix/", started.getStringExtra("url"));
    }

    private static MotionEvent event(int action, float x, float y) {
        // Down and event time are both 0 and meta state is 0; only action and position matter to
        // onTouch.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }
}
