/*
 * Drives the real-name authentication dialog end to end under Robolectric. The game registers an
 * authentication callback, StubServer's heartbeat reply brings up the dialog after login, and the
 * test fills the form through the dialog's views. A submit with only the name filled must show a
 * toast and never reach the callback. Adding the ID number must deliver one result, leave code 1
 * in the SDK's authentication bean and close the dialog.
 */
package com.eltator.gamesdk.internal.eltator;

import static com.eltator.gamesdk.proguard.DialogSteps.dialog;
import static com.eltator.gamesdk.proguard.DialogSteps.gone;
import static com.eltator.gamesdk.proguard.DialogSteps.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.widget.EditText;

import com.eltator.example.TestGame;
import com.eltator.gamesdk.TwAPI;
import com.eltator.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Real name, as the heartbeat asks for it: an empty field is refused on the dialog, a full one goes
 * to user_fcm and on to the game's AuthenticationCallBack.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationDialogTest {

    @Test
    public void realNameFromHeartbeatReachesTheGame() {
        TestGame.startAndInit();
        List<String> results = new ArrayList<>();
        // Each callback appends "code msg", so later waits can check whether anything arrived and
        // assertions can read the message text.
        TwAPI.getInstance().setAuthenticationCallBack((code, msg) -> results.add(code + " " + msg));
        // Set before login so that the reply is already in place for the heartbeat that follows
        // it.
        StubServer.setHeartbeatReply("dialog");
        TestGame.login();

        DialogFragment auth = dialog("authenticationDialog");
        // The dialog cannot be dismissed without submitting.
        assertFalse(auth.isCancelable());
        ((EditText) view(auth, "eltator_et_real_name")).setText("张三");
        TestGame.click("authenticationDialog", "eltator_tv_auth_submit");
        assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());
        // A 2 s wait that must time out: the rejected submit sends nothing on, so the callback
        // list stays empty.
        assertFalse(TestGame.waitFor(() -> !results.isEmpty(), 2000));

        ((EditText) view(auth, "eltator_et_id_card")).setText("11010519491231002X");
        TestGame.click("authenticationDialog", "eltator_tv_auth_submit");
        assertTrue(TestGame.waitFor(() -> !results.isEmpty(), 30000));
        // The whole result string is the failure message, so a wrong code or message shows up in
        // the report.
        assertTrue(results.get(0), results.get(0).endsWith(" 认证成功"));
        // The callback text alone is not enough; the SDK must also keep the result, read back here
        // as code 1.
        assertEquals(1, TwAPI.getInstance().getAuthenticationBean().getCode());
        assertTrue(gone("authenticationDialog"));
    }
}
