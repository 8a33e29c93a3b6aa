/*
 * Drives the user center's account page under Robolectric: binding and replacing a phone with SMS
 * codes, opening the replace page without customer-service data, the bind-phone prompt, upgrading
 * a fast-registered guest, deleting the account, and the monthly recharge record. Each test logs
 * in or starts a fresh game, opens the center, then moves page by page by waiting for a fragment
 * class after each click, so the order of clicks and waits matters. The shared `game` and `center`
 * values and the step helpers come from CenterSteps, and the private lookups at the end read
 * fragments from that game by tag. StubServer supplies the SMS codes and order ids and marks
 * orders paid, so the tests never guess server values.
 */
package com.eltator.gamesdk.internal.usercenter;

import static com.eltator.example.TestGame.tap;
import static com.eltator.gamesdk.internal.usercenter.CenterSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.eltator.example.ExampleActivity;
import com.eltator.example.TestGame;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.bindphone.BindPhoneManager;
import com.eltator.gamesdk.internal.usercenter.eltator.AccountFragment;
import com.eltator.gamesdk.internal.usercenter.eltator.AccountUpgradeFragment;
import com.eltator.gamesdk.internal.usercenter.eltator.BindPhoneFragment;
import com.eltator.gamesdk.internal.usercenter.eltator.DeleteAccountFragment;
import com.eltator.gamesdk.internal.usercenter.eltator.DeleteAccountRealNameFragment;
import com.eltator.gamesdk.internal.usercenter.eltator.RechargeRecordFragment;
import com.eltator.gamesdk.internal.usercenter.eltator.ReplaceBindPhoneFragment;
import com.eltator.gamesdk.internal.usercenter.proguard.HomeMenuDialog;
import com.eltator.gamesdk.internal.usercenter.proguard.YearMonthPickerDialog;
import com.eltator.gamesdk.internal.usercenter.view.wheelview.widget.WheelView;
import com.eltator.gamesdk.proguard.DialogSteps;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.stub.server.StubServer;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** Phone binding, account upgrade (closing the game center too), deletion and recharge record in the user center (issue 11). */
@RunWith(RobolectricTestRunner.class)
public class UserCenterAccountTest {

    @Test
    public void bindingAPhoneRefusesAWrongCodeThenShowsThePhoneBound() {
        login();
        openCenter();
        waitForPage(AccountFragment.class);
        // A plain login starts with the bind label and no upgrade row, while the guest test below
        // expects that row VISIBLE.
        assertEquals("绑定手机", text("eltator_tv_bind_phone"));
        assertEquals(View.GONE, view("eltator_rl_account_upgrade").getVisibility());
        click("eltator_rl_binding_phone");
        waitForPage(BindPhoneFragment.class);
        // Builds a fresh 11-digit number per run from the last eight digits of nanoTime,
        // zero-padded: 1234567890123 % 100000000 = 67890123 gives "13767890123".
        String phone = "137" + String.format("%08d", System.nanoTime() % 100000000L);
        type("eltator_et_phone", phone);
        click("eltator_tv_get_code");
        assertTrue(waitForToast("发送验证码成功"));
        // Types a code that surely differs from the one sent: 654321 when the real code is 123456,
        // otherwise 123456.
        type("eltator_et_verify_code", StubServer.lastSmsCode(phone).equals("123456") ? "654321" : "123456");
        click("eltator_btn_bind_phone");
        assertTrue(waitForToast("验证码错误"));
        // A refused code must leave the user on the bind page rather than moving on.
        assertTrue(page() instanceof BindPhoneFragment);

        type("eltator_et_verify_code", StubServer.lastSmsCode(phone));
        click("eltator_btn_bind_phone");
        waitForPage(AccountFragment.class);
        // The label changes only after the account page refreshes, so it is polled for up to 30 s
        // instead of read once.
        assertTrue(TestGame.waitFor(() -> "换绑手机".equals(text("eltator_tv_bind_phone")), 30000));

        click("eltator_rl_binding_phone");
        waitForPage(ReplaceBindPhoneFragment.class);
        String first = StubServer.lastSmsCode(phone);
        click("eltator_tv_get_code");
        // The code button stops being clickable once its countdown starts, which is taken as the
        // sign that the request went out before the new code is read.
        assertTrue(TestGame.waitFor(() -> !view("eltator_tv_get_code").isClickable(), 30000));
        assertTrue(!StubServer.lastSmsCode(phone).equals(first));
        type("eltator_et_verify_code", StubServer.lastSmsCode(phone));
        click("eltator_btn_ok");
        // Confirming the old phone's code leads on to the bind page for the new number.
        waitForPage(BindPhoneFragment.class);
    }

