package com.eltator.game.sdk.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;

import com.eltator.example.ExampleActivity;
import com.eltator.example.TestGame;
import com.eltator.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    /** Agreement accepted -> onAccept -> the init chain (init, login_switch) -> onInitResult(1). */
    @Test
    public void initReportsOneAfterTheAgreement() {
        TestGame.startAndInit();
        // RESULTS is cleared when the game starts, so the list must hold exactly these two entries
        // in this order.
        assertEquals(Arrays.asList("onAccept", "onInitResult:1"), ExampleActivity.RESULTS);
    }

    /** Without the server init stops at the init-fail dialog; its retry finishes init. */
    @Test
    public void failedInitShowsRetryDialog() {
        // The server is stopped before the activity exists, so the first init request already
        // fails.
        StubServer.stop();
        ExampleActivity activity;
        try {
            activity = TestGame.startWithoutServer();
            assertTrue(TestGame.waitFor(() -> {
                DialogFragment d = (DialogFragment) activity.getFragmentManager().findFragmentByTag("initFailDialog");
                return d != null && d.getDialog() != null;
            }, 30000));
            // While the fail dialog is up the game has heard nothing, not even onAccept.
            assertTrue(ExampleActivity.RESULTS.isEmpty());
        } finally {
            StubServer.start();
        }
        // The retry runs with the server back up, and the agreement must then be accepted again
        // before init reports 1.
        TestGame.click("initFailDialog", "eltator_tv_dialog_lift");
        TestGame.click("TwAgreementDialog", "eltator_tv_agreement_right");
        assertTrue(ExampleActivity.RESULTS.toString(), TestGame.waitForResult("onInitResult:1", 60000));
    }

    /** An init answer without its uiConfig section also ends at the init-fail dialog, not in a stall. */
    @Test
    public void initWithoutUiConfigShowsRetryDialog() {
        StubServer.start();
        // A null value is expected to drop the uiConfig section from the init answer.
        StubServer.setData("init.uiConfig", null);
        try {
            ExampleActivity activity = TestGame.start();
            TestGame.click("TwAgreementDialog", "eltator_tv_agreement_right");
            assertTrue(TestGame.waitFor(() -> {
                DialogFragment d = (DialogFragment) activity.getFragmentManager().findFragmentByTag("initFailDialog");
                return d != null && d.getDialog() != null;
            }, 30000));
        } finally {
            StubServer.resetData();
        }
    }
}
