package com.eltator.game.sdk.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;

import com.eltator.example.ExampleActivity;
import com.eltator.example.TestGame;
import com.eltator.game.sdk.TWActivityCallback;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.adapter.ExtraChangedCallBackAdapter;
import com.eltator.gamesdk.callback.LoginForResultListern;
import com.eltator.gamesdk.lifecycle.FrameworkLifecycleObserver;
import com.eltator.gamesdk.lifecycle.Lifecycle;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GetTokenResult;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {

    @Test
    public void roleDataReachesTheRoleLog() {
        ExampleActivity activity = TestGame.startAndInit();
        String uname = TestGame.login();
        TwAPI.getInstance().submitExtendData(activity, activity.sampleRole(TWUserExtraData.TYPE_LEVEL_UP));
        // One-slot array so the polling lambda can hand the matching entry out; a plain local
        // would have to be effectively final.
        Map<String, String>[] entry = new Map[1];
        assertTrue(TestGame.waitFor(() -> {
            // The role log is scanned on every poll and the last entry for this user wins, so
            // entries from other tests' users in the same JVM are ignored.
            for (Map<String, String> e : StubServer.roleLog()) {
                if (uname.equals(e.get("user_name"))) {
                    entry[0] = e;
                }
            }
            return entry[0] != null;
        }, 30000));
        // The log stores every field as a string, so the level-up type is compared as "4" and the
        // sample role's level as "12".
        assertEquals("4", entry[0].get("data_type"));
        assertEquals("1", entry[0].get("server_id"));
        assertEquals("10001", entry[0].get("role_id"));
        assertEquals("hero", entry[0].get("role_name"));
        assertEquals("12", entry[0].get("role_level"));
        // Besides the server copy, the SDK keeps the submitted role locally; its string form must
        // still carry the role name.
        assertTrue(TwConnectSDK.getInstance().getUserExtraDataString().contains("hero"));
    }

    @Test
    public void logoutReportsEightAndNextLoginShowsTheLoginDialog() {
        ExampleActivity activity = TestGame.startAndInit();
        TestGame.login();
        TwAPI.getInstance().logout(activity);
        assertTrue(ExampleActivity.RESULTS.toString(), TestGame.waitForResult("onLogoutResult:8", 30000));
        // After the logout result the SDK must hold no user, which is why the next login call has
        // to open the login dialog.
        assertEquals(null, TWSDK.getInstance().getUser());
        TwAPI.getInstance().login(activity);
        assertTrue(TestGame.waitFor(() -> shown(activity, "logindialog"), 30000));
    }

    /** A 30060009 answer (here to an order) shows the expiry dialog; its button logs out. */
    @Test
    public void expiredSessionLeadsToExpiryDialogAndLogout() {
        ExampleActivity activity = TestGame.startAndInit();
        StubServer.expireSession(TestGame.login());
        // Any request answered with the expiry code would do; an order is used because it needs a
        // logged-in session.
        TwAPI.getInstance().payV2(activity, activity.samplePayParams());
        TestGame.click("loginOverdueDialog", "eltator_tv_dialog_lift");
        assertTrue(ExampleActivity.RESULTS.toString(), TestGame.waitForResult("onLogoutResult:8", 30000));
    }

    /** Several requests answered 30060009 at once show the expiry dialog once. */
    @Test
    public void expiryAnsweredTwiceAtOnceShowsOneDialog() {
        TestGame.startAndInit();
        TestGame.login();
        // Both notices are sent back to back before the looper runs, so a second dialog could only
        // appear if the listener failed to detect the one already pending; click then expects
        // exactly one fragment under the tag.
        TwHttpUtils.getInstance().getOnBusinessErrorCodeListener().onErrorCodeNotice(30060009, "登录已过期");
        TwHttpUtils.getInstance().getOnBusinessErrorCodeListener().onErrorCodeNotice(30060009, "登录已过期");
        TestGame.click("loginOverdueDialog", "eltator_tv_dialog_lift");
        assertTrue(ExampleActivity.RESULTS.toString(), TestGame.waitForResult("onLogoutResult:8", 30000));
    }

    @Test
    public void exitDialogReportsOnlyOnConfirm() throws Exception {
        ExampleActivity activity = TestGame.startAndInit();
        // The flag is put into the live package metadata, so exit shows the confirmation dialog
        // instead of reporting at once.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putBoolean("ELTATOR_SHOW_EXIT_DIALOG", true);
        TwAPI.getInstance().exit(activity);
        TestGame.click("退出确认", "eltator_exit_cencal");
        // Runs the looper for 500 ms with no condition, giving a wrongly sent exit result time to
        // arrive before the negative check.
        TestGame.waitFor(() -> false, 500);
        assertFalse(ExampleActivity.RESULTS.contains("onExitResult:true"));
        TwAPI.getInstance().exit(activity);
        TestGame.click("退出确认", "eltator_exit_sure");
        assertTrue(TestGame.waitForResult("onExitResult:true", 5000));
    }

    /** A channel build's login params that are not JSON end that login: loading closes, the listener hears an error. */
    @Test
    public void unreadableChannelLoginParamsReportAnError() {
        ExampleActivity activity = TestGame.start();
        Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        // AGENT_TYPE_ID 2 makes the SDK treat this as a channel build, the only path that reaches
        // onLoginResultQudao's parsing.
        metaData.putString("AGENT_TYPE_ID", "2");
        int[] code = new int[1];
        try {
            TwAPI.getInstance().setLoginForResultListern(new LoginForResultListern() {
                @Override
                public void onSucceed(GetTokenResult result) {
                }

                @Override
                public void onError(int c, String msg) {
                    code[0] = c;
                }
            });
            // The call is made while the channel setting is in place; the finally block removes it
            // again even when the call throws.
            TWSDK.getInstance().onLoginResultQudao("not json", false);
        } finally {
            metaData.remove("AGENT_TYPE_ID");
        }
        // The listener must have been called with this error code; code[0] stays 0 when onError
        // never runs.
        assertEquals(-306, code[0]);
        // The latest dialog is the loading one, which must be closed rather than left spinning.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void exitDialogShownAgainAfterTheActivityIsRecreatedStillReportsTheExit() {
        ExampleActivity activity = TestGame.startAndInit();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putBoolean("ELTATOR_SHOW_EXIT_DIALOG", true);
        TwAPI.getInstance().exit(activity);
        assertTrue(TestGame.waitFor(() -> shown(activity, "退出确认"), 5000));
        // Recreation builds a new activity whose fragment manager restores the dialog under the
        // same tag; TestGame.click looks it up through controller.get(), so it finds the restored
        // copy.
        TestGame.controller.recreate();
        TestGame.click("退出确认", "eltator_exit_sure");
        assertTrue(TestGame.waitForResult("onExitResult:true", 5000));
    }

    @Test
    public void deletingTheAccountReportsDeletionThenLogout() {
        ExampleActivity activity = TestGame.startAndInit();
        TestGame.login();
        TwAPI.getInstance().deleteAccount(activity);
        TestGame.click("deleteAccount1", "eltator_tv_dialog_right");
        TestGame.click("deleteSuccess", "eltator_tv_dialog_lift");
        assertTrue(ExampleActivity.RESULTS.toString(), TestGame.waitForResult("onLogoutResult:8", 30000));
        List<String> results = ExampleActivity.RESULTS;
        // Both results must be present and the deletion result must come first; indexOf gives -1
        // when a result is absent, which the first check rules out.
        assertTrue(results.indexOf("onDeleteAccountResult:true") >= 0
                && results.indexOf("onDeleteAccountResult:true") < results.indexOf("onLogoutResult:8"));
    }

    /** setScreenOrientation, extraChanged and the activity lifecycle reach the SDK's listeners. */
    @Test
    public void gameCallsReachTheSdkListeners() {
        // Only start is used, not startAndInit, so no network init or login is needed for these
        // local calls.
        ExampleActivity activity = TestGame.start();
        List<String> calls = new CopyOnWriteArrayList<>();
        // The recorders are registered after setup, so the create, start and resume calls of the
        // first launch are not recorded and the list starts with the game's own calls.
        TWSDK.getInstance().setActivityCallback(recorder(TWActivityCallback.class, "cb.", calls));
        Lifecycle.registerObservers(recorder(FrameworkLifecycleObserver.class, "fw.", calls));
        TWSDK.getInstance().setExtraChangedCallBack(recorder(ExtraChangedCallBackAdapter.class, "", calls));

        TwAPI.getInstance().setScreenOrientation(TwAPI.SCREEN_ORIENTATION_LANDSCAPE);
        // The landscape constant is stored as 6 in TwBaseInfo.screenOrientation.
        assertEquals(6, TwBaseInfo.screenOrientation);
        TwAPI.getInstance().extraChanged(3, "extra", new Bundle());
        // Each controller step runs one activity callback; the expected list shows the framework
        // observer sees pause, stop and start, while onNewIntent, onSaveInstanceState and
        // onWindowFocusChanged reach only the activity callback.
        TestGame.controller.pause().saveInstanceState(new Bundle()).stop().restart().resume()
                .newIntent(new Intent()).windowFocusChanged(true);
        // Order matters: the framework observer hears pause before the activity callback but stop
        // after it, and on restart the activity callback's onRestart comes before both start
        // calls.
        assertEquals("[onExtraChanged, fw.onPause, cb.onPause, cb.onSaveInstanceState, cb.onStop, fw.onStop, "
                + "cb.onRestart, fw.onStart, cb.onStart, cb.onResume, cb.onNewIntent, cb.onWindowFocusChanged]", calls.toString());
    }

    @SuppressWarnings("unchecked")
    private static <T> T recorder(Class<T> type, String prefix, List<String> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            // Object methods are answered here and not recorded, so equals, hashCode and toString
            // behave by identity and do not pollute the call list when the SDK stores or compares
            // the listener.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            calls.add(prefix + method.getName());
            return null;
        });
    }

    /**
     * True only while the dialog fragment with this tag exists, has built its Dialog and that
     * Dialog is on screen.
     */
    private static boolean shown(Activity activity, String tag) {
        DialogFragment d = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        return d != null && d.getDialog() != null && d.getDialog().isShowing();
    }
}
