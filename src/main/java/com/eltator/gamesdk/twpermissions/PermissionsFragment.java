/*
 * A retained fragment with no UI that requests runtime permissions under code 42 and turns the
 * system result into observer calls. addPermission marks a permission as pending, and
 * containsPermission tells whether its result is still outstanding; each result clears that mark.
 * For each result, onNext reports the name, the granted state and the rationale flag. The batch
 * then ends with onGranted or onDenied, followed by onComplete with the denied names joined by
 * commas.
 */
package com.eltator.gamesdk.twpermissions;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 无界面的权限请求 fragment，把系统的授权结果交给 PermissionsObserver
 */
public class PermissionsFragment extends Fragment {
    private static final int PERMISSIONS_REQUEST_CODE = 42;

    /*已发出请求、尚未返回结果的权限*/
    private final Set<String> mPermissions = new HashSet<>();
    private PermissionsObserver mObserver;
    private boolean mLogging;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the fragment, its pending set and its observer across a
        // configuration change while the system dialog is open.
        setRetainInstance(true);
    }

    public void setOnPermissionCallback(PermissionsObserver observer) {
        mObserver = observer;
    }

    @TargetApi(Build.VERSION_CODES.M)
    void requestPermissions(String[] permissions) {
        requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results with any other request code are ignored.
        if (requestCode != PERMISSIONS_REQUEST_CODE) {
            return;
        }
        List<String> denies = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            log("onRequestPermissionsResult  " + permissions[i]);
            mPermissions.remove(permissions[i]);
            // A missing entry counts as denied. If the request is interrupted, the results array
            // can be empty, and every permission is then reported as denied.
            boolean granted = grantResults.length > i && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                denies.add(permissions[i]);
            }
            if (mObserver != null) {
                mObserver.onNext(new Permission(permissions[i], granted, shouldShowRequestPermissionRationale(permissions[i])));
            }
        }
        if (mObserver != null) {
            // For example, CAMERA granted and LOCATION denied gives onDenied followed by
            // onComplete with the LOCATION name, while all granted gives onGranted followed by
            // onComplete("").
            if (denies.isEmpty()) {
                mObserver.onGranted();
            } else {
                mObserver.onDenied();
            }
            mObserver.onComplete(TextUtils.join(",", denies));
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    boolean isGranted(String permission) {
        return getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(Build.VERSION_CODES.M)
    boolean isRevoked(String permission) {
        // True when a device policy has revoked the permission, which then cannot be granted from
        // the request dialog.
        return getActivity().getPackageManager().isPermissionRevokedByPolicy(permission, getActivity().getPackageName());
    }

    public boolean containsPermission(String permission) {
        return mPermissions.contains(permission);
    }

    public void addPermission(String permission) {
        mPermissions.add(permission);
    }

    public void setLogging(boolean logging) {
        mLogging = logging;
    }

    void log(String message) {
        if (mLogging) {
            Log.d("eltator", message);
        }
    }
}
