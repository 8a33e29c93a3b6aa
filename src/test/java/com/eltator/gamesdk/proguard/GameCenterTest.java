/*
 * Exercises the game center that the "gameCenter" tap opens, along with its gift, notice,
 * pay-record and account pages. The static CenterSteps.game field holds the current activity;
 * tests reassign it whenever they start or recreate the game. Views are reached through
 * waitForView, which searches the activity's fragments and then one level of child fragments, so
 * pages inside a dialog are found as well. The recreate tests check that dialogs rebuilt by the
 * framework keep their content. Every click idles the main looper, so posted UI work finishes
 * before the next assertion.
 */
package com.eltator.gamesdk.proguard;

import static com.eltator.example.TestGame.tap;
import static com.eltator.gamesdk.internal.usercenter.CenterSteps.game;
import static com.eltator.gamesdk.internal.usercenter.CenterSteps.id;
import static com.eltator.gamesdk.internal.usercenter.CenterSteps.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.example.TestGame;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.net.model.GiftDatas;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game center that TwAPI.startGameCenter opens, against the stand-in server (issue 14). */
@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {

    @Test
    public void gameCenterOpensLoginBeforeLoginAndTheCenterAfter() {
        game = TestGame.startAndInit();
        tap("gameCenter");
        // Before login, the tap opens the login dialog instead of the center.
        assertTrue(TestGame.waitFor(() -> shown("logindialog") != null, 10000));
        assertEquals(null, shown("UserCenterDialog"));
        String name = TestGame.login();

        View center = openCenter();
        assertEquals("账号：" + name, text(center, "eltator_tv_user_account"));
        View scan = center.findViewById(id("eltator_btn_scan_qr"));
        assertTrue(TestGame.waitFor(() -> scan.getVisibility() == View.VISIBLE, 30000));

        ViewGroup menu = center.findViewById(id("linear_menu_1"));
        // The float-hide entry is expected as the last child of the first menu row.
        TextView floatHide = (TextView) menu.getChildAt(menu.getChildCount() - 1);
        assertEquals("浮标隐藏", floatHide.getText().toString());
        floatHide.performClick();
        assertEquals("确认隐藏", ((TextView) waitForView("twFloatHideHintDialog", "eltator_tv_dialog_hide_float")).getText().toString());
    }

    @Test
    public void giftListShowsTheGiftsAndAClaimShowsItsCodeAndMarksItClaimed() {
        login();
        click(openCenter(), "eltator_tv_gift_bag");
        ListView gifts = (ListView) waitForView("twGiftBagDialog", "eltator_lv_gift_bag");
        // The server supplies exactly two gifts: one that can still be claimed and one that has
        // run out.
        assertTrue(TestGame.waitFor(() -> gifts.getAdapter() != null && gifts.getAdapter().getCount() == 2, 30000));
        // Rows are built by the adapter, so their text reflects the adapter's current data.
        View first = row(gifts, 0);
        assertEquals("新手礼包", text(first, "eltator_tv_gift_name"));
        assertEquals("领取", text(first, "eltator_btn_getgift"));
        assertEquals("已领完", text(row(gifts, 1), "eltator_btn_getgift"));
        assertTrue(!row(gifts, 1).findViewById(id("eltator_btn_getgift")).isEnabled());
        // Clicking the sold-out row still opens its detail dialog, which shows a remaining count
        // of 0.
        gifts.performItemClick(row(gifts, 1), 1, 1);
        View detail = waitForView("twGiftContentDialog", "eltator_tv_gift_name_detail").getRootView();
        assertEquals("限量礼包", text(detail, "eltator_tv_gift_name_detail"));
        assertEquals("0", text(detail, "eltator_tv_gift_surplus_detail"));
        click(detail, "eltator_iv_close_dia");

        click(first, "eltator_btn_getgift");
        TextView code = (TextView) waitForView("twGetGiftCodeDialog", "eltator_tv_giftcode");
        // A claimed code is "G1-" followed by one or more uppercase hex digits, for example
        // "G1-0A".
        assertTrue(code.getText().toString(), code.getText().toString().matches("G1-[0-9A-F]+"));
        // The row is built again on each poll, because the claimed state only appears after the
        // adapter's data is refreshed.
        assertTrue(TestGame.waitFor(() -> "已领取".equals(text(row(gifts, 0), "eltator_btn_getgift")), 30000));
        assertTrue(!row(gifts, 0).findViewById(id("eltator_btn_getgift")).isEnabled());

        click(code.getRootView(), "eltator_getgiftcode_copy");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts exactly the shown code on the clipboard as its first item.
        assertEquals(code.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(gifts.getRootView(), "eltator_rb_select_case_number");
        ListView codes = (ListView) waitForView("twGiftBagDialog", "eltator_lv_number_case");
        // The codes tab lists only the one code claimed above.
        assertTrue(TestGame.waitFor(() -> codes.getAdapter().getCount() == 1, 30000));
        assertEquals(code.getText().toString(), text(row(codes, 0), "eltator_tv_gift_code"));
    }

    @Test
    public void giftCodeDialogKeepsItsCodeWhenTheActivityIsRecreated() {
        game = TestGame.start();
        new GiftCodeDialog("G1-0A").show(game.getFragmentManager(), "twGetGiftCodeDialog");
        // recreate destroys the dialog and makes it again without its constructor argument, so the
        // code must come back from saved state.
        game = TestGame.controller.recreate().get();
        assertEquals("G1-0A", ((TextView) waitForView("twGetGiftCodeDialog", "eltator_tv_giftcode")).getText().toString());
    }

    @Test
    public void giftDetailKeepsItsGiftWhenTheActivityIsRecreated() {
        game = TestGame.start();
        GiftDatas gift = new Gson().fromJson("{\"name\":\"新手礼包\",\"img\":\"\"}", GiftDatas.class);
        new GiftContentDialog(gift).show(game.getFragmentManager(), "twGiftContentDialog");
        game = TestGame.controller.recreate().get();
        assertEquals("新手礼包", ((TextView) waitForView("twGiftContentDialog", "eltator_tv_gift_name_detail")).getText().toString());
    }

    @Test
    public void giftCodePageWhoseViewIsMadeAgainStillLoadsTheCodes() {
        login();
        click(openCenter(), "eltator_tv_gift_bag");
        View codesTab = waitForView("twGiftBagDialog", "eltator_rb_select_case_number");
        FragmentManager pages = shown("twGiftBagDialog").getChildFragmentManager();
        Fragment codePage = pages.findFragmentByTag("twNumberCaseFrgment");
        // Detaching and then attaching with commitNow tears down and rebuilds the page's view
        // while the fragment itself stays added. The codes must still load after that.
        pages.beginTransaction().detach(codePage).commitNow();
        pages.beginTransaction().attach(codePage).commitNow();
        codesTab.performClick();
        ListView codes = (ListView) waitForView("twGiftBagDialog", "eltator_lv_number_case");
        assertTrue(TestGame.waitFor(() -> codes.getAdapter() != null, 30000));
    }

    @Test
    public void noticeDialogSwitchesTabsAfterTheActivityIsRecreated() {
        game = TestGame.start();
        new NoticeDialogFragment().show(game.getFragmentManager(), "twNoticeDialog");
        // Tab switching must still work once the dialog has been rebuilt after recreation.
        game = TestGame.controller.recreate().get();
        click(waitForView("twNoticeDialog", "eltator_rb_select_history"), "eltator_rb_select_history");
        assertTrue(waitForView("twNoticeDialog", "listView").isShown());
    }

    @Test
    public void unreadNoticeShowsTheRedDotAndOpeningItMarksItRead() {
        login();
        View center = openCenter();
        View dot = center.findViewById(id("eltator_iv_red_dot"));
        // The red dot appears only after the notice data arrives, so its visibility is polled.
        assertTrue(TestGame.waitFor(() -> dot.getVisibility() == View.VISIBLE, 30000));

        click(center, "eltator_tv_announcement");
        click(waitForView("twNoticeDialog", "eltator_rb_select_history"), "eltator_rb_select_history");
        ListView notices = (ListView) waitForView("twNoticeDialog", "listView");
        assertTrue(TestGame.waitFor(() -> notices.getAdapter().getCount() > 0, 30000));
        View first = row(notices, 0);
        assertEquals("开服活动", text(first, "eltator_tv_title"));
        // An unread notice title is drawn in 0xFFFF9A17. After it is opened, it changes to
        // 0xFF616161 (checked below).
        assertEquals(0xFFFF9A17, ((TextView) first.findViewById(id("eltator_tv_title"))).getCurrentTextColor());

        notices.performItemClick(first, 0, 0);
        // Opening a notice starts TwCommonWebActivity with the notice URL in the "url" extra; it
        // is not opened inside a dialog.
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(TwCommonWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.gamesdk.example/notice/1.html", page.getStringExtra("url"));
        // Once the only unread notice is opened, the red dot is gone.
        assertTrue(TestGame.waitFor(() -> dot.getVisibility() == View.GONE, 30000));
        assertTrue(TestGame.waitFor(() -> ((TextView) row(notices, 0).findViewById(id("eltator_tv_title")))
                .getCurrentTextColor() == 0xFF616161, 30000));
    }

    @Test
    public void payRecordAndAccountCellsOpenTheirPagesAndLogoutClosesTheCenter() {
        login();
        View center = openCenter();
        click(center, "eltator_btn_pay_record");
        View back = waitForView("twNoticeDialog", "eltator_iv_back");
        assertTrue(waitForView("twNoticeDialog", "eltator_tv_all_price").isShown());
        click(back, "eltator_iv_back");
        // The back arrow closes the pay-record dialog completely.
        assertTrue(TestGame.waitFor(() -> shown("twNoticeDialog") == null, 10000));

        click(center, "eltator_tv_account");
        click(waitForView("twUserCenterDialog", "eltator_rl_update_password"), "eltator_rl_update_password");
        assertTrue(waitForView("twUserCenterDialog", "eltator_et_new_password").isShown());
        click(waitForView("twUserCenterDialog", "eltator_iv_back"), "eltator_iv_back");
        click(waitForView("twUserCenterDialog", "eltator_rl_account_logout"), "eltator_rl_account_logout");
        // Logout reports its result to the game, then closes both the account dialog and the
        // center.
        assertTrue(TestGame.waitForResult("onLogoutResult:8", 30000));
        assertTrue(TestGame.waitFor(() -> shown("twUserCenterDialog") == null && shown("UserCenterDialog") == null, 10000));
    }

    /**
     * Opens the center and returns the root view of its dialog, once the account cell is showing.
     */
    private static View openCenter() {
        tap("gameCenter");
        return waitForView("UserCenterDialog", "eltator_tv_account").getRootView();
    }

    /** The fragment with this tag, shown by the game or by a fragment inside one of its dialogs. */
    private static Fragment shown(String tag) {
        // Idles first, so fragments from transactions that are still pending are found.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment found = game.getFragmentManager().findFragmentByTag(tag);
        // The first match wins. Only the direct children of each top-level fragment are searched,
        // and null is returned when no fragment has the tag.
        for (Fragment f : game.getFragmentManager().getFragments()) {
            found = found != null ? found : f.getChildFragmentManager().findFragmentByTag(tag);
        }
        return found;
    }

    /** Waits for the dialog with this tag to show a view of that id name (also inside its pages). */
    private static View waitForView(String tag, String idName) {
        View[] view = new View[1];
        assertTrue(idName + " in " + tag, TestGame.waitFor(() -> {
            Fragment f = shown(tag);
            // Only a DialogFragment whose dialog exists is searched. A view that is found but not
            // shown keeps the wait going.
            View root = f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    ? ((DialogFragment) f).getDialog().getWindow().getDecorView() : null;
            view[0] = root == null ? null : root.findViewById(id(idName));
            return view[0] != null && view[0].isShown();
        }, 30000));
        return view[0];
    }

    private static View row(ListView list, int position) {
        // Passing a null convertView makes a fresh row each time, so it never reuses a row that is
        // already on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View root, String idName) {
        return ((TextView) root.findViewById(id(idName))).getText().toString();
    }

    private static void click(View root, String idName) {
        root.findViewById(id(idName)).performClick();
        // Runs what the click posted to the main looper before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
