/*
 * Shows the account-deletion notice and leads to the real-name verification step. The title, body
 * and later success text come from a JSON string cached through SPUtils. If that cache is missing
 * or has no logout detail, the layout's default texts stay. A detail type of 1 hides the bottom
 * section. Confirm replaces this screen in the same container with DeleteAccountRealNameFragment
 * and passes the success text along, while back and cancel simply pop the back stack.
 */
package com.eltator.gamesdk.internal.usercenter.eltator;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.internal.usercenter.viewmodel.DeleteAccountPresenter;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 注销账号
 */
public class DeleteAccountFragment extends AbsFragmentController implements View.OnClickListener {

    private ImageView backButton;

    private TextView contentTitleView;
    private TextView contentView;
    private Button cancelButton;
    private Button confirmButton;

    private RelativeLayout bottomLayout;

    /**
     * Taken from the cached logout detail and forwarded as the next screen's success tip; it stays
     * null when the cache has no detail.
     */
    private String commitText;

    @Override
    protected AbsViewModel provide() {
        // The presenter comes from createPresenter, which a subclass can override to supply
        // another one.
        return createPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_delete_account"), container, false);

        backButton = (ImageView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
        contentTitleView = (TextView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_content_title"));
        contentView = (TextView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_content"));
        bottomLayout = (RelativeLayout) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rl_bottom"));
        cancelButton = (Button) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_cancel"));
        confirmButton = (Button) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_ok"));

        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // An empty cached string skips parsing entirely and leaves the layout's own texts in
        // place.
        String initbeanstr = (String) SPUtils.get(getActivity(), "initbeforebean数据", "");
        if (!TextUtils.isEmpty(initbeanstr)) {
            // Each level of the parsed object is null-checked, so a failed parse or a partial
            // payload also leaves the defaults.
            InitBeforeBean initBeforeBean = JsonUtils.fromJson(initbeanstr, InitBeforeBean.class);
            if (initBeforeBean != null
                    && initBeforeBean.getData() != null
                    && initBeforeBean.getData().getLogoutDetail() != null) {
                contentTitleView.setText(initBeforeBean.getData().getLogoutDetail().getGameTitle());
                contentView.setText(initBeforeBean.getData().getLogoutDetail().getGameText());
                commitText = initBeforeBean.getData().getLogoutDetail().getCommitText();

                // Type 1 hides the bottom section; every other value, such as 0 or 2, shows it.
                if (initBeforeBean.getData().getLogoutDetail().getType() == 1) {
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            getFragmentManager().popBackStack();
        } else if (v == cancelButton) {
            getFragmentManager().popBackStack();
        } else if (v == confirmButton) {
            // The next screen goes into the container that holds this fragment's view, so the view
            // must still be attached when confirm is tapped.
            ViewGroup container = (ViewGroup) getView().getParent();
            DeleteAccountRealNameFragment deleteAccountRealNameFragment = new DeleteAccountRealNameFragment();
            Bundle bundle = new Bundle();
            bundle.putString(DeleteAccountRealNameFragment.KEY_SUCCESS_TIPS, commitText);
            deleteAccountRealNameFragment.setArguments(bundle);
            // Adding to the back stack lets back on the verification screen return here.
            // commitAllowingStateLoss also commits after the activity has saved state, though such
            // a transaction can be lost on restore.
            getFragmentManager().beginTransaction()
                    .replace(container.getId(), deleteAccountRealNameFragment)
                    .addToBackStack("DeleteAccountRealNameFragment")
                    .commitAllowingStateLoss();
        }
    }

    protected DeleteAccountPresenter createPresenter() {
        return new DeleteAccountPresenter(this);
    }
}