    @Test
    public void replacingThePhoneOpensItsPageWhenTheCachedInitHasNoCustomerService() throws Exception {
        login();
        openCenter();
        waitForPage(AccountFragment.class);
        bindPhone();
        // Edits the cached init JSON stored under INITLOGINDATA, dropping data.customer, so the
        // replace page still opens and the service link shows its missing-config toast.
        JSONObject init = new JSONObject((String) SPUtils.get(game, "INITLOGINDATA", ""));
        init.getJSONObject("data").remove("customer");
        SPUtils.put(game, "INITLOGINDATA", init.toString());
        click("eltator_rl_binding_phone");
        waitForPage(ReplaceBindPhoneFragment.class);
        click("eltator_tv_service");
        assertTrue(waitForToast("没配置客服信息"));
    }

    @Test
    public void bindPhonePromptOpensTheCenterAtTheBindPage() {
        login();
        // Requires checkBindPhone to give 0 for the before-recharge type on this account before
        // the prompt is shown.
        assertEquals(0, BindPhoneManager.getInstance().checkBindPhone(game, BindPhoneManager.TYPE_BEFORE_RECHARGE));
        SDKPlugin.getInstance().showBindPhoneDialog(game);
        // Waits for the tips dialog and its view, because the bind button is looked up inside that
        // view.
        assertTrue(TestGame.waitFor(() -> tips() != null && tips().getView() != null, 30000));
        tips().getView().findViewById(id("eltator_tv_dialog_bind_phone")).performClick();
        assertTrue(TestGame.waitFor(() -> game.getFragmentManager().findFragmentByTag("HomeMenuDialogFragment") != null, 10000));
        // Stores the dialog that the prompt opened in the shared center field, since it was not
        // opened through openCenter.
        center = (HomeMenuDialog) game.getFragmentManager().findFragmentByTag("HomeMenuDialogFragment");
        waitForPage(BindPhoneFragment.class);
        // tips() is null once the tips dialog is no longer added, so the prompt closed itself on
        // the way to the center.
        assertNull(tips());
    }

    @Test
    public void upgradingAGuestGivesANewNameThatLogsIn() {
        // Starts a new game without logging in, so the fast-register path creates a guest account.
        game = TestGame.startAndInit();
        tap("login");
        assertTrue(TestGame.waitFor(() -> loginView("eltator_tv_phone_to_register") != null, 30000));
        loginView("eltator_tv_phone_to_register").performClick();
        loginView("eltator_btn_fast_register").performClick();
        // Fast register is done once the game's RESULTS log shows a login result.
        assertTrue(TestGame.waitFor(() -> ExampleActivity.RESULTS.toString().contains("onLoginResult:"), 30000));
        openCenter();
        waitForPage(AccountFragment.class);
        assertEquals(View.VISIBLE, view("eltator_rl_account_upgrade").getVisibility());
        click("eltator_rl_account_upgrade");
        waitForPage(BindPhoneFragment.class);
        // Without a bound phone the upgrade row leads to the bind page; going back and binding one
        // makes the same row open the upgrade form.
        click("eltator_iv_back");
        waitForPage(AccountFragment.class);
        bindPhone();

        click("eltator_rl_account_upgrade");
        waitForPage(AccountUpgradeFragment.class);
        String name = "up" + (System.nanoTime() % 100000000L);
        type("eltator_et_account", name);
        type("eltator_et_password", "pw" + name);
        // Opens the game's own UserCenterDialog on top before upgrading, so the test can check
        // that the upgrade closes it too.
        tap("gameCenter");
        assertTrue(TestGame.waitFor(() -> game.getFragmentManager().findFragmentByTag("UserCenterDialog") != null, 10000));
        click("eltator_btn_upgrade");
        assertTrue(TestGame.waitForResult("onLogoutResult:8", 30000));
        assertTrue(DialogSteps.gone("UserCenterDialog"));
        // The upgraded name with its new password is expected to log in, which loginFails reports
        // with null.
        assertNull(loginFails(name, "pw" + name));
    }

