/*
 * Tests the JavaScript bridges of the common web activity and of the user center's child pages.
 * Each test logs in through CenterSteps, opens a page, pulls the bridge object that was registered
 * on its WebView from Robolectric's shadow, and calls its methods directly. The checks cover what
 * user data a bridge returns, how session values depend on the host of the current page, and which
 * activity a link opens.
 */
package com.eltator.gamesdk.activity;

import static com.eltator.gamesdk.internal.usercenter.CenterSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.eltator.example.TestGame;
import com.eltator.gamesdk.internal.usercenter.eltator.ChildPageWebViewFragment;
import com.eltator.gamesdk.internal.usercenter.eltator.ServerFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The JS bridges of the common web page and of the user center's child pages (pay.md J10, J11). */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void mixSdkBridgeGivesTheUserDataAndSwitchUserLogsOut() throws Exception {
        String name = login();
        Intent intent = new Intent(game, TwCommonWebActivity.class).putExtra("url", "https://m.gamesite.example/mix/");
        TwCommonWebActivity page = Robolectric.buildActivity(TwCommonWebActivity.class, intent).setup().get();
        // The WebView is not in the layout; it is the first child of the blank container view, so
        // it is reached through getChildAt(0).
        WebView web = (WebView) ((ViewGroup) page.findViewById(id("eltator_ll_blank_view"))).getChildAt(0);
        // The bridge is taken from the WebView's registered JavaScript interfaces under the name
        // the page's scripts use.
        TwCommonWebActivity.SdkJsBridge bridge = (TwCommonWebActivity.SdkJsBridge) shadowOf(web).getJavascriptInterface("twAndMixedSDK");
        JSONObject user = new JSONObject(bridge.getUserData());
        assertEquals(name, user.getString("user_name"));
        assertEquals("1001", user.getString("appid"));

        bridge.switchUser();
        // switchUser both closes the web page and logs the player out, which the game hears as
        // onLogoutResult:8.
        assertTrue(page.isFinishing());
        assertTrue(TestGame.waitForResult("onLogoutResult:8", 30000));
    }

    @Test
    public void pageOfALoggedInUserLogsInThroughHttps() {
        login();
        Intent intent = new Intent(game, TwCommonWebActivity.class).putExtra("url", "https://m.gamesite.example/club/");
        TwCommonWebActivity page = Robolectric.buildActivity(TwCommonWebActivity.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(id("eltator_ll_blank_view"))).getChildAt(0);
        // For a logged-in user the page first loads the portal's login endpoint over https instead
        // of the URL asked for.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://www.gameportal.example/api/hdlogin/"));
    }

    @Test
    public void userDataGivesTheSessionOnlyToPagesOfTheSdksHosts() throws Exception {
        login();
        Intent intent = new Intent(game, TwCommonWebActivity.class).putExtra("url", "https://m.gamesite.example/mix/");
        TwCommonWebActivity page = Robolectric.buildActivity(TwCommonWebActivity.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(id("eltator_ll_blank_view"))).getChildAt(0);
        TwCommonWebActivity.SdkJsBridge bridge = (TwCommonWebActivity.SdkJsBridge) shadowOf(web).getJavascriptInterface("twAndMixedSDK");
        // onPageStarted is called by hand to set the page's current URL, which getUserData
        // consults on each call.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://m.gamesite.example/mix/", null);
        assertTrue(new JSONObject(bridge.getUserData()).has("session_id"));
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://news.othersite.example/today.html", null);
        // The same bridge drops session_id once the current page is on a host outside the SDK's,
        // so a page that navigates away loses the session.
        assertFalse(new JSONObject(bridge.getUserData()).has("session_id"));
    }

    @Test
    public void childPageBridgeOpensTheInnerBrowserWithTheSession() {
        ChildPageWebViewFragment.JsBridge bridge = serverPageBridge();
        bridge.openInnerBrowser("https://m.gamesite.example/page?x=1");
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(TwCommonWebActivity.class.getName(), started.getComponent().getClassName());
        // The URL already has a query, so appid and sessionid are appended with "&"; the session
        // id must equal the one in the global session object.
        assertTrue(started.getStringExtra("url"), started.getStringExtra("url").startsWith(
                "https://m.gamesite.example/page?x=1&appid=1001&sessionid=" + com.eltator.gamesdk.status.TwBaseInfo.gSessionObj.getSessionid()));
    }

    @Test
    public void childPageBridgeOpensALinkOfAnotherSiteWithoutTheSession() {
        ChildPageWebViewFragment.JsBridge bridge = serverPageBridge();
        bridge.openExternalBrowser("https://news.othersite.example/today.html");
        // An external link goes out as a view intent carrying the URL unchanged, with no session
        // values appended.
        assertEquals("https://news.othersite.example/today.html", shadowOf(game).getNextStartedActivity().getDataString());
    }

    /** Logs in, opens the center's server page and returns its web page's bridge. */
    private ChildPageWebViewFragment.JsBridge serverPageBridge() {
        login();
        openCenter();
        // Selects the server tab of the user center; waitForPage then waits until the
        // ServerFragment child page exists.
        click("eltator_rb_server");
        ChildPageWebViewFragment page = waitForPage(ServerFragment.class);
        // The child page's WebView also sits as the first child of a container, here the
        // fragment's web view frame.
        WebView web = (WebView) ((ViewGroup) page.getView().findViewById(id("eltator_fl_webview"))).getChildAt(0);
        return (ChildPageWebViewFragment.JsBridge) shadowOf(web).getJavascriptInterface("centerTwSDK");
    }
}
