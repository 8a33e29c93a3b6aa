/*
 * Logs in, then runs each scan through ZxingManager.startScan, which starts an activity request
 * with ACTION_SCAN. The test answers that request with a fresh StubServer token under SCAN_RESULT,
 * and the twQrLoginDialog confirm dialog appears. Confirming right away must call the listener,
 * mark the token done on the server and close the dialog. A second scan left for 61 seconds of
 * main-looper time must show the expiry text, and its button must then close the dialog without
 * completing that token.
 */
package com.eltator.gamesdk.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.eltator.example.ExampleActivity;
import com.eltator.example.TestGame;
import com.eltator.gamesdk.proguard.DialogSteps;
import com.eltator.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * QR login: the scan goes to a scanner app by intent, its result opens the confirm dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class QrLoginTest {

    @Test
    public void confirmedTokenIsDoneExpiredOneShowsTheExpiryText() {
        ExampleActivity game = TestGame.startAndInit();
        TestGame.login();
        // A one-element array that the listeners write and the test reads.
        boolean[] success = new boolean[1];

        String token = scan(game, () -> success[0] = true);
        DialogFragment dialog = DialogSteps.dialog("twQrLoginDialog");
        DialogSteps.view(dialog, "eltator_btn_qr_login").performClick();
        assertTrue(TestGame.waitFor(() -> success[0], 30000));
        assertTrue(StubServer.qrTokenDone(token));
        assertTrue(DialogSteps.gone("twQrLoginDialog"));

        // This listener would set the flag to false, so the final assertTrue proves it was never
        // called.
        String late = scan(game, () -> success[0] = false);
        DialogFragment expiring = DialogSteps.dialog("twQrLoginDialog");
        // Advances the main looper's clock by 61 seconds with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("二维码已过期，请重新扫码登录",
                ((TextView) DialogSteps.view(expiring, "eltator_tv_top_content")).getText().toString());
        DialogSteps.view(expiring, "eltator_btn_qr_login").performClick();
        assertTrue(DialogSteps.gone("twQrLoginDialog"));
        assertFalse(StubServer.qrTokenDone(late));
        assertTrue(success[0]);
    }

    /** Starts a scan, answers it the way a scanner app does with a new token; returns the token. */
    private String scan(ExampleActivity game, IQRScanLoginSuccessListener listener) {
        ZxingManager.getInstance().startScan(listener);
        ShadowActivity shadow = shadowOf(game);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ZxingManager.ACTION_SCAN, request.getAction());
        String token = StubServer.newQrToken();
        // Delivers the result to the recorded request as a scanner app would, with the token in
        // the "SCAN_RESULT" extra.
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", token));
        return token;
    }
}
