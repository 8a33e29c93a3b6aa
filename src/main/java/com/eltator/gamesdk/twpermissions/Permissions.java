/*
 * Requests Android runtime permissions through a headless PermissionsFragment, which is looked up
 * by a fixed tag or added, and is created lazily on first use. ensureEach sends each
 * already-granted name straight to observer.onNext. It collects every other name into a
 * comma-separated denied list, reports policy-revoked ones as denied, and registers the rest with
 * the fragment and requests them together. When nothing new needs requesting, the observer gets
 * onGranted or onDenied and then onComplete with the denied list. Otherwise the outcome is left to
 * the fragment, which is handed the observer before any request.
 */
package com.eltator.gamesdk.twpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Permissions {
    private static final String TAG = "eltator";
    /**
     * Set only by the constructors; the Fragment constructor leaves it null below JELLY_BEAN_MR1.
     */
    Lazy<PermissionsFragment> mPermissionsFragment;

    @FunctionalInterface
    public interface Lazy<V> {
        V get();
    }

    public Permissions(Activity activity) {
        mPermissionsFragment = getLazySingleton(activity.getFragmentManager());

    }

    /**
     * Uses the child fragment manager, which exists only from JELLY_BEAN_MR1, so the helper
     * fragment is nested under the caller's fragment.
     */
    public Permissions(Fragment fragment) {
        if (isJellyBeanMR1()) {
            mPermissionsFragment = getLazySingleton(fragment.getChildFragmentManager());
        }

    }

    public void ensureEach(PermissionsObserver observer, String... permissions) {
        requestImplementation(observer, permissions);
    }

    /**
     * 直接请求权限
     */
    private void requestImplementation(PermissionsObserver observer, String... permissions) {
        // Below M, or with nothing to ask, everything counts as granted: the observer gets
        // onGranted and then onComplete with no denied names, and nothing is requested.
        if (!isMarshMallow() || permissions == null || permissions.length == 0) {
            observer.onGranted();
            observer.onComplete("");
            return;
        }
        // The observer is attached before the loop, so results delivered later through the
        // fragment reach the same observer that receives onNext here.
        mPermissionsFragment.get().setOnPermissionCallback(observer);
        List<String> unrequestedPermissions = new ArrayList<>();
        boolean hasDenied = false;
        StringBuilder denies = new StringBuilder();
        for (String permission : permissions) {
            mPermissionsFragment.get().log("Requesting permission " + permission);

            if (isGranted(permission)) {
                // Already granted, or we don't need to request this permission
                observer.onNext(new Permission(permission, true));
                continue;
            }

            //未授权的权限
            if (denies.length() == 0) {
                denies.append(permission);
            } else {
                denies.append(",")
                        .append(permission);
            }
            hasDenied = true;
            // Revoked names are reported as denied through onNext and are never added to the
            // request list.
            if (isRevoked(permission)) {
                // Revoked by a policy, return a denied
                mPermissionsFragment.get().log("Requesting permission isRevoked" + permission);
                observer.onNext(new Permission(permission, false));
                continue;
            }

            // Names the fragment already tracks are neither requested again nor reported here,
            // which avoids duplicate system requests for a pending permission.
            if (!mPermissionsFragment.get().containsPermission(permission)) {
                // Create a new request
                unrequestedPermissions.add(permission);
                mPermissionsFragment.get().addPermission(permission);
            }
        }
        // Example: all granted gives onGranted then onComplete(""); one revoked name X and nothing
        // new to ask gives onDenied then onComplete("X").
        if (unrequestedPermissions.isEmpty()) {
            if (!hasDenied) {
                observer.onGranted();
            } else {
                observer.onDenied();
            }
            observer.onComplete(denies.toString());
        } else {
            // Only the names just registered are sent to the system, in one batch.
            String[] unrequestedPermissionsArray = unrequestedPermissions.toArray(new String[unrequestedPermissions.size()]);
            requestPermissionsFromFragment(unrequestedPermissionsArray);
        }
    }

    private void requestPermissionsFromFragment(String[] permissions) {
        if (!isMarshMallow() || mPermissionsFragment == null) {
            return;
        }
        mPermissionsFragment.get().log("requestPermissionsFromFragment " + TextUtils.join(", ", permissions));
        mPermissionsFragment.get().requestPermissions(permissions);
    }

    private Lazy<PermissionsFragment> getLazySingleton(final FragmentManager fragmentManager) {
        return new Lazy<PermissionsFragment>() {

            private PermissionsFragment permissionsFragment;

            @Override
            public PermissionsFragment get() {
                // Locks on the Lazy instance so concurrent first calls create only one fragment;
                // logging is switched on once, at creation.
                synchronized (this) {
                    if (permissionsFragment == null) {
                        permissionsFragment = getPermissionsFragment(fragmentManager);
                        permissionsFragment.setLogging(true);
                    }
                    return permissionsFragment;
                }

            }
        };
    }

    /**
     * 声明一个fragment获取（权限认证的）
     */
    private PermissionsFragment getPermissionsFragment(FragmentManager fragmentManager) {
        PermissionsFragment permissionsFragment = null;
        try {
            // If the tag holds a fragment of another type, the cast throws, the trace is printed,
            // and a new PermissionsFragment is added under the same tag.
            permissionsFragment = (PermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isEmpty = (permissionsFragment == null);
        if (isEmpty) {
            permissionsFragment = new PermissionsFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction()
                    .add(permissionsFragment, TAG);

            // From N, commitNowAllowingStateLoss applies the add synchronously; earlier versions
            // commit and then executePendingTransactions, so in both cases the fragment is
            // attached before it is returned. Allowing state loss lets this run after the activity
            // state has been saved.
            if (isNougat()) {
                //7.0+
                transaction.commitNowAllowingStateLoss();
            } else {
                transaction.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
        }
        return permissionsFragment;
    }

    public boolean isGranted(String permission) {
        // Below M every permission counts as granted, and isRevoked below returns false, so
        // neither check reaches the fragment.
        return !isMarshMallow() || mPermissionsFragment.get().isGranted(permission);
    }

    public boolean isRevoked(String permission) {
        return isMarshMallow() && mPermissionsFragment.get().isRevoked(permission);
    }

    boolean isMarshMallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private boolean isNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    private boolean isJellyBeanMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }
}
