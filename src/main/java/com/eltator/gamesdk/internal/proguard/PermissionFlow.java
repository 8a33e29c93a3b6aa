/*
 * Runs the steps that come before SDK initialization, driven by an InitBeforeBean. When the bean's
 * userOnceDetail has winSwitch 1, start() shows a non-cancelable agreement dialog on the SDK's
 * current activity, and the flow goes on only when the right button is pressed; otherwise it goes
 * straight to the permission step. The permission step gathers every permission entry whose dialog
 * winSwitch is 1 and whose permission name is not empty, passes them to
 * PolicyPermissionRequestManager, and reports success through the listener when that manager calls
 * onComplete. Set the listener before calling start(), because success can be reported
 * synchronously inside start().
 */
package com.eltator.gamesdk.internal.proguard;

import android.app.Activity;
import android.text.TextUtils;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.manager.PolicyPermissionRequestManager;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.proguard.AgreementDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 初始化前的流程：协议弹窗（userOnceDetail.winSwitch == 1）同意后，再申请弹窗开关打开的权限，
 * 全部走完后回调 onPermissionManagerSuccess。拒绝协议则不再往下走。
 */
public class PermissionFlow {
    private final InitBeforeBean initBeforeBean;
    /**
     * Optional listener; when it is null, onSuccess does nothing and the finished flow goes
     * unreported.
     */
    private PermissionResultListener permissionResultListener;

    public PermissionFlow(InitBeforeBean initBeforeBean) {
        this.initBeforeBean = initBeforeBean;
    }

    public void setPermissionResultListener(PermissionResultListener permissionResultListener) {
        this.permissionResultListener = permissionResultListener;
    }

    /**
     * The agreement branch needs every level of the bean to be non-null and winSwitch to be
     * exactly 1; a null at any level falls back to the permission step.
     */
    public void start() {
        if (initBeforeBean != null && initBeforeBean.getData() != null && initBeforeBean.getData().getUserOnceDetail() != null
                && initBeforeBean.getData().getUserOnceDetail().getWinSwitch() == 1) {
            showAgreement(TwConnectSDK.getInstance().getActivity());
        } else {
            requestPermission();
        }
    }

    private void showAgreement(Activity activity) {
        AgreementDialog dialog = new AgreementDialog();
        dialog.setData(initBeforeBean.getData());
        dialog.setAgreementListener(new AgreementDialog.AgreementListener() {
            // The left button has an empty body, so declining the agreement ends the flow without
            // ever calling the listener.
            @Override
            public void onLeftButtonClick() {
                //不同意协议，不继续初始化
            }

            @Override
            public void onRightButtonClick() {
                requestPermission();
            }
        });
        // A non-cancelable dialog cannot be dismissed with the back key, so the user has to press
        // one of the two buttons.
        dialog.setCancelable(false);
        dialog.show(activity.getFragmentManager(), "TwAgreementDialog");
    }

    private void requestPermission() {
        // Each qualifying entry becomes one Permission that carries a single permission string,
        // plus the dialog title and content used to explain it.
        List<PolicyPermissionRequestManager.Permission> permissions = new ArrayList<>();
        if (initBeforeBean != null && initBeforeBean.getData() != null && initBeforeBean.getData().getPermissions() != null) {
            for (InitBeforeBean.DataDTO.PermissionsDTO item : initBeforeBean.getData().getPermissions()) {
                //权限弹窗开关打开的才申请
                if (item.getDialog() != null && item.getDialog().getWinSwitch() == 1 && !TextUtils.isEmpty(item.getPermission())) {
                    PolicyPermissionRequestManager.Permission permission = new PolicyPermissionRequestManager.Permission();
                    permission.setTitle(item.getDialog().getTitle());
                    permission.setContent(item.getDialog().getContent());
                    permission.setPermissions(new String[]{item.getPermission()});
                    permissions.add(permission);
                }
            }
        }
        // When nothing qualifies (null data, no entries, or every switch off), success is reported
        // at once, so the listener can fire before start() returns.
        if (permissions.isEmpty()) {
            onSuccess();
            return;
        }
        // Only onComplete moves the flow forward; onNext, onGranted and onDenied are left empty,
        // so grant and deny outcomes do not change what is reported.
        new PolicyPermissionRequestManager().requestPermission(permissions, new PolicyPermissionRequestManager.OnPermissionResultListener() {
            @Override
            public void onNext(PolicyPermissionRequestManager.Permission permission) {
            }

            @Override
            public void onComplete(List<PolicyPermissionRequestManager.Permission> permissions) {
                onSuccess();
            }

            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied() {
            }
        });
    }

    private void onSuccess() {
        if (permissionResultListener != null) {
            permissionResultListener.onPermissionManagerSuccess();
        }
    }

    public interface PermissionResultListener {
        void onPermissionManagerSuccess();
    }
}
