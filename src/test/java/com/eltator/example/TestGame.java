package com.eltator.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.eltator.LoginController;
import com.eltator.gamesdk.net.model.RegisterBean;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.versionupdates.DownloadManagerUtils;
import com.eltator.stub.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: starts the stand-in server and the example game under Robolectric, and
 * waits for what the SDK reports back (network replies arrive on OkHttp threads).
 */
public final class TestGame {

    /**
     * Set only by startWithoutServer; click, tap and login read it, so a start method must run
     * first.
     */
    public static ActivityController<ExampleActivity> controller;

    private TestGame() {
    }

    /** Starts the stand-in server and the example activity (agreement flow and init begin). */
    public static ExampleActivity start() {
        StubServer.start();
        return startWithoutServer();
    }

    /** Starts the example activity only (the server may be stopped). */
    public static ExampleActivity startWithoutServer() {
        // RESULTS is static and outlives a test; without clearing, waitForResult could match an
        // earlier test's entry.
        ExampleActivity.RESULTS.clear();
        // Must run before the activity is built so that its onCreate meets new SDK singletons.
        freshSdk();
        // Granted before setup so permission checks made while the activity is created already
        // pass.
        grantManifestPermissions();
        controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        return controller.get();
    }

    /** Starts the game, accepts the agreement and waits until the SDK reports onInitResult:1. */
    public static ExampleActivity startAndInit() {
        ExampleActivity activity = start();
        // Init starts only after the agreement is accepted.
        click("TwAgreementDialog", "eltator_tv_agreement_right");
        // Allows 60 s because init goes through several server calls.
        if (!waitFor(() -> ExampleActivity.RESULTS.contains("onInitResult:1"), 60000)) {
            throw new AssertionError("no onInitResult:1; results: " + ExampleActivity.RESULTS);
        }
        return activity;
    }

    /**
     * Registers a new account on the stand-in server and logs it in through the SDK's account
     * login (as the login page does); returns the user name once the game got onLoginResult.
     */
    public static String login() {
        // nanoTime in base 36 gives a new name on each call (e.g. 35 becomes "z"), so registering
        // never meets an existing name.
        String uname = "t" + Long.toString(System.nanoTime(), 36);
        // One-element arrays because the anonymous callback may assign only to effectively final
        // locals, and it runs on another thread.
        String[] error = new String[1];
        boolean[] registered = new boolean[1];
        AccessRepository.provide().register(uname, "secret123", new Contract.RegisterCallback() {
            @Override
            public void onRegistered(RegisterBean bean) {
                registered[0] = true;
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                error[0] = code + " " + msg;
            }
        });
        // Fails on a timeout too, with error still null, which gives "register failed: null".
        if (!waitFor(() -> registered[0] || error[0] != null, 30000) || error[0] != null) {
            throw new AssertionError("register failed: " + error[0]);
        }
        LoginController.getInstance().loginByAccount2(controller.get(), uname, "secret123", false, "1");
        if (!waitForResult("onLoginResult:" + uname, 30000)) {
            throw new AssertionError("no onLoginResult:" + uname + "; results: " + ExampleActivity.RESULTS);
        }
        return uname;
    }

    /**
     * Waits (up to 30 s) for the dialog fragment with this tag and clicks its view of that id
     * name; fails when either does not come.
     */
    public static void click(String tag, String idName) {
        View[] view = new View[1];
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        boolean found = waitFor(() -> {
            Fragment f = controller.get().getFragmentManager().findFragmentByTag(tag);
            // A dialog fragment's views sit in its dialog window; other fragments use getView(). A
            // missing fragment or view gives null and the wait goes on.
            View root = f == null ? null : f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    ? ((DialogFragment) f).getDialog().getWindow().getDecorView() : f.getView();
            view[0] = root == null ? null : root.findViewById(id);
            return view[0] != null;
        }, 30000);
        if (!found) {
            throw new AssertionError("no " + idName + " in dialog " + tag + "; results: " + ExampleActivity.RESULTS);
        }
        // Idling afterwards runs main-thread work posted by the click before the caller checks
        // anything.
        view[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button of the example game; waits first, as the SDK drops taps within 300 ms of the last one. */
    public static void tap(String button) {
        // A condition that never holds turns waitFor into a 350 ms pause that keeps the main
        // looper running.
        waitFor(() -> false, 350);
        controller.get().getWindow().getDecorView().findViewWithTag(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** True once the example game has recorded this result. */
    public static boolean waitForResult(String result, long ms) {
        return waitFor(() -> ExampleActivity.RESULTS.contains(result), ms);
    }

    /** Runs the main looper until the condition holds or ms have passed. */
    public static boolean waitFor(BooleanSupplier condition, long ms) {
        // The deadline is checked after the condition, so there is always at least one check, even
        // with ms 0.
        long end = System.currentTimeMillis() + ms;
        while (true) {
            // Replies from OkHttp threads are posted to the main looper, so they are handled only
            // when it is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Catching InterruptedException clears the thread's interrupt flag; the wait then
                // counts as failed.
                return false;
            }
        }
    }

    /**
     * Robolectric keeps static state between tests of a JVM: start each game with new SDK
     * singletons and no session, and run the Application's SDK calls again for them.
     */
    private static void freshSdk() {
        try {
            // These resets must come before TWSDK.getInstance() below so that it builds a new
            // instance.
            setStatic(TWSDK.class, "instance", null);
            setStatic(TwConnectSDK.class, "mInstance", null);
            setStatic(TwConnectSDK.class, "clickFromLogin", false);
            setStatic(TwConnectSDK.class, "mIsChannelInitSuccess", false);
            setStatic(TwCommomDialog.class, "defaultInstance", null);
            setStatic(DownloadManagerUtils.class, "sAppUpgradeManager", null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        // Clears any session left by an earlier test in the same JVM.
        TwBaseInfo.gSessionObj.setInfoBean(app, null);
        // Same order as Android: attachBaseContext, then onCreate.
        TWSDK.getInstance().onAppAttachBaseContext(app, app.getBaseContext());
        TWSDK.getInstance().onAppCreate(app);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        // The fields are private; a renamed field throws NoSuchFieldException, which freshSdk
        // rethrows as IllegalStateException.
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void grantManifestPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            String[] permissions = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            // requestedPermissions is null when the manifest requests none.
            if (permissions != null) {
                shadowOf(app).grantPermissions(permissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
