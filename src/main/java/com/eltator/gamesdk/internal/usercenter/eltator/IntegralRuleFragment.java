/*
 * Displays a static points-rules page inflated from a layout resource. Its only interaction is the
 * back arrow, which pops the fragment off the back stack.
 */
package com.eltator.gamesdk.internal.usercenter.eltator;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 积分规则
 */
public class IntegralRuleFragment extends AbsFragmentController implements View.OnClickListener {
    private ImageView backImage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(),"layout","eltator_fragment_integral_rule"), container, false);
        backImage = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_iv_back"));
        backImage.setOnClickListener(this);
        return view;
    }

    @Override
    protected AbsViewModel provide() {
        // No view model: the page has no data to load or submit.
        return null;
    }

    @Override
    public void onClick(View v) {
        // Only the back image has this listener, so no other click reaches here.
        if(v == backImage){
            getFragmentManager().popBackStack();
        }
    }
}
