/*
 * Shows the account page inside a dialog. onCreate adds an AccountPage to the eltator_fl_page
 * container under AccountFragment.TAG_ACCOUNT, and initView wires the close icon. AccountPage
 * reaches its parent dialog to dismiss it and fire the listener after logout, so it only works as
 * a child of AccountDialog.
 */
package com.eltator.gamesdk.proguard;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.internal.usercenter.eltator.AccountFragment;
import com.eltator.gamesdk.proguard.com.DialogActionListener;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 用户中心的账号管理弹窗：在弹窗内显示账号页（AccountFragment），其子页面在同一容器内切换；
 * 在账号页退出登录后关闭，并通过 DialogActionListener 通知打开它的用户中心。
 */
public class AccountDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView closeImage;
    /**
     * Not saved with the fragment; after recreation it is null until set again, and logout then
     * only dismisses.
     */
    private DialogActionListener actionListener;

    public void setActionListener(DialogActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_center_page";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after recreation the child fragment manager restores the page
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            // commit is asynchronous, so the page is attached later, once the dialog's view
            // holding that container exists.
            getChildFragmentManager().beginTransaction()
                    .add(TwUtils.addRInfo("id", "eltator_fl_page"), new AccountPage(), AccountFragment.TAG_ACCOUNT)
                    .commit();
        }
    }

    @Override
    public void initView(View view) {
        closeImage = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is wired to this listener, so other clicks are ignored.
        if (v == closeImage) {
            dismiss();
        }
    }

    /**
     * 弹窗内的账号页：退出登录后关闭弹窗并回调 onAction。
     */
    public static class AccountPage extends AccountFragment {
        @Override
        public void logout() {
            super.logout();
            // The cast requires the parent to be an AccountDialog; any other parent throws
            // ClassCastException.
            AccountDialog dialog = (AccountDialog) getParentFragment();
            // The dialog is dismissed before the listener runs, so the listener sees it already
            // closing.
            dialog.dismiss();
            if (dialog.actionListener != null) {
                dialog.actionListener.onAction();
            }
        }
    }
}
