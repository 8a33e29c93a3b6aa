/*
 * Checks the gates the example game passes before init: a non-cancelable agreement dialog, an
 * explanation dialog for the phone-state permission, and then the system permission request.
 * onAccept is recorded only after all three. Other tests cover declining the agreement, refusing
 * the permission, reading and reshowing the agreement through TwAPI, and the Permissions helper on
 * an API level below M. Dialogs are found by tag through DialogSteps; the explanation dialog's tag
 * is the permission name itself.
 */
package com.eltator.gamesdk.internal.proguard;

import static com.eltator.gamesdk.proguard.DialogSteps.dialog;
import static com.eltator.gamesdk.proguard.DialogSteps.gone;
import static com.eltator.gamesdk.proguard.DialogSteps.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.TextView;

import com.eltator.example.ExampleActivity;
import com.eltator.example.TestGame;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.twpermissions.Permission;
import com.eltator.gamesdk.twpermissions.Permissions;
import com.eltator.gamesdk.twpermissions.PermissionsObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The agreement and permission steps the example game goes through before init (init_before of
 * the stand-in server switches both on).
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest {

    /**
     * The one permission these flows ask for, and also the tag of its explanation dialog.
     */
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    @Test
    public void initGoesOnOnlyAfterAgreementAndPermissionRequest() {
        ExampleActivity activity = TestGame.start();
        // Denied up front so the SDK has to ask for it rather than finding it granted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PHONE);

        DialogFragment agreement = dialog("TwAgreementDialog");
        assertEquals("用户协议与隐私政策", ((TextView) view(agreement, "eltator_tv_agreement_title")).getText().toString());
        assertFalse(agreement.isCancelable());
        // Nothing may reach the game while the agreement is still open.
        assertFalse(ExampleActivity.RESULTS.contains("onAccept"));
        TestGame.click("TwAgreementDialog", "eltator_tv_agreement_right");

        // the explanation first, then the system request
        DialogFragment tips = dialog(PHONE);
        assertTrue(((TextView) view(tips, "eltator_tv_dialog_content")).getText().toString().contains("设备信息"));
        // Accepting the agreement alone does not yet let the game go on.
        assertFalse(ExampleActivity.RESULTS.contains("onAccept"));
        TestGame.click(PHONE, "eltator_tv_dialog_right");

        // Robolectric records the permission request as an activity started for result, which the
        // test answers by hand below.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.intent.getAction());
        assertEquals(PHONE, request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        // The pending system request still holds the game back.
        assertFalse(ExampleActivity.RESULTS.contains("onAccept"));
        // Granting in the shadow application before delivering the result keeps later permission
        // checks consistent with that result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{PHONE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));

        assertTrue(TestGame.waitForResult("onInitResult:1", 60000));
        // onAccept must be the first entry, ahead of the init result.
        assertEquals("onAccept", ExampleActivity.RESULTS.get(0));
    }

    @Test
    public void belowAndroidMTheObserverHearsEveryPermissionGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        int sdk = Build.VERSION.SDK_INT;
        // Forces SDK_INT to LOLLIPOP_MR1 (22), below M, while ensureEach runs.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            new Permissions(activity).ensureEach(new PermissionsObserver() {
                @Override
                public void onNext(Permission permission) {
                    calls.add("onNext:" + permission.name);
                }

                @Override
                public void onComplete(String message) {
                    calls.add("onComplete:" + message);
                }

                @Override
                public void onGranted() {
                    calls.add("onGranted");
                }

                @Override
                public void onDenied() {
                    calls.add("onDenied");
                }
            }, PHONE);
        } finally {
            // Restored in finally so the forced API level does not carry into other tests in the
            // same JVM.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Below M the observer gets onGranted, then onComplete with an empty message, and no
        // onNext for the single permission.
        assertEquals(Arrays.asList("onGranted", "onComplete:"), calls);
    }

    @Test
    public void decliningTheAgreementKeepsTheGameFromGoingOn() {
        TestGame.start();
        dialog("TwAgreementDialog");
        // The left button declines the agreement.
        TestGame.click("TwAgreementDialog", "eltator_tv_agreement_left");

        assertTrue(gone("TwAgreementDialog"));
        // A 3 s wait for onAccept that must time out.
        assertFalse(TestGame.waitForResult("onAccept", 3000));
    }

    @Test
    public void refusingThePermissionStillLetsInitGoOn() {
        TestGame.start();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PHONE);
        TestGame.click("TwAgreementDialog", "eltator_tv_agreement_right");
        // The left button of the explanation dialog refuses, yet init must still report success.
        TestGame.click(PHONE, "eltator_tv_dialog_lift");

        assertTrue(TestGame.waitForResult("onInitResult:1", 60000));
    }

    @Test
    public void gameCanReadAndShowTheAgreementAgain() {
        TestGame.startAndInit();
        // After init, the agreement text can be read through TwAPI.
        assertTrue(TwAPI.getInstance().getAgreement().contains("用户协议与隐私政策"));

        TwAPI.getInstance().showAgreementDialog();
        // The reshown agreement uses its own tag, separate from the startup dialog.
        dialog("TwTemporaryAgreementDialog2");
        TestGame.click("TwTemporaryAgreementDialog2", "eltator_tv_agreement_left");
        assertTrue(gone("TwTemporaryAgreementDialog2"));
    }
}
