/*
 * Drives the account-login page end to end: a wrong password is refused, forget-password sends a
 * new SMS code and sets a new password, and that password then logs in. The test first makes a
 * fresh phone-bound account through the repositories. It then works the dialogs through
 * DialogSteps, using their fragment tags and view id names. Each network step is awaited through
 * toasts, server state or game results before the next click. The server data is reset after each
 * test.
 */
package com.eltator.gamesdk.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.eltator.example.ExampleActivity;
import com.eltator.example.TestGame;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.internal.eltator.LoginController;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/**
 * LoginController.showLoginDialog's account page (old passport login, with the captcha asked for)
 * and forget password from it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginFragmentTest {

    /**
     * Runs after every test, so values such as passportCheck do not carry over into later tests in
     * the same process.
     */
    @After
    public void reset() {
        StubServer.resetData();
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() {
        StubServer.start();
        // Has to be set before startAndInit, because the value reaches the SDK through the init
        // call that follows.
        StubServer.setData("init.uiConfig.passportCheck", 1);
        ExampleActivity game = TestGame.startAndInit();
        // The phone always has 11 digits: the modulo gives 0..89999999, and adding 10000000 makes
        // it 10000000..99999999. For example, a remainder of 12345 gives "13710012345". Each run
        // gets a phone that has not been registered yet.
        String phone = "137" + (10000000 + System.nanoTime() % 90000000L);
        // Matches the account name that a phone login creates for this phone in accountWithPhone.
        String account = "p" + phone;
        accountWithPhone(phone);

        LoginController.getInstance().showLoginDialog(game, "1");
        DialogFragment login = DialogSteps.dialog("logindialog");
        // The condition is never true, so this call only pauses for 200 ms before the fields are
        // filled.
        TestGame.waitFor(() -> false, 200);
        ((EditText) DialogSteps.view(login, "eltator_account_login_account")).setText(account);
        ((EditText) DialogSteps.view(login, "eltator_account_login_password")).setText("wrong-pass");
        DialogSteps.view(login, "eltator_btn_login_account").performClick();
        // The wrong password has to fail with the server's wrong-password toast before the forget
        // link is tried.
        assertTrue(TestGame.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 30000));

        DialogSteps.view(login, "eltator_login_forget_password").performClick();
        DialogFragment forget = DialogSteps.dialog("twForgetPsdDialog");
        ((EditText) DialogSteps.view(forget, "eltator_input_account")).setText(account);
        ((EditText) DialogSteps.view(forget, "eltator_input_phone")).setText(phone);
        // The last code on record is still the one from the phone login, so comparing against it
        // shows that a new SMS was actually sent.
        String loginCode = StubServer.lastSmsCode(phone);
        DialogSteps.view(forget, "eltator_btn_get_code").performClick();
        assertTrue(TestGame.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertTrue(!loginCode.equals(StubServer.lastSmsCode(phone)));
        // Once a code has been sent, the get-code button stays disabled.
        assertEquals(false, DialogSteps.view(forget, "eltator_btn_get_code").isEnabled());
        ((EditText) DialogSteps.view(forget, "eltator_et_input_code")).setText(StubServer.lastSmsCode(phone));
        DialogSteps.view(forget, "eltator_btn_bind_phone").performClick();

        // A correct code moves the flow on to the set-password dialog.
        DialogFragment set = DialogSteps.dialog("twSetPsdDialog");
        ((EditText) DialogSteps.view(set, "eltator_input_new_password")).setText("newpass88");
        ((EditText) DialogSteps.view(set, "eltator_input_confirm_password")).setText("newpass88");
        DialogSteps.view(set, "eltator_btn_set_password").performClick();
        // Saving the password closes both the set and forget dialogs. The login dialog underneath
        // stays open and is reused.
        assertTrue(DialogSteps.gone("twSetPsdDialog"));
        assertTrue(DialogSteps.gone("twForgetPsdDialog"));

        ((EditText) DialogSteps.view(login, "eltator_account_login_password")).setText("newpass88");
        DialogSteps.view(login, "eltator_btn_login_account").performClick();
        // RESULTS is the failure message, so a timeout shows which results the game did receive.
        assertTrue(ExampleActivity.RESULTS.toString(), TestGame.waitForResult("onLoginResult:" + account, 30000));
        assertTrue(DialogSteps.gone("logindialog"));
    }

    /** A phone login makes the account "p" + phone with that phone bound (and a password nobody knows). */
    private void accountWithPhone(String phone) {
        // A one-element array lets the nested callbacks set the flag, because a local boolean
        // could not be assigned from inside them.
        boolean[] done = new boolean[1];
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // Requests a "login" code first, because loginByPhone needs the code that the server last
        // issued for this phone.
        BusinessRepository.provide().sendVerifyCode(phone, "login", params,
                new com.eltator.gamesdk.data.source.business.Contract.GetDataCommonCallBack() {
                    @Override
                    public void onSuccess(BaseDataV2 bean) {
                        AccessRepository.provide().loginByPhone(phone, StubServer.lastSmsCode(phone), new Contract.LoginCallback() {
                            @Override
                            public void onLoginSuccess(LoginInfoBean bean) {
                                done[0] = true;
                            }

                            // A failed login leaves done false, so the wait below fails after 30
                            // s.
                            @Override
                            public void onLoginFail(int code, String msg, String url, String p) {
                            }
                        });
                    }

                    @Override
                    public void onDataNotAvailable(int code, String msg) {
                    }
                });
        // Blocks until the phone login has succeeded, so the account exists before the login
        // dialog is used.
        assertTrue(TestGame.waitFor(() -> done[0], 30000));
        // Runs work still posted on the main looper by the login, so it is finished before the
        // test opens the dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
