/*
 * Sets the reply that StubServer gives to the heartbeat, then logs in, because the heartbeat
 * starts with login. A user_logout reply must bring onLogoutResult:8 to the game. A dialog reply
 * with an empty nameFcm must show antiAddictionDialog with the expected text and no right-hand
 * button, and the left button must close it. tearDown clears the server data after each test.
 */
package com.eltator.logreport.sdk;

import static com.eltator.gamesdk.proguard.DialogSteps.dialog;
import static com.eltator.gamesdk.proguard.DialogSteps.gone;
import static com.eltator.gamesdk.proguard.DialogSteps.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.eltator.example.TestGame;
import com.eltator.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The heartbeat's answers: the stand-in server answers the heartbeat that starts at login.
 */
@RunWith(RobolectricTestRunner.class)
public class BusReporterTest {

    @After
    public void tearDown() {
        StubServer.resetData();
    }

    @Test
    public void userLogoutReplyLogsThePlayerOut() {
        TestGame.startAndInit();
        // The reply is set after init and before login, so the first heartbeat already gets it.
        StubServer.setHeartbeatReply("user_logout");
        TestGame.login();

        assertTrue(TestGame.waitForResult("onLogoutResult:8", 30000));
    }

    @Test
    public void dialogReplyWithoutRealNameShowsTheAntiAddictionTips() {
        StubServer.start();
        // An empty nameFcm is stored before the game starts, and this is the case in which the tip
        // text and the single button are expected.
        StubServer.setData("heartbeat_dialog.antiOauthContent.nameFcm", "");
        TestGame.startAndInit();
        StubServer.setHeartbeatReply("dialog");
        TestGame.login();

        DialogFragment tips = dialog("antiAddictionDialog");
        assertEquals("您的游戏时间已达上限，请实名认证。",
                ((TextView) view(tips, "eltator_tv_dialog_content")).getText().toString());
        // Only the left button stays visible, and clicking it must close the dialog.
        assertEquals(View.GONE, view(tips, "eltator_tv_dialog_right").getVisibility());
        TestGame.click("antiAddictionDialog", "eltator_tv_dialog_lift");
        assertTrue(gone("antiAddictionDialog"));
    }
}