    @Test
    public void deletingTheAccountNeedsBothFieldsThenTellsTheGameAndTheAccountIsGone() {
        String name = login();
        openCenter();
        waitForPage(AccountFragment.class);
        assertEquals(View.VISIBLE, view("eltator_rl_account_delete").getVisibility());
        click("eltator_rl_account_delete");
        waitForPage(DeleteAccountFragment.class);
        // The first delete page only confirms; the real-name form follows.
        click("eltator_btn_ok");
        waitForPage(DeleteAccountRealNameFragment.class);
        type("eltator_et_real_name", "张三");
        click("eltator_btn_delete_account");
        // With only the real name filled, deletion is refused with a toast and the account still
        // logs in with its old password.
        assertTrue(waitForToast("请输入身份证号码和真实姓名"));
        assertNull(loginFails(name, "pass" + name));

        // Fills the ID field as well, so both required fields are set.
        type("eltator_et_id_card", "110101199003071233");
        click("eltator_btn_delete_account");
        // The success dialog's view is created after the fragment is added, and the button is
        // found in that view, so both are awaited.
        assertTrue(TestGame.waitFor(() -> game.getFragmentManager().findFragmentByTag("deleteSuccess") != null
                && game.getFragmentManager().findFragmentByTag("deleteSuccess").getView() != null, 30000));
        game.getFragmentManager().findFragmentByTag("deleteSuccess").getView().findViewById(id("eltator_tv_dialog_lift")).performClick();
        assertTrue(TestGame.waitForResult("onLogoutResult:8", 30000));
        assertTrue(ExampleActivity.RESULTS.indexOf("onDeleteAccountResult:true") >= 0);
        // The delete result must reach the game before the logout result, compared by their
        // positions in RESULTS.
        assertTrue(ExampleActivity.RESULTS.indexOf("onDeleteAccountResult:true") < ExampleActivity.RESULTS.indexOf("onLogoutResult:8"));
        assertNotNull(loginFails(name, "pass" + name));
    }

    @Test
    public void rechargeRecordListsThisMonthsPaidOrderAndAnEmptyMonthShowsNone() {
        login();
        // Remembers the newest order id so the order created by the pay tap can be told apart.
        String before = StubServer.lastOrderId();
        tap("pay");
        assertTrue(TestGame.waitFor(() -> game.getFragmentManager().findFragmentByTag("twPayConfirmDialog") != null, 30000));
        assertTrue(StubServer.lastOrderId() != null && !StubServer.lastOrderId().equals(before));
        // Only a paid order is listed, so the new order is marked paid before the center opens.
        assertTrue(StubServer.markOrderPaid(StubServer.lastOrderId()));
        openCenter();
        waitForPage(AccountFragment.class);
        click("eltator_tv_recharge_record");
        waitForPage(RechargeRecordFragment.class);
        ListView records = (ListView) view("eltator_list_view");
        // The list fills from a request, so its count is polled until the single paid order shows.
        assertTrue(TestGame.waitFor(() -> records.getAdapter().getCount() == 1, 30000));
        Calendar now = Calendar.getInstance();
        // The label is year, 年, the 1-based month, 月: Calendar.MONTH 2 in year Y shows "Y年3月".
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", text("eltator_tv_date"));

        click("eltator_ll_date");
        assertTrue(TestGame.waitFor(() -> picker() != null && picker().getView() != null, 10000));
        WheelView years = picker().getView().findViewById(id("eltator_wheel_view_year"));
        // One wheel row is taken as 40 sp, converted to pixels with the display density, so the
        // drag below moves exactly one row.
        float row = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, game.getResources().getDisplayMetrics());
        years.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        years.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10 + row, 0));
        years.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10 + row, 0));
        picker().getView().findViewById(id("eltator_tv_ok")).performClick();
        assertTrue(TestGame.waitFor(() -> text("eltator_tv_date").startsWith((now.get(Calendar.YEAR) - 1) + "年"), 30000));
        // That earlier month has no orders, so the list is empty and the no-data tips show.
        assertEquals(0, records.getAdapter().getCount());
        assertEquals(View.VISIBLE, view("eltator_tv_nodata_tips").getVisibility());
    }

    /**
     * A fragment found by tag but not added counts as gone, so callers can wait for null after the
     * prompt closes.
     */
    private static DialogFragment tips() {
        DialogFragment f = (DialogFragment) game.getFragmentManager().findFragmentByTag("BindPhoneTipsDialog");
        return f != null && f.isAdded() ? f : null;
    }

    /**
     * Null until the date picker has been shown, so callers poll it together with its view.
     */
    private static YearMonthPickerDialog picker() {
        return (YearMonthPickerDialog) game.getFragmentManager().findFragmentByTag("TwDatePickerDialog");
    }

    /**
     * Returns null until the login dialog and its view exist, which lets waitFor poll a login
     * button by resource name.
     */
    private static View loginView(String name) {
        android.app.Fragment f = game.getFragmentManager().findFragmentByTag("logindialog");
        return f == null || f.getView() == null ? null : f.getView().findViewById(id(name));
    }
}
