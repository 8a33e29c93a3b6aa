package com.eltator.gamesdk.internal.com.com;

import static com.eltator.example.TestGame.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.os.CountDownTimer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.eltator.example.ExampleActivity;
import com.eltator.example.TestGame;
import com.eltator.game.sdk.SDKListener;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.activity.TwWebReActivity;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.model.FcmBean;
import com.eltator.gamesdk.net.model.RechargeWebJavaBean;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.utils.IsFastClickUtils;
import com.eltator.stub.server.StubServer;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Pay through the example game against the stand-in server: the confirm dialog, the Alipay app,
 * wap and QR channels, and the result the game gets.
 */
@RunWith(RobolectricTestRunner.class)
public class PayConfirmDialogTest {

    /**
     * The running example activity, set by login(); every lookup of dialogs, views and started
     * activities goes through it.
     */
    private ExampleActivity game;

    @Test
    public void alipayAppAnswersUnpaidSoTheGameGetsCancelOnce() {
        // Each test begins with a fresh game and a newly registered player, so no earlier test's
        // orders or session carry over.
        login();
        installAlipayAsOwnChannel();
        PayConfirmDialog dialog = pay();
        // Price and hint come from the game's sample pay parameters, shown as entered by the game.
        assertEquals("6.0元", text(dialog, "eltator_dialog_pay_tv_price"));
        assertEquals("60 gold", text(dialog, "eltator_dialog_pay_tv_game_hint"));

        click(dialog, "eltator_dialog_pay_ll_zfbpay");
        assertTrue(ExampleActivity.RESULTS.toString(), TestGame.waitForResult("onPayResult:33", 20000));
        // Waits 1.5 s so a second or late result would be counted before the count is checked.
        settle();
        assertEquals(1, payResults());
        assertEquals(1, Collections.frequency(ExampleActivity.RESULTS, "onPayResult:33"));
    }

    @Test
    public void alipayAppFailureIsCheckedWithTheServerAndAPaidAnswerPaysOnce() {
        login();
        installAlipayAsOwnChannel();
        PayTask.answerNext("4000");
        click(pay(), "eltator_dialog_pay_ll_zfbpay");
        assertTrue(ExampleActivity.RESULTS.toString(), TestGame.waitForResult("onPayResult:11", 20000));

        // With this answer the order is reported paid and the game gets 10; together with the
        // first attempt, payResults must total 2, one result per payment.
        PayTask.answerNext("9000");
        click(pay(), "eltator_dialog_pay_ll_zfbpay");
        assertTrue(ExampleActivity.RESULTS.toString(), TestGame.waitForResult("onPayResult:10", 20000));
        settle();
        assertEquals(2, payResults());
    }

    @Test
    public void checkUpConfigOffersOneChoiceOfPayTypesBeforeConfirm() {
        // The checkUp value is read during init, so it is set before login and reset right after;
        // the dialog keeps what init already gave it.
        StubServer.setData("init.uiConfig.checkUp", 1);
        try {
            login();
        } finally {
            StubServer.resetData();
        }
        installAlipayAsOwnChannel();
        PayConfirmDialog dialog = pay();
        // In this mode the direct pay rows are hidden and the choice is made with radio buttons
        // plus one confirm button.
        assertEquals(View.GONE, view(dialog, "eltator_dialog_pay_ll_pay").getVisibility());
        click(dialog, "eltator_btn_select_pay");
        // Confirming with nothing chosen only shows a toast and starts no payment.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

        click(dialog, "eltator_rb_wx_pay");
        click(dialog, "eltator_rb_hb_pay");
        // The choices are exclusive: picking the second one clears the first.
        assertFalse(((RadioButton) view(dialog, "eltator_rb_wx_pay")).isChecked());
        click(dialog, "eltator_btn_select_pay");
        assertTrue(ExampleActivity.RESULTS.toString(), TestGame.waitForResult("onPayResult:33", 20000));
    }

    @Test
    public void wapChannelOpensThePayPageAndOnlyAPaidOrderReportsSuccess() {
        login();
        // With the WeChat package installed the WeChat tap goes to the wap page; without it, as in
        // the QR tests, it shows a QR code.
        install("com.tencent.mm");
        ShadowActivity.IntentForResult page = payByWap();
        String url = page.intent.getStringExtra("pay_url");
        // The page URL must carry the order just created on the server.
        assertTrue(url, url.contains(StubServer.lastOrderId()));
        TwWebReActivity web = Robolectric.buildActivity(TwWebReActivity.class, page.intent).setup().get();
        WebView webView = web.findViewById(id("eltator_web_recharge"));
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        // back from the page without paying: the order is queried and the game hears of a failure
        shadowOf(game).receiveResult(page.intent, 0, null);
        assertTrue(ExampleActivity.RESULTS.toString(), TestGame.waitForResult("onPayResult:11", 20000));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("订单尚未支付"));
        assertEquals(1, payResults());

