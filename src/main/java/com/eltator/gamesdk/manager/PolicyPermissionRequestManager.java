/*
 * Goes through a list of Permission entries one at a time, reporting each entry through
 * OnPermissionResultListener.onNext and ending with onGranted or onDenied, followed by onComplete.
 * Below API 23 every entry is marked granted at once. Otherwise NextPermission checks the entry at
 * mPermissionIndex. An entry not yet held either gets an agree/refuse dialog first (when the
 * policy switch is 1) or goes straight to the system request through Permissions.ensureEach. The
 * dialog and ensureEach callbacks re-enter NextPermission, so the shared index is advanced before
 * control returns. Because the index is never reset, one instance serves one requestPermission
 * call.
 */
package com.eltator.gamesdk.manager;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.twpermissions.Permissions;
import com.eltator.gamesdk.twpermissions.PermissionsObserver;

import java.util.Arrays;
import java.util.List;

public class PolicyPermissionRequestManager {
    /**
     * The caller's list objects are updated in place; their granted and rationale flags are
     * written here and handed back in onComplete.
     */
    private List<Permission> mPermissions;
    /**
     * Position of the next entry to check. It is incremented before an asynchronous dialog or
     * system request returns, so the later callback's NextPermission continues with the following
     * entry.
     */
    private int mPermissionIndex;
    private OnPermissionResultListener mOnPermissionResultListener;
    /**
     * Policy switch read from TwConnectSDK. Only the value 1 shows the explanatory dialog before
     * the system request.
     */
    private int mSwitch;

    public void requestPermission(List<Permission> permissions, OnPermissionResultListener listener) {
        mPermissions = permissions;
        mOnPermissionResultListener=listener;
        mSwitch = TwConnectSDK.getInstance().getPolicyPermissionSwitch();
        //如果是安卓6.0以下，直接全部设置为同意
        if (Build.VERSION.SDK_INT < 23) {
            if (mOnPermissionResultListener!=null) {
                for (int i = 0; i < mPermissions.size(); i++) {
                    mPermissions.get(i).setGranted(true);
                    mOnPermissionResultListener.onNext(mPermissions.get(i));
                }
                mOnPermissionResultListener.onGranted();
                mOnPermissionResultListener.onComplete(mPermissions);
            }
        } else {
            //安卓6.0以上挨个检查
            NextPermission();
        }
    }


    private void NextPermission() {
        // Only the first string of each entry's permissions array is checked, although the system
        // request below passes the whole array. Example with switch 0 and entries [A held, B not
        // held]: A reports onNext and the index goes to 1. B starts a system request and the index
        // goes to 2. B's onDenied later re-enters here, finds 2 == size, and reports onDenied and
        // onComplete.
        if (mPermissionIndex < mPermissions.size()) {
            //检测每个权限是否允许
            if (ActivityCompat.
                    checkSelfPermission(TwConnectSDK.getInstance().getActivity(),
                            mPermissions.get(mPermissionIndex).getPermissions()[0]) == PackageManager.PERMISSION_GRANTED) {
                //如果此权限已允许
                mPermissions.get(mPermissionIndex).setGranted(true);
                // No null check here, unlike the other callback sites, so on API 23 and above a
                // non-null listener is required.
                mOnPermissionResultListener.onNext(mPermissions.get(mPermissionIndex));
                mPermissionIndex++;
                NextPermission();
            } else {
                //如果未允许
                //判断开关是否开启
                if (mSwitch == 1) {
                    showTipsDialog(mPermissions.get(mPermissionIndex), mPermissionIndex);
                } else {
                    NormalRequestPermission(mPermissions.get(mPermissionIndex), mPermissionIndex);
                }
                mPermissionIndex++;
            }
        } else {
            //当全部的权限都检测完后回调
            boolean isGranted = true;
            for (int i = 0; i < mPermissions.size(); i++) {
                if (!mPermissions.get(i).isGranted()) {
                    isGranted = false;
                }
            }
            if (isGranted) {
                mOnPermissionResultListener.onGranted();
            } else {
                mOnPermissionResultListener.onDenied();
            }
            mOnPermissionResultListener.onComplete(mPermissions);
        }
    }

