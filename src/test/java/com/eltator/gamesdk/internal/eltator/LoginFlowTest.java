/*
 * Exercises the example game's login dialog under Robolectric: registration, the saved-account
 * page with wrong and right passwords, auto-login and its cancel switch, auto-login on a rebuilt
 * activity, and back navigation between pages. Results are counted by how often
 * "onLoginResult:<name>" appears in ExampleActivity.RESULTS. The private helpers resolve resource
 * ids by name on the activity held in the game field, so startAndInit must set that field before
 * any lookup. While the dialog is absent, view returns null instead of failing, which is what
 * waitForView polls on.
 */
package com.eltator.gamesdk.internal.eltator;

import static com.eltator.example.TestGame.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.eltator.example.ExampleActivity;
import com.eltator.example.TestGame;
import com.eltator.gamesdk.net.model.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/**
 * Login through the example game against the stand-in server: register, saved accounts, auto login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * The activity that fragments and resources are looked up in; reassigned whenever a test
     * restarts the game.
     */
    private ExampleActivity game;

    @Test
    public void registerLogsInAndTellsTheGame() {
        game = TestGame.startAndInit();
        String name = register();
        // A completed registration closes the dialog, so nothing may be added under its tag.
        assertNull(loginDialog());
        assertTrue(ExampleActivity.RESULTS.contains("onLoginResult:" + name));
    }

    @Test
    public void savedAccountIsListedAndNeedsTheRightPassword() {
        String name = registerLogOutAndOpenLogin();
        View list = waitForView("eltator_lv_account_select");
        // The account just registered must be the first saved entry.
        LoginInfo saved = (LoginInfo) ((ListView) list).getAdapter().getItem(0);
        assertEquals(name, saved.getU());

        ((EditText) view("eltator_et_select_password")).setText("wrong-pass");
        view("eltator_btn_select_login").performClick();
        // Waits on the toast; the count stays at 1, the registration login, and the dialog stays
        // open.
        assertTrue(TestGame.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertEquals(1, logins(name));
        assertNotNull(loginDialog());

        ((EditText) view("eltator_et_select_password")).setText("pass" + name);
        view("eltator_btn_select_login").performClick();
        assertTrue(TestGame.waitFor(() -> logins(name) == 2, 30000));
    }

    @Test
    public void autoLoginSkipsTheDialogUnlessCancelled() {
        String name = loginAgainWithAutoLogin();

        // With auto-login saved, tapping login shows a popup instead of the dialog.
        tap("login");
        PopupWindow auto = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(auto.isShowing());
        assertNull(loginDialog());
        // Advances the main looper by 3 s without tapping anything; auto login must then finish by
        // itself as the third result (after registration and the ticked login), with no dialog
        // shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(TestGame.waitFor(() -> logins(name) == 3, 30000));
        assertNull(loginDialog());

        tap("login");
        auto = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Tapping the switch must hide the popup and open the saved-account page, with no further
        // login counted.
        auto.getContentView().findViewById(id("eltator_tv_auto_login_switch")).performClick();
        assertFalse(auto.isShowing());
        assertNotNull(waitForView("eltator_lv_account_select"));
        assertEquals(3, logins(name));
    }

    /** Registers an account, logs out and opens the login dialog again; gives the account's name. */
    private String registerLogOutAndOpenLogin() {
        game = TestGame.startAndInit();
        String name = register();
        tap("logout");
        // Waiting for the logout result before tapping login again means the dialog opens for a
        // logged-out player.
        assertTrue(TestGame.waitForResult("onLogoutResult:8", 30000));
        tap("login");
        return name;
    }

    /** Registers an account, logs out and logs it in again from the dialog with auto-login ticked. */
    private String loginAgainWithAutoLogin() {
        String name = registerLogOutAndOpenLogin();
        // The saved-account page must be up before its checkbox and button exist.
        waitForView("eltator_lv_account_select");
        ((CheckBox) view("eltator_cb_auto_login")).setChecked(true);
        view("eltator_btn_select_login").performClick();
        assertTrue(TestGame.waitFor(() -> logins(name) == 2, 30000));
        return name;
    }

    /** The auto-login bar made for a finished activity is not shown again for the next one. */
    @Test
    public void autoLoginAfterTheGameRestartsShowsOnTheNewActivity() {
        String name = loginAgainWithAutoLogin();
        tap("login");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(TestGame.waitFor(() -> logins(name) == 3, 30000));

        // Takes the activity through pause, stop and destroy, then starts a new one in the same
        // process.
        TestGame.controller.pause().stop().destroy();
        game = TestGame.startAndInit();
        tap("login");
        PopupWindow auto = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's content view must belong to the new activity, not the destroyed one.
        assertSame(game, auto.getContentView().getContext());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Expecting 1 after three earlier logins relies on startAndInit beginning with an empty
        // RESULTS list.
        assertTrue(TestGame.waitFor(() -> logins(name) == 1, 30000));
    }

    @Test
    public void pagesStackAndBackShowsThePageBelow() {
        game = TestGame.startAndInit();
        tap("login");
        // The register page is reached through the tips dialog, on top of the phone page; back
        // must pop only the top page, so the phone page's link is seen again.
        waitForView("eltator_tv_phone_to_register").performClick();
        view("eltator_tv_register_tips").performClick();
        view("eltator_btn_warm_tip_ok").performClick();
        assertNotNull(view("eltator_btn_register"));
        view("eltator_include_tittle_bar_img_back").performClick();
        assertNull(view("eltator_btn_register"));
        assertNotNull(view("eltator_tv_phone_to_register"));
    }

    /** Opens the login dialog, registers a new account from the first page and waits for the game's result. */
    private String register() {
        tap("login");
        waitForView("eltator_tv_phone_to_register").performClick();
        // nanoTime modulo 100000000 keeps up to eight digits, e.g. 1234567890123 % 100000000 =
        // 67890123, which gives "lg67890123".
        String name = "lg" + (System.nanoTime() % 100000000L);
        ((EditText) view("eltator_et_register_account")).setText(name);
        ((EditText) view("eltator_et_register_password")).setText("pass" + name);
        view("eltator_btn_register").performClick();
        // The RESULTS dump is the failure message, so a timeout shows what the game did receive.
        assertTrue(ExampleActivity.RESULTS.toString(), TestGame.waitForResult("onLoginResult:" + name, 30000));
        return name;
    }


    private int logins(String name) {
        // Counts exact matches, so a login under another name never adds to it.
        return Collections.frequency(ExampleActivity.RESULTS, "onLoginResult:" + name);
    }

    private Fragment loginDialog() {
        Fragment f = game.getFragmentManager().findFragmentByTag("logindialog");
        // A fragment that is found by tag but is no longer added counts as no dialog.
        return f != null && f.isAdded() ? f : null;
    }

    private int id(String name) {
        // getIdentifier gives 0 when no id has that name.
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }

    private View view(String name) {
        Fragment f = loginDialog();
        return f == null || f.getView() == null ? null : f.getView().findViewById(id(name));
    }

    private View waitForView(String name) {
        // Polls for up to 30 s; the view name becomes the failure message.
        assertTrue(name, TestGame.waitFor(() -> view(name) != null, 30000));
        return view(name);
    }
}