        page = payByWap();
        // The order is marked paid on the server before the page returns, so the same return now
        // leads to success.
        StubServer.markOrderPaid(StubServer.lastOrderId());
        shadowOf(game).receiveResult(page.intent, 0, null);
        assertTrue(ExampleActivity.RESULTS.toString(), TestGame.waitForResult("onPayResult:10", 20000));
        settle();
        assertEquals(2, payResults());
    }

    @Test
    public void qrChannelPollsTheOrderUntilItIsPaid() {
        login();
        PayConfirmDialog dialog = pay();
        click(dialog, "eltator_dialog_pay_ll_wxpay");
        // Without the WeChat package the tap shows the QR panel instead of leaving the dialog.
        assertTrue(TestGame.waitFor(() -> view(dialog, "eltator_dialog_pay_ll_qr").getVisibility() == View.VISIBLE, 20000));
        assertTrue(text(dialog, "eltator_dialog_pay_qr_tv_select").contains("6.0元"));
        assertTrue(TestGame.waitFor(() -> ((ImageView) view(dialog, "eltator_dialog_pay_qr_img")).getDrawable() != null, 20000));
        settle();
        // While the order is unpaid, polling must report nothing to the game.
        assertEquals(0, payResults());

        StubServer.markOrderPaid(StubServer.lastOrderId());
        // Moves the main looper clock ahead 5 s so the poll timer fires and queries the now-paid
        // order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(ExampleActivity.RESULTS.toString(), TestGame.waitForResult("onPayResult:10", 20000));
        assertEquals(1, payResults());
    }

    @Test
    public void backKeyReportsOneCancel() {
        login();
        List<Integer> codes = new CopyOnWriteArrayList<>();
        // Replaces the SDK listener so every status is recorded directly, independent of the
        // example game's results list.
        TWSDK.getInstance().setSDKListener(new SDKListener() {
            @Override
            public void onResult(int status, String message) {
                codes.add(status);
            }

            @Override
            public void onAuthResult(TwUser user, boolean isSwitchAccount) {
            }
        });
        back(pay());
        // One Back press must report cancel once, not once for the key and again when the dialog
        // is dismissed.
        assertEquals(1, Collections.frequency(codes, 33));
    }

    @Test
    public void backKeyDuringTheQrCodeStopsThePolling() {
        login();
        PayConfirmDialog dialog = pay();
        click(dialog, "eltator_dialog_pay_ll_wxpay");
        // countDownTimer is set once the QR polling starts; the test reads the field directly, as
        // it is in the same package.
        assertTrue(TestGame.waitFor(() -> dialog.countDownTimer != null, 20000));
        CountDownTimer timer = dialog.countDownTimer;
        back(dialog);
        // After Back the timer must be cancelled, so the shadow reports it as not started.
        assertFalse(shadowOf(timer).hasStarted());
    }

    @Test
    public void anEmptyQrCodeCanBeAskedForAgain() {
        login();
        PayConfirmDialog dialog = pay();
        // An answer whose qrCode is empty is fed straight to the dialog to skip the network; it
        // must show a toast and leave the pay row usable.
        dialog.onRechargeResponse("wxQr", new Gson().fromJson("{\"data\":{\"qrCode\":\"\"}}", RechargeWebJavaBean.class));
        assertEquals("获取二维码失败，请重试", ShadowToast.getTextOfLatestToast());
        click(dialog, "eltator_dialog_pay_ll_wxpay");
        assertTrue(TestGame.waitFor(() -> view(dialog, "eltator_dialog_pay_ll_qr").getVisibility() == View.VISIBLE, 20000));
    }

    @Test
    public void payForAnotherUserIsRefusedBeforeAnyOrder() {
        login();
        String lastOrder = StubServer.lastOrderId();
        TWPayParams params = game.samplePayParams();
        // Appending a digit makes the pay user differ from the logged-in one.
        params.setUserId(params.getUserId() + "0");
        TestGame.waitFor(() -> false, 350);
        TwAPI.getInstance().payV2(game, params);
        settle();
        assertEquals("账户信息异常，请重新登录", ShadowToast.getTextOfLatestToast());
        // The server's last order id is unchanged, so no order was created for the mismatched
        // user.
        assertEquals(lastOrder, StubServer.lastOrderId());
        assertNull(game.getFragmentManager().findFragmentByTag("twPayConfirmDialog"));
    }

    @Test
    public void minorOverThePayLimitGetsTheAntiAddictionTipsAndNoOrder() {
        login();
        String lastOrder = StubServer.lastOrderId();
        boolean[] named = new boolean[1];
        AccessRepository.provide().accountFcm("110105201501010017", "张小明", new Contract.OnFcmCallback() {
            @Override
            public void onFcmSuccess(FcmBean bean) {
                named[0] = true;
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
            }
        });
        assertTrue(TestGame.waitFor(() -> named[0], 20000));
        TWPayParams params = game.samplePayParams();
        // This price is meant to exceed that limit, so the SDK must stop before creating an order.
        params.setPrice(100);
        TestGame.waitFor(() -> false, 350);
        TwAPI.getInstance().payV2(game, params);
        assertTrue(TestGame.waitFor(() -> game.getFragmentManager().findFragmentByTag("antiAddictionDialog") != null, 20000));
        settle();
        assertEquals(lastOrder, StubServer.lastOrderId());
        assertNull(game.getFragmentManager().findFragmentByTag("twPayConfirmDialog"));
    }

    /** Registers a new player through the login dialog. */
    private void login() {
        game = TestGame.startAndInit();
        tap("login");
        assertTrue(TestGame.waitFor(() -> loginView("eltator_tv_phone_to_register") != null, 30000));
        loginView("eltator_tv_phone_to_register").performClick();
        // A time-based name keeps players unique across tests in one JVM, for example
        // "py12345678"; the password is derived from it.
        String name = "py" + (System.nanoTime() % 100000000L);
        ((EditText) loginView("eltator_et_register_account")).setText(name);
        ((EditText) loginView("eltator_et_register_password")).setText("pass" + name);
        loginView("eltator_btn_register").performClick();
        assertTrue(ExampleActivity.RESULTS.toString(), TestGame.waitForResult("onLoginResult:" + name, 30000));
    }

    /** Taps the example game's pay button and waits for the confirm dialog. */
    private PayConfirmDialog pay() {
        tap("pay");
        assertTrue(ExampleActivity.RESULTS.toString(), TestGame.waitFor(() -> dialog() != null, 20000));
        TestGame.waitFor(() -> false, 350); // the dialog drops taps within 300 ms of the last one
        IsFastClickUtils.setFastClickTrue("AliPayTag"); // and Alipay taps within 5 s of an earlier dialog's
        return dialog();
    }

    /** Presses and releases the Back key on the dialog. */
    private void back(PayConfirmDialog dialog) {
        // Both key down and key up are sent, since a dialog acts on a full Back press.
        Dialog window = dialog.getDialog();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowActivity.IntentForResult payByWap() {
        click(pay(), "eltator_dialog_pay_ll_wxpay");
        // peek is used inside the wait so the started activity is not taken off the queue until
        // the check passes.
        assertTrue(TestGame.waitFor(() -> shadowOf(game).peekNextStartedActivityForResult() != null, 20000));
        ShadowActivity.IntentForResult page = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(TwWebReActivity.class.getName(), page.intent.getComponent().getClassName());
        return page;
    }

    private PayConfirmDialog dialog() {
        Fragment f = game.getFragmentManager().findFragmentByTag("twPayConfirmDialog");
        // The fragment counts only once it is added and its view exists; before that, view lookups
        // on it would fail.
        return f != null && f.isAdded() && f.getView() != null ? (PayConfirmDialog) f : null;
    }

    /** A game configured as the own channel (CHANNELCONFIGURED=eltator) pays through the Alipay app. */
    private void installAlipayAsOwnChannel() {
        install("com.eg.android.AlipayGphone");
        // Setting CHANNELCONFIGURED to eltator together with the installed Alipay package makes
        // the Alipay row use the app.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putString("CHANNELCONFIGURED", "eltator");
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers a bare package with the shadow package manager so the SDK sees that app as
        // installed.
        shadowOf(game.getPackageManager()).installPackage(info);
    }


    private void click(Fragment dialog, String name) {
        view(dialog, name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets late or repeated results arrive. */
    private void settle() {
        TestGame.waitFor(() -> false, 1500);
    }

    /**
     * Counts every onPayResult entry whatever its code, so a duplicate report of any kind raises
     * the count.
     */
    private int payResults() {
        int n = 0;
        for (String r : ExampleActivity.RESULTS) {
            n += r.startsWith("onPayResult:") ? 1 : 0;
        }
        return n;
    }

    private int id(String name) {
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }

    private View view(Fragment f, String name) {
        return f.getView().findViewById(id(name));
    }

    private String text(Fragment f, String name) {
        return ((TextView) view(f, name)).getText().toString();
    }

    private View loginView(String name) {
        Fragment f = game.getFragmentManager().findFragmentByTag("logindialog");
        // Returns null until the login dialog exists and has built its view, which lets waitFor
        // poll for a view safely.
        return f == null || f.getView() == null ? null : f.getView().findViewById(id(name));
    }
}
