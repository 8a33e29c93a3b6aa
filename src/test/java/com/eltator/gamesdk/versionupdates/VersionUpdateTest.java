/*
 * Covers the version update that init triggers, where StubServer.setUpdateType picks the kind: "2"
 * opens an update dialog that can be closed, "3" opens one that cannot, and "1" starts
 * TwDownLoadService with no dialog. Accepting an update starts the download service. The tests
 * then build that service with Robolectric, give the device a download-provider package, and play
 * the DownloadManager by hand: they fetch the file, mark the shadow request successful, broadcast
 * completion and look for the install intent. Further tests cover DownloadObserver polling, the
 * progress text before the size is known, and the browser path taken when the provider is
 * disabled.
 */
package com.eltator.gamesdk.versionupdates;

import static com.eltator.gamesdk.proguard.DialogSteps.dialog;
import static com.eltator.gamesdk.proguard.DialogSteps.gone;
import static com.eltator.gamesdk.proguard.DialogSteps.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.eltator.example.TestGame;
import com.eltator.gamesdk.service.TwDownLoadService;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The update prompt that init opens when force_update of the stand-in server offers an update,
 * and the download it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

    /**
     * Package name of the system download provider; the tests install it, and one test disables it
     * to reach the browser path.
     */
    private static final String DOWNLOAD_PROVIDER = "com.android.providers.downloads";

    /**
     * Clears StubServer data after each test so values set by one test do not carry over.
     */
    @After
    public void tearDown() {
        StubServer.resetData();
    }

    @Test
    public void optionalUpdateShowsItsTextAndCanBeClosed() {
        StubServer.start();
        StubServer.setUpdateType("2");
        TestGame.startAndInit();

        DialogFragment update = dialog("versionUpdateDialog");
        assertEquals("新版本已发布：修复已知问题，优化游戏体验。",
                ((TextView) view(update, "eltator_tv_version_upgrade")).getText().toString());
        assertEquals(View.VISIBLE, view(update, "eltator_iv_close_dia").getVisibility());
        TestGame.click("versionUpdateDialog", "eltator_iv_close_dia");
        assertTrue(gone("versionUpdateDialog"));
    }

    @Test
    public void forcedUpdateCannotBeClosed() {
        StubServer.start();
        StubServer.setUpdateType("3");
        TestGame.startAndInit();

        DialogFragment update = dialog("versionUpdateDialog");
        assertEquals(View.GONE, view(update, "eltator_iv_close_dia").getVisibility());
        // Besides hiding the close button, the forced dialog must be non-cancelable, so the back
        // key or a touch outside it cannot dismiss it.
        assertFalse(update.isCancelable());
    }

    @Test
    public void silentUpdateDownloadsWithoutAsking() {
        StubServer.start();
        StubServer.setUpdateType("1");
        TestGame.startAndInit();

        // With type 1 the service starts straight away; the shadow application records the
        // startService intent.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TwDownLoadService.class.getName(), start.getComponent().getClassName());
        // The DOWNLOADTASKTYPE extra carries "1", the same value as the silent update type.
        assertEquals("1", start.getStringExtra(DownloadManagerUtils.DOWNLOADTASKTYPE));
        assertTrue(gone("versionUpdateDialog"));
    }

    @Test
    public void acceptingDownloadsTheFileAndAsksToInstallIt() throws Exception {
        // After accepting, the update dialog is gone and the download dialog takes its place.
        confirmDownloadUpdate();
        assertTrue(gone("versionUpdateDialog"));
        dialog("downLoadDialog");

        // the system (with its download provider) runs the service the dialog started
        Application app = installDownloadProvider();
        // Robolectric only records the startService call, so the test builds and starts the
        // service itself from the recorded intent.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(TwDownLoadService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(TwDownLoadService.class, start).create().startCommand(0, 1);

        // and plays the download manager: fetches the file from the stand-in into the destination
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The service stores its DownloadManager id under DOWNLOADTASKTAG, and -1 is only the
        // default passed to the reader.
        long id = (long) SPUtils.get(app, DownloadManagerUtils.DOWNLOADTASKTAG, -1L);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
        assertEquals("http://sdkapi.vendor.example/download/example-game-5.0.3.apk", request.getUri().toString());
        File target = new File(request.getDestination().getPath());
        assertEquals(new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "example-game-5.0.3.apk"), target);
        // The file is really fetched from the request's URL and copied to the destination,
        // replacing any copy left by an earlier run.
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Setting total and downloaded bytes equal, with a successful status, makes the shadow
        // report a finished download when the code queries it.
        request.setTotalSize(target.length());
        request.setBytesSoFar(target.length());
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Running the main looper delivers the completion broadcast and any work it posts.
        shadowOf(Looper.getMainLooper()).idle();

        Intent install = null;
        // Drains every recorded activity start and keeps the last ACTION_VIEW one, since other
        // starts may be recorded before the install intent.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            install = Intent.ACTION_VIEW.equals(i.getAction()) ? i : install;
        }
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK reaches the installer through the app's FileProvider authority and not through a
        // plain file URI.
        assertEquals("com.eltator.example.eltator.FileProvider", install.getData().getAuthority());
        // 32 * 1024 is 32768 bytes, the size of the file served for this download.
        assertEquals(32 * 1024, target.length());
        assertTrue(gone("downLoadDialog"));
    }

    @Test
    public void repeatedDownloadChangesKeepOneProgressPoll() throws Exception {
        int[] messages = new int[1];
        // The handler counts the messages the observer sends, and the one-element array makes that
        // count readable in the test.
        DownloadObserver observer = new DownloadObserver(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages[0]++;
            }
        });
        // Three change notifications in a row must lead to only one message after the 500 ms wait,
        // so repeated changes cannot start extra polls.
        observer.onChange(false);
        observer.onChange(false);
        observer.onChange(false);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Polling is stopped before the count is checked.
        observer.stop();
        assertEquals(1, messages[0]);
    }

    @Test
    public void progressBeforeTheSizeIsKnownShowsZero() {
        confirmDownloadUpdate();
        Application app = installDownloadProvider();
        ServiceController<TwDownLoadService> service = Robolectric.buildService(TwDownLoadService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        // the download is still pending (no size yet) when the provider reports a change
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        TextView progress = (TextView) view(dialog("downLoadDialog"), "eltator_tv_download_progress");
        assertTrue(TestGame.waitFor(() -> progress.getText().toString().equals("正在下载 0%  0.0M/0.0M"), 5000));
        service.destroy();
    }

    @Test
    public void browserDownloadOpensTheLinkAndIgnoresOtherDownloads() {
        confirmDownloadUpdate();
        Application app = installDownloadProvider();
        // Marks the provider package disabled (flags 0) before the service starts, so the service
        // takes the browser path and opens the download link.
        app.getPackageManager().setApplicationEnabledSetting(DOWNLOAD_PROVIDER,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        Robolectric.buildService(TwDownLoadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        Intent browser = shadowOf(app).getNextStartedActivity();
        assertNotNull(browser);
        assertEquals("http://sdkapi.vendor.example/download/example-game-5.0.3.apk", browser.getDataString());
        // some other app's download completes
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Nothing is asserted after this point; the test only requires that handling an unrelated
        // completion broadcast does not throw.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Accepts an update of download type 2, which starts the download service. */
    private static void confirmDownloadUpdate() {
        // Type 2 gives the optional dialog, and eltator_tv_confirm is its accept button.
        StubServer.start();
        StubServer.setUpdateType("2");
        TestGame.startAndInit();
        TestGame.click("versionUpdateDialog", "eltator_tv_confirm");
    }

    /** Gives the device the system's download provider; returns the application. */
    private static Application installDownloadProvider() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo provider = new PackageInfo();
        provider.packageName = DOWNLOAD_PROVIDER;
        // Only a package name is registered; no components come with it.
        shadowOf(app.getPackageManager()).installPackage(provider);
        return app;
    }
}