    /**
     * The entry's own index is passed in and captured, because mPermissionIndex has already moved
     * past it by the time a button is pressed.
     */
    private void showTipsDialog(final Permission permission, final int index) {
        final TwCommomDialog commomDialog = new TwCommomDialog();
        // "同意" closes the dialog and hands the entry to the system request. "拒绝" marks it denied
        // with the rationale flag set, without asking the system, and moves on to the next entry.
        commomDialog.setTitle(permission.title).setContent(permission.content)
                .setDiaCancelable(false).setRightBtnText("同意").setLeftBtnText("拒绝")
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commomDialog.dismiss();
                        NormalRequestPermission(mPermissions.get(index), index);
                    }
                })
                .setLiftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commomDialog.dismiss(false);
                        mPermissions.get(index).setGranted(false);
                        mPermissions.get(index).setShouldShowRequestPermissionRationale(true);
                        if (mOnPermissionResultListener!=null) {
                            mOnPermissionResultListener.onNext(mPermissions.get(index));
                        }
                        NextPermission();
                    }
                });
        // The first permission string is used as the fragment tag.
        commomDialog.show(TwConnectSDK.getInstance().getActivity().getFragmentManager(), permission.getPermissions()[0]);
    }

    private void NormalRequestPermission(final Permission permission, final int index) {
        Permissions permissions = new Permissions(TwConnectSDK.getInstance().getActivity());
        // onNext copies the library's granted and rationale flags into the entry. onGranted and
        // onDenied set granted again and resume the walk. onComplete is ignored.
        permissions.ensureEach(new PermissionsObserver() {

            @Override
            public void onNext(com.eltator.gamesdk.twpermissions.Permission p) {
                mPermissions.get(index).setGranted(p.granted);
                mPermissions.get(index).setShouldShowRequestPermissionRationale(p.shouldShowRequestPermissionRationale);
                if (mOnPermissionResultListener!=null) {
                    mOnPermissionResultListener.onNext(mPermissions.get(index));
                }
            }

            @Override
            public void onComplete(String message) {

            }

            @Override
            public void onGranted() {
                mPermissions.get(index).setGranted(true);
                NextPermission();
            }

            @Override
            public void onDenied() {
                mPermissions.get(index).setGranted(false);
                NextPermission();
            }
        }, permission.permissions);
    }




    public interface OnPermissionResultListener {
        public void onNext(Permission permission);

        public void onComplete(List<Permission> permissions);

        public void onGranted();

        public void onDenied();
    }


    /**
     * One permission group with the texts shown in the dialog. The granted and rationale setters
     * are private, so only the enclosing manager can change those results.
     */
    public static class Permission {
        private String title;
        private String content;
        private String content2;
        private String[] permissions;
        private boolean granted;
        private boolean shouldShowRequestPermissionRationale;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent2() {
            return content2;
        }

        public void setContent2(String content2) {
            this.content2 = content2;
        }

        public String[] getPermissions() {
            return permissions;
        }

        public void setPermissions(String[] permissions) {
            this.permissions = permissions;
        }

        public boolean isGranted() {
            return granted;
        }

        private void setGranted(boolean granted) {
            this.granted = granted;
        }

        public boolean isShouldShowRequestPermissionRationale() {
            return shouldShowRequestPermissionRationale;
        }

        private void setShouldShowRequestPermissionRationale(boolean shouldShowRequestPermissionRationale) {
            this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
        }

        @Override
        public String toString() {
            // Arrays.toString prints the permission strings rather than the array reference.
            return "Permission{" +
                    "title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", content2='" + content2 + '\'' +
                    ", permissions=" + Arrays.toString(permissions) +
                    ", granted=" + granted +
                    ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale +
                    '}';
        }
    }



}
