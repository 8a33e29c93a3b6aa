/*
 * Shared static steps for user-center tests. login registers a fresh account through the login
 * dialog, openCenter taps the float button and stores the HomeMenuDialog, and the other helpers
 * find, click, type and read views in that dialog by resource name. State lives in the static game
 * and center fields, so login must run before any id lookup, and openCenter before view, click,
 * type, text, page or bindPhone. loginFails skips the UI, calls AccessRepository directly and
 * waits on its callback.
 */
package com.eltator.gamesdk.internal.usercenter;

import static com.eltator.example.TestGame.tap;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltator.example.ExampleActivity;
import com.eltator.example.TestGame;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.eltator.FloatButtonWindow;
import com.eltator.gamesdk.internal.usercenter.proguard.HomeMenuDialog;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.stub.server.StubServer;

import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** Steps the user-center tests share: a logged-in player, the center opened from the float button, its views. */
public final class CenterSteps {

    /**
     * Set by login; every id lookup resolves names against this activity.
     */
    public static ExampleActivity game;
    /**
     * Set by openCenter; view and page search inside it.
     */
    public static HomeMenuDialog center;

    private CenterSteps() {
    }

    /** Starts the game, registers a new account through the login dialog and returns its name (password "pass" + name). */
    public static String login() {
        game = TestGame.startAndInit();
        tap("login");
        loginPage("eltator_tv_phone_to_register").performClick();
        // Eight-digit suffix from nanoTime, e.g. 1234567890123 gives uc67890123.
        String name = "uc" + (System.nanoTime() % 100000000L);
        ((EditText) loginPage("eltator_et_register_account")).setText(name);
        ((EditText) loginPage("eltator_et_register_password")).setText("pass" + name);
        loginPage("eltator_btn_register").performClick();
        assertTrue(ExampleActivity.RESULTS.toString(), TestGame.waitForResult("onLoginResult:" + name, 30000));
        return name;
    }

    /** Taps the float button and waits for the user center. */
    public static HomeMenuDialog openCenter() {
        // The float button may not be showing yet right after login, so this waits up to 10 s for
        // it.
        assertTrue(TestGame.waitFor(() -> FloatButtonWindow.getInstance().isShowing(), 10000));
        FloatButtonWindow.getInstance().getContentView().findViewById(id("img_floatwindows")).performClick();
        // Waits for the view as well, since the fragment can be found by tag before its view
        // exists.
        assertTrue(TestGame.waitFor(() -> game.getFragmentManager().findFragmentByTag("HomeMenuDialogFragment") != null
                && game.getFragmentManager().findFragmentByTag("HomeMenuDialogFragment").getView() != null, 10000));
        center = (HomeMenuDialog) game.getFragmentManager().findFragmentByTag("HomeMenuDialogFragment");
        return center;
    }

    /** The page shown in the center's content frame. */
    public static Fragment page() {
        // Idles the main looper first so pending fragment transactions are applied before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return center.getChildFragmentManager().findFragmentById(id("eltator_fl_content"));
    }

    /** Waits until the center shows a page of this class and returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T waitForPage(Class<T> type) {
        // Both the page's class and a created view must hold; page() is looked up again on every
        // poll.
        assertTrue(type.getSimpleName() + " not shown", TestGame.waitFor(() -> type.isInstance(page()) && page().getView() != null, 10000));
        return (T) page();
    }

    public static View view(String name) {
        return center.getView().findViewById(id(name));
    }

    public static void click(String name) {
        view(name).performClick();
        // Runs the main-looper work the click posted before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(String name, String text) {
        ((EditText) view(name)).setText(text);
    }

    public static String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    public static boolean waitForToast(String text) {
        // String.valueOf turns a missing toast into "null", so the check does not throw before any
        // toast is shown.
        return TestGame.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(text), 30000);
    }

    /** Binds a new phone from the account page with the code the stand-in logged; returns the phone. */
    public static String bindPhone() {
        click("eltator_rl_binding_phone");
        waitForPage(com.eltator.gamesdk.internal.usercenter.eltator.BindPhoneFragment.class);
        // Same eight-digit padding as elsewhere, e.g. 4567 gives 13900004567.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        type("eltator_et_phone", phone);
        click("eltator_tv_get_code");
        assertTrue(waitForToast("发送验证码成功"));
        type("eltator_et_verify_code", StubServer.lastSmsCode(phone));
        click("eltator_btn_bind_phone");
        // Binding has succeeded once the account page's bind row is back and shows the
        // change-phone text.
        assertTrue(TestGame.waitFor(() -> view("eltator_tv_bind_phone") != null && "换绑手机".equals(text("eltator_tv_bind_phone")), 30000));
        return phone;
    }

    /** Logs in straight through the SDK's repository; returns the error message, or null on success. */
    public static String loginFails(String name, String password) {
        // Stays null until a callback fires, so the wait below can tell "not yet" apart from a
        // result.
        AtomicReference<String> result = new AtomicReference<>();
        AccessRepository.provide().loginByAccount(name, password, new Contract.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoBean bean) {
                // An empty string marks success, distinct from both null and any failure text.
                result.set("");
            }

            @Override
            public void onLoginFail(int code, String msg, String url, String params) {
                // Failure is kept as "code msg".
                result.set(code + " " + msg);
            }
        });
        assertTrue(TestGame.waitFor(() -> result.get() != null, 30000));
        // Maps the empty success marker back to null.
        return result.get().isEmpty() ? null : result.get();
    }


    public static int id(String name) {
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }

    private static View loginPage(String name) {
        assertTrue(name, TestGame.waitFor(() -> {
            Fragment f = game.getFragmentManager().findFragmentByTag("logindialog");
            return f != null && f.getView() != null && f.getView().findViewById(id(name)) != null;
        }, 30000));
        // Looks the view up again after the wait, since the polled lambda only returns a boolean.
        return game.getFragmentManager().findFragmentByTag("logindialog").getView().findViewById(id(name));
    }
}
