package com.eltator.gamesdk.base;

import android.os.Bundle;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;

/**
 * 带 ViewModel 的弹窗：和 AbsFragmentController 一样，viewModel 在 onCreate 时由 provide() 创建，
 * 在 onDestroy 时释放。
 */
public abstract class AbsDialogFragmentViewController extends BaseDialogFragment {

    protected AbsViewModel viewModel;

    protected abstract AbsViewModel provide();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // viewModel stays null until onCreate runs. The null check in onDestroy covers that case
        // and provide() returning null.
        viewModel = provide();
    }

    @Override
    public void onDestroy() {
        if (viewModel != null) {
            // The view model lets go of its view before the fragment itself is torn down.
            viewModel.onDestroyed();
        }
        super.onDestroy();
    }
}
