/*
 * Plays out a lost payment end to end. A fresh account is registered, a package named
 * com.tencent.mm is installed, and the WeChat option of the pay dialog is clicked, which starts
 * the pay page. The activity is then torn down before any result arrives and the order is marked
 * paid on StubServer. A new game instance logs in with the saved account: no pay result may arrive
 * right after login, but after six seconds of main-looper time the game must get onPayResult:10.
 * The view helper finds views by fragment tag and resource name on the current game, which is
 * replaced partway through.
 */
package com.eltator.gamesdk.worker;

import static com.eltator.example.TestGame.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.eltator.example.ExampleActivity;
import com.eltator.example.TestGame;
import com.eltator.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * A pay whose result never reached the game (the game closed while the pay page was open) is
 * queried again after the next login, and the game then hears that it was paid.
 */
@RunWith(RobolectricTestRunner.class)
public class LostOrderTest {

    /**
     * Kept in a field because the view helper reads it and the second startAndInit replaces it.
     */
    private ExampleActivity game;

    @Test
    public void orderWhoseResultWasLostIsQueriedAgainAfterTheNextLogin() {
        game = TestGame.startAndInit();
        String name = register();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(wechat);

        tap("pay");
        assertTrue(TestGame.waitFor(() -> view("twPayConfirmDialog", "eltator_dialog_pay_ll_wxpay") != null, 20000));
        // Lets 350 ms pass after the option appears and before it is clicked.
        TestGame.waitFor(() -> false, 350);
        view("twPayConfirmDialog", "eltator_dialog_pay_ll_wxpay").performClick();
        // Peek rather than get leaves the request queued; the test only needs proof that the pay
        // page was started.
        assertTrue(TestGame.waitFor(() -> shadowOf(game).peekNextStartedActivityForResult() != null, 20000));
        // The order id is read from the server right after the pay request, so it is the order
        // this pay created.
        String orderId = StubServer.lastOrderId();

        // the game is closed while the pay page is open: no result comes back; the player pays
        TestGame.controller.pause().stop().destroy();
        // The order is marked paid only after the game is gone, so the first instance never learns
        // of the payment.
        StubServer.markOrderPaid(orderId);

        game = TestGame.startAndInit();
        tap("login");
        // The relaunched game offers the saved account in the select-login view, where only the
        // password has to be typed.
        assertTrue(TestGame.waitFor(() -> view("logindialog", "eltator_et_select_password") != null, 30000));
        ((EditText) view("logindialog", "eltator_et_select_password")).setText("pass" + name);
        view("logindialog", "eltator_btn_select_login").performClick();
        assertTrue(ExampleActivity.RESULTS.toString(), TestGame.waitForResult("onLoginResult:" + name, 30000));
        // Right after login no pay result has arrived yet; the query for the lost order comes
        // later.
        assertEquals(0, ExampleActivity.RESULTS.stream().filter(r -> r.startsWith("onPayResult")).count());

        // Moves the main looper's clock on by six seconds so that delayed work scheduled after
        // login runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(ExampleActivity.RESULTS.toString(), TestGame.waitForResult("onPayResult:10", 20000));
    }

    private String register() {
        tap("login");
        assertTrue(TestGame.waitFor(() -> view("logindialog", "eltator_tv_phone_to_register") != null, 30000));
        view("logindialog", "eltator_tv_phone_to_register").performClick();
        // "lo" plus at most eight digits of nanoTime gives each run its own account name.
        String name = "lo" + (System.nanoTime() % 100000000L);
        ((EditText) view("logindialog", "eltator_et_register_account")).setText(name);
        ((EditText) view("logindialog", "eltator_et_register_password")).setText("pass" + name);
        view("logindialog", "eltator_btn_register").performClick();
        assertTrue(ExampleActivity.RESULTS.toString(), TestGame.waitForResult("onLoginResult:" + name, 30000));
        return name;
    }


    private View view(String dialogTag, String name) {
        Fragment f = game.getFragmentManager().findFragmentByTag(dialogTag);
        int id = game.getResources().getIdentifier(name, "id", game.getPackageName());
        // Returns null while the fragment or its view is not there yet, which is the state the
        // waitFor conditions poll on.
        return f == null || f.getView() == null ? null : f.getView().findViewById(id);
    }
}
