/*
 * Tests the phone-number login paths of the login dialog under Robolectric. These are SMS code
 * login, including the empty-number and wrong-code cases, and one-key login, which needs both the
 * server switch and a token in OneKeyClient. SMS codes are read back from StubServer, and a
 * successful phone login appears in ExampleActivity.RESULTS as "onLoginResult:p" plus the number.
 * reset runs after every test and clears StubServer data and the OneKeyClient token, both static,
 * so neither carries into the next test.
 */
package com.eltator.gamesdk.internal.eltator.eltator.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.carrier.onekey.OneKeyClient;
import com.eltator.example.ExampleActivity;
import com.eltator.example.TestGame;
import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.proguard.DialogSteps;
import com.eltator.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Phone (SMS) login and one-key login in the login dialog, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    private ExampleActivity game;

    @After
    public void reset() {
        StubServer.resetData();
        OneKeyClient.setToken(null, null, null, null);
    }

    @Test
    public void smsCodeLogsInWrongCodeShowsTheServerMessage() {
        game = TestGame.startAndInit();
        DialogFragment login = openLogin();
        // For non-negative nanoTime, 10000000 + nanoTime % 90000000 lies in 10000000..99999999, so
        // the number is 139 plus eight digits, e.g. 10000000 + 12345678 gives 13922345678.
        String phone = "139" + (10000000 + System.nanoTime() % 90000000L);

        DialogSteps.view(login, "eltator_btn_phone_get_code").performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // With no number entered the code field must not appear, so no code was requested.
        assertNull(DialogSteps.view(login, "eltator_et_phone_code"));

        ((EditText) DialogSteps.view(login, "eltator_et_phone_login")).setText(phone);
        DialogSteps.view(login, "eltator_btn_phone_get_code").performClick();
        assertTrue(TestGame.waitFor(() -> DialogSteps.view(login, "eltator_et_phone_code") != null, 30000));
        String code = StubServer.lastSmsCode(phone);
        assertNotNull(code);

        ((EditText) DialogSteps.view(login, "eltator_et_phone_code")).setText("1" + code);
        DialogSteps.view(login, "eltator_btn_phone_login").performClick();
        assertTrue(TestGame.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 30000));

        ((EditText) DialogSteps.view(login, "eltator_et_phone_code")).setText(code);
        DialogSteps.view(login, "eltator_btn_phone_login").performClick();
        // A phone login names the player "p" followed by the number.
        assertTrue(ExampleActivity.RESULTS.toString(), TestGame.waitForResult("onLoginResult:p" + phone, 30000));
        assertTrue(DialogSteps.gone("logindialog"));
    }

    @Test
    public void oneKeyLoginFallsBackWithoutATokenAndLogsInWithOneAfterTheGameRestarts() {
        StubServer.start();
        // Switches one-key login on in the init data the game will receive.
        StubServer.setData("init.uiConfig.onceLoginData.onceLoginStatus", 1);
        startWithOneKey();
        DialogFragment login = openLogin();
        // Without a token, the dialog falls back to the SMS page even with the switch on.
        assertNull(DialogSteps.view(login, "eltator_btn_one_key_login"));
        assertNotNull(DialogSteps.view(login, "eltator_btn_phone_get_code"));
        login.dismiss();
        assertTrue(DialogSteps.gone("logindialog"));

        // %08d pads to eight digits, e.g. 4567 becomes 00004567, so the number keeps eleven
        // digits.
        String phone = "138" + String.format("%08d", System.nanoTime() % 100000000L);
        OneKeyClient.setToken(phone, "p1", "t" + phone, "a1");
        // With a token now set, the next opening shows the one-key button in place of the SMS
        // page.
        login = openLogin();
        assertNotNull(DialogSteps.view(login, "eltator_btn_one_key_login"));
        assertNull(DialogSteps.view(login, "eltator_btn_phone_get_code"));

        // the player closes the game and opens it again in the same process: init pre-fetches anew
        TestGame.controller.pause().stop().destroy();
        startWithOneKey();
        login = openLogin();
        // Makes the token given to OneKeyClient above valid for this number on the server side.
        StubServer.acceptCarrierToken("t" + phone, phone);
        DialogSteps.view(login, "eltator_btn_one_key_login").performClick();
        assertTrue(ExampleActivity.RESULTS.toString(), TestGame.waitForResult("onLoginResult:p" + phone, 30000));
    }

    /** Starts the game with one-key login's app id in its meta-data, and waits for init. */
    private void startWithOneKey() {
        game = TestGame.start();
        // The app id goes into the SDK's meta-data right after start, before the agreement is
        // accepted and init runs.
        TWSDK.getInstance().getMetaData().putString("ELTATOR_ONELOGIN_APPID", "example-onelogin");
        // Accepting the agreement is what lets init go on to report onInitResult:1.
        TestGame.click("TwAgreementDialog", "eltator_tv_agreement_right");
        assertTrue(ExampleActivity.RESULTS.toString(), TestGame.waitForResult("onInitResult:1", 60000));
    }

    /** Taps the game's login button (after the SDK's 300 ms tap guard) and waits for the first page. */
    private DialogFragment openLogin() {
        TestGame.tap("login");
        DialogFragment login = DialogSteps.dialog("logindialog");
        // Either first page is accepted, since which one shows depends on the one-key switch and
        // the token.
        assertTrue(TestGame.waitFor(() -> DialogSteps.view(login, "eltator_btn_phone_get_code") != null
                || DialogSteps.view(login, "eltator_btn_one_key_login") != null, 30000));
        return login;
    }
}
