/*
 * Exercises the user center opened from the float button under Robolectric: the name and VIP
 * header, the announcement, server and account tabs, the account menu, password change by old
 * password or by SMS, the code countdown while hidden, VIP rights, float hiding, the agreement,
 * the session listener count and logout. Each test logs in, opens the center and then moves page
 * by page, waiting for a fragment class after each click or tab change. Three private helpers
 * reach below the UI: reflection on the session's listener list, the last URL a page's WebView
 * loaded, and raw touch events followed by idling the main looper.
 */
package com.eltator.gamesdk.internal.usercenter;

import static com.eltator.gamesdk.internal.usercenter.CenterSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.eltator.example.TestGame;
import com.eltator.gamesdk.internal.usercenter.eltator.AccountFragment;
import com.eltator.gamesdk.internal.usercenter.eltator.AgreementFragment;
import com.eltator.gamesdk.internal.usercenter.eltator.AnnouncementFragment;
import com.eltator.gamesdk.internal.usercenter.eltator.ChildPageWebViewFragment;
import com.eltator.gamesdk.internal.usercenter.eltator.HiddenFloatFragment;
import com.eltator.gamesdk.internal.usercenter.eltator.ModifyPasswordFragment;
import com.eltator.gamesdk.internal.usercenter.eltator.ServerFragment;
import com.eltator.gamesdk.internal.usercenter.eltator.VipMemberFragment;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.status.TwSession;
import com.eltator.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** The user center opened from the float button, against the stand-in server (issue 10). */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @Test
    public void centerShowsTheAccountAndVipAndOpensEachTabAndMenuItem() {
        String name = login();
        openCenter();
        assertEquals(name, text("eltator_tv_user_name"));
        waitForPage(AccountFragment.class);
        // The VIP text arrives after a request, so it is polled; the progress text read next is
        // set alongside it.
        assertTrue(TestGame.waitFor(() -> "当前等级VIP0".equals(text("eltator_tv_vip")), 30000));
        assertEquals("还差100成长值可升级到VIP1", text("eltator_tv_progress"));

        ((RadioButton) view("eltator_rb_announcement")).setChecked(true);
        // Checking a tab's radio button is what switches the page, so no click is sent.
        waitForPage(AnnouncementFragment.class);
        ListView notices = (ListView) view("eltator_lv_announcement");
        // The announcement list fills asynchronously and is expected to hold two notices.
        assertTrue(TestGame.waitFor(() -> notices.getAdapter().getCount() == 2, 30000));
        // performItemClick with a null view at position 0 opens the first notice as a web page
        // titled by that notice.
        notices.performItemClick(null, 0, 0);
        ChildPageWebViewFragment notice = waitForPage(ChildPageWebViewFragment.class);
        assertEquals("开服公告", text("eltator_tv_title"));

        ((RadioButton) view("eltator_rb_server")).setChecked(true);
        // The server tab is itself a ChildPageWebViewFragment, so its loaded URL can be read the
        // same way.
        assertTrue(loadedUrl(waitForPage(ServerFragment.class)).startsWith("https://livechat.gameportal.example/"));

        ((RadioButton) view("eltator_rb_account")).setChecked(true);
        waitForPage(AccountFragment.class);

        ViewGroup menu = (ViewGroup) view("twanan_list_view_menu");
        // The menu items are added after posted work, so each poll idles the main looper 20 ms
        // until three children exist.
        assertTrue(TestGame.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return menu.getChildCount() == 3;
        }, 30000));
        // Taps the third item (index 2) with a down then an up 5 px inside its left edge at half
        // height, so the menu sees a touch on that child.
        View service = menu.getChildAt(2);
        touch(menu, MotionEvent.ACTION_DOWN, service.getLeft() + 5);
        touch(menu, MotionEvent.ACTION_UP, service.getLeft() + 5);
        ChildPageWebViewFragment page = waitForPage(ChildPageWebViewFragment.class);
        // The service item opens a plain web page, not the server tab, and leaves the account tab
        // unchecked.
        assertFalse(page instanceof ServerFragment);
        assertTrue(loadedUrl(page).startsWith("https://livechat.gameportal.example/"));
        assertFalse(((RadioButton) view("eltator_rb_account")).isChecked());
    }

    @Test
    public void passwordChangeNeedsMatchingEntriesThenLogsOutAndTheNewPasswordLogsIn() {
        String name = login();
        openCenter();
        waitForPage(AccountFragment.class);
        click("eltator_rl_update_password");
        waitForPage(ModifyPasswordFragment.class);
        type("eltator_et_old_password", "pass" + name);
        type("eltator_et_new_password", "new" + name);
        type("eltator_et_new_password2", "other" + name);
        click("eltator_btn_modify");
        assertTrue(waitForToast("两次新密码输入不一致"));
        assertNull(loginFails(name, "pass" + name));

        type("eltator_et_new_password2", "new" + name);
        click("eltator_btn_modify");
        // A successful change logs the game out; afterwards only the new password logs in.
        assertTrue(TestGame.waitForResult("onLogoutResult:8", 30000));
        assertNull(loginFails(name, "new" + name));
        assertTrue(loginFails(name, "pass" + name) != null);
    }

    @Test
    public void withABoundPhoneThePasswordChangeIsVerifiedBySmsInsteadOfTheOldPassword() {
        String name = login();
        openCenter();
        waitForPage(AccountFragment.class);
        String phone = bindPhone();
        click("eltator_rl_update_password");
        waitForPage(ModifyPasswordFragment.class);
        // With a bound phone the page asks for an SMS code instead of the old password.
        assertEquals(View.VISIBLE, view("eltator_view_verify_phone").getVisibility());
        click("eltator_tv_get_code");
        assertTrue(waitForToast("发送验证码成功"));
        type("eltator_et_verify_code", StubServer.lastSmsCode(phone));
        click("eltator_btn_ok");
        // Once the code is accepted the new-password form appears and the old-password row stays
        // hidden.
        assertTrue(TestGame.waitFor(() -> view("eltator_rl_modify_password").getVisibility() == View.VISIBLE, 30000));
        assertEquals(View.GONE, view("eltator_ll_old_password").getVisibility());
        type("eltator_et_new_password", "sms" + name);
        type("eltator_et_new_password2", "sms" + name);
        click("eltator_btn_modify");
        assertTrue(TestGame.waitForResult("onLogoutResult:8", 30000));
        assertNull(loginFails(name, "sms" + name));
    }

    @Test
    public void codeButtonIsFreeAgainWhenTheCountdownEndedWhileThePageWasHidden() {
        login();
        openCenter();
        waitForPage(AccountFragment.class);
        bindPhone();
        click("eltator_rl_update_password");
        ModifyPasswordFragment page = waitForPage(ModifyPasswordFragment.class);
        click("eltator_tv_get_code");
        assertTrue(waitForToast("发送验证码成功"));
        // Hides the page through the center's child fragment manager, commitNow so it applies
        // before the clock moves, then advances the main looper 61 s while hidden.
        center.getChildFragmentManager().beginTransaction().hide(page).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        center.getChildFragmentManager().beginTransaction().show(page).commitNow();
        // After showing the page again the button must be clickable with its original text, so the
        // countdown end was not lost while hidden.
        assertTrue(view("eltator_tv_get_code").isClickable());
        assertEquals("获取验证码", text("eltator_tv_get_code"));
    }

    @Test
    public void vipPageListsTheRightsOfTheStandIn() {
        login();
        openCenter();
        waitForPage(AccountFragment.class);
        assertTrue(TestGame.waitFor(() -> text("eltator_tv_vip").startsWith("当前等级VIP"), 30000));
        click("eltator_tv_check_equity");
        waitForPage(VipMemberFragment.class);
        assertEquals("当前等级VIP0", text("eltator_tv_vip"));
        GridView rights = (GridView) view("eltator_grid_view_vip_rights");
        // The rights grid fills from a request and is expected to hold three items, the first with
        // the exclusive-service text.
        assertTrue(TestGame.waitFor(() -> rights.getAdapter().getCount() == 3, 30000));
        assertEquals("专属客服：VIP1及以上会员享有一对一客服",
                ((com.eltator.gamesdk.net.model.VipRightsBean.Data) rights.getAdapter().getItem(0)).getDesc());
    }

    @Test
    public void hidingTheFloatButtonIsRefusedWithoutTheSensor() {
        login();
        openCenter();
        waitForPage(AccountFragment.class);
        click("eltator_rl_hide_float_view");
        waitForPage(HiddenFloatFragment.class);
        click("eltator_btn_start_hide");
        // Robolectric offers no sensor, so the hide request is refused with a toast and the button
        // keeps its start text.
        assertTrue(waitForToast("设备尚不支持该功能"));
        assertEquals("开启隐藏", text("eltator_btn_start_hide"));
    }

    @Test
    public void agreementRowShowsTheAgreementFromInitBefore() {
        login();
        openCenter();
        waitForPage(AccountFragment.class);
        click("eltator_rl_server_agreement");
        waitForPage(AgreementFragment.class);
        assertEquals("用户协议与隐私政策", text("eltator_tv_agreement_title"));
        assertTrue(text("eltator_tv_agreement_content").startsWith("欢迎使用本游戏服务"));
    }

    @Test
    public void returningToTheAccountPageKeepsOneSessionListener() throws Exception {
        login();
        openCenter();
        waitForPage(AccountFragment.class);
        // Counts listeners before leaving, so coming back to the account page must not register a
        // second one.
        int before = sessionListeners();
        click("eltator_rl_server_agreement");
        waitForPage(AgreementFragment.class);
        click("eltator_iv_back");
        waitForPage(AccountFragment.class);
        assertEquals(before, sessionListeners());
    }

    @Test
    public void logoutRowLogsOutAndAutoLoginBoxIsStored() {
        login();
        openCenter();
        waitForPage(AccountFragment.class);
        click("eltator_cb_auto_login");
        // Clicking the checkbox alone must store isautologin as true before logout.
        assertTrue((Boolean) com.eltator.gamesdk.utils.SPUtils.get(game, "isautologin", false));
        click("eltator_rl_account_logout");
        assertTrue(TestGame.waitForResult("onLogoutResult:8", 30000));
    }

    /**
     * Reads the private listeners list of the TwSession held in TwBaseInfo.gSessionObj by
     * reflection; a renamed field makes getDeclaredField throw.
     */
    private static int sessionListeners() throws Exception {
        Field listeners = TwSession.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        return ((List<?>) listeners.get(TwBaseInfo.gSessionObj)).size();
    }

    /**
     * Takes the WebView as the first child of the page's eltator_fl_webview container and returns
     * the URL its shadow last loaded.
     */
    private static String loadedUrl(ChildPageWebViewFragment page) {
        WebView web = (WebView) ((ViewGroup) page.getView().findViewById(id("eltator_fl_webview"))).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Dispatches one event at height / 2 with the current uptime, then idles the main looper so
     * work posted by the touch runs before the next step.
     */
    private static void touch(View v, int action, float x) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, v.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
