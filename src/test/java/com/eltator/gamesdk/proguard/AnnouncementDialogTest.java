/*
 * Checks both announcement popups: the web one that appears after login and the image one that
 * appears before login. Each dialog is looked up by a fragment tag that equals its content URL.
 * After each test the server data is reset, so the before-login switch stays off for other tests.
 */
package com.eltator.gamesdk.proguard;

import static com.eltator.gamesdk.proguard.DialogSteps.dialog;
import static com.eltator.gamesdk.proguard.DialogSteps.gone;
import static com.eltator.gamesdk.proguard.DialogSteps.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.webkit.WebView;
import android.widget.ImageView;

import com.eltator.example.TestGame;
import com.eltator.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The announcements of popup_before / popup_after of the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementDialogTest {

    /**
     * These URLs are also the fragment tags that dialog and gone search for.
     */
    private static final String AFTER = "https://www.gamesdk.example/notice/after.html";
    private static final String BEFORE = "http://www.gamesdk.example/notice/before.png";

    @After
    public void tearDown() {
        StubServer.resetData();
    }

    @Test
    public void webAnnouncementShowsAfterLogin() {
        TestGame.startAndInit();
        // Right after init, the after-login announcement must not be showing yet.
        assertTrue(gone(AFTER));
        TestGame.login();

        DialogFragment web = dialog(AFTER);
        assertTrue(web instanceof AnnouncementWebDialog);
        // The dialog gets its 1.6 width-to-height ratio through its arguments bundle.
        assertEquals(1.6f, web.getArguments().getFloat("aspect_ratio"), 0.001f);
        assertEquals(AFTER, shadowOf((WebView) view(web, "eltator_wv_announcement")).getLastLoadedUrl());
        TestGame.click(AFTER, "eltator_tv_close_dia");
        assertTrue(gone(AFTER));
    }

    @Test
    public void imageAnnouncementShowsBeforeLogin() {
        StubServer.start();
        // Turns on the before-login popup. It has to be set before init, which fetches the popup
        // data.
        StubServer.setData("popup.bfItem.show", 1);
        TestGame.startAndInit();

        DialogFragment image = dialog(BEFORE);
        assertTrue(image instanceof AnnouncementImageDialog);
        // The image is loaded asynchronously, so the test polls until the ImageView has a
        // drawable.
        assertTrue(TestGame.waitFor(() -> ((ImageView) view(image, "eltator_iv_announcement")).getDrawable() != null, 20000));
    }
}
