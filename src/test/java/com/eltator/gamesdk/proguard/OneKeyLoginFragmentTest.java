/*
 * Drives the login dialog that LoginController.showLoginOrAutoLogin opens on an example game
 * started under Robolectric, clicking views that DialogSteps finds by resource name and checking
 * the callbacks recorded in ExampleActivity.RESULTS. The first test registers a fresh account
 * through the register link, then logs in with a wrong password and then the right one. The second
 * sets QQ and WeChat app ids on TwBaseInfo and answers the QQ activity request first with a cancel
 * and then with a success. Both tests touch static state (StubServer data, TwBaseInfo ids,
 * RESULTS), so the order of steps inside each test matters.
 */
package com.eltator.gamesdk.proguard;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.EditText;

import com.eltator.example.ExampleActivity;
import com.eltator.example.TestGame;
import com.eltator.game.sdk.helper.SdkInitHelper;
import com.eltator.gamesdk.internal.eltator.LoginController;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.stub.server.StubServer;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * LoginController.showLoginOrAutoLogin's screen: account login (LoginAccountView), its register
 * link, and QQ login, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginFragmentTest {

    /**
     * Runs after every test so that server data and the QQ and WeChat ids set by one test do not
     * carry into the next.
     */
    @After
    public void reset() {
        StubServer.resetData();
        TwBaseInfo.gQQAppId = null;
        TwBaseInfo.gWXAppId = null;
    }

    @Test
    public void registerLinkAndAccountLoginReachTheGame() {
        ExampleActivity game = TestGame.startAndInit();
        LoginController.getInstance().showLoginOrAutoLogin(game, "1");
        DialogFragment login = DialogSteps.dialog("logindialog");
        DialogSteps.view(login, "eltator_login_regaccount").performClick();
        // nanoTime modulo 10^8 leaves at most eight digits (123456789012 gives "ok56789012"), so
        // each run registers an account name that is unlikely to exist already.
        String name = "ok" + (System.nanoTime() % 100000000L);
        ((EditText) DialogSteps.view(login, "eltator_et_register_account")).setText(name);
        ((EditText) DialogSteps.view(login, "eltator_et_register_password")).setText("pass" + name);
        DialogSteps.view(login, "eltator_btn_register").performClick();
        // The assertion message is the RESULTS list, so a failure shows every callback the game
        // did receive.
        assertTrue(ExampleActivity.RESULTS.toString(), TestGame.waitForResult("onLoginResult:" + name, 30000));
        assertTrue(DialogSteps.gone("logindialog"));
        // Clears RESULTS so the next waitForResult can only match the second login, not the
        // callback left over from registration.
        ExampleActivity.RESULTS.clear();

        LoginController.getInstance().showLoginOrAutoLogin(game, "1");
        DialogFragment again = DialogSteps.dialog("logindialog");
        ((EditText) DialogSteps.view(again, "eltator_account_login_account")).setText(name);
        ((EditText) DialogSteps.view(again, "eltator_account_login_password")).setText("wrong-pass");
        DialogSteps.view(again, "eltator_btn_login_account").performClick();
        // The wrong password has to surface as a toast, and ShadowToast gives the text of the most
        // recent toast to compare with the expected message.
        assertTrue(TestGame.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 30000));
        ((EditText) DialogSteps.view(again, "eltator_account_login_password")).setText("pass" + name);
        DialogSteps.view(again, "eltator_btn_login_account").performClick();
        assertTrue(ExampleActivity.RESULTS.toString(), TestGame.waitForResult("onLoginResult:" + name, 30000));
    }

    @Test
    public void qqLoginAnsweredReachesTheGameAndClosesTheScreenCancelledStaysOnIt() {
        StubServer.start();
        // Set after start and before startAndInit, so the value is already in place for the
        // requests that init makes.
        StubServer.setData("login_switch.platform", 0);
        ExampleActivity game = TestGame.startAndInit();
        // a channel build configured for QQ/WeChat login
        TwBaseInfo.gChannelId = "5";
        TwBaseInfo.gQQAppId = "qq-app";
        TwBaseInfo.gWXAppId = "wx-app";
        // Init runs again after the channel id and the QQ and WeChat ids are set, so it sees these
        // values and not the ones from startAndInit.
        SdkInitHelper.init(game);
        LoginController.getInstance().showLoginOrAutoLogin(game, "5");
        DialogFragment login = DialogSteps.dialog("logindialog");
        ShadowActivity shadow = shadowOf(game);

        DialogSteps.view(login, "eltator_tv_qq_login").performClick();
        // Clicking QQ login starts an activity for result, and the shadow hands back that intent
        // so a result can be delivered to it the way the QQ app would.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(request, Activity.RESULT_CANCELED, null);
        // A condition that never holds just lets 300 ms pass, giving the cancel handling time to
        // run before the checks.
        TestGame.waitFor(() -> false, 300);
        assertNotNull(DialogSteps.dialog("logindialog"));
        // A cancelled QQ login must leave the dialog open and must not report any login to the
        // game.
        assertTrue(ExampleActivity.RESULTS.toString(), ExampleActivity.RESULTS.stream().noneMatch(r -> r.startsWith("onLoginResult")));

        DialogSteps.view(login, "eltator_tv_qq_login").performClick();
        request = shadow.getNextStartedActivityForResult().intent;
        String openid = "qq" + System.nanoTime();
        // The response JSON carries ret 0, an openid that is unique to this run, and a token.
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE,
                "{\"ret\":0,\"openid\":\"" + openid + "\",\"access_token\":\"qq-token\"}"));
        // The game must be told of a login named "ch_" plus the openid, and the dialog must then
        // close.
        assertTrue(ExampleActivity.RESULTS.toString(), TestGame.waitForResult("onLoginResult:ch_" + openid, 30000));
        assertTrue(DialogSteps.gone("logindialog"));
    }
}
