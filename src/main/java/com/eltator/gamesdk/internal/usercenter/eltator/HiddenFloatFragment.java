/*
 * Shows a help screen with an animated GIF and one button that turns sensor-based hiding of the
 * floating button on or off. The on/off state is stored in SPUtils under SUPPORTSENSOR. The label
 * set in onCreateView and the toggle in onClick both read that same stored flag, so the choice
 * persists across launches. Toggling is only allowed when TurnHideSensorUtils reports that the
 * device supports the sensor; otherwise a toast is shown and nothing changes.
 */
package com.eltator.gamesdk.internal.usercenter.eltator;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.eltator.FloatButtonWindow;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TurnHideSensorUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 隐藏悬浮球
 */
public class HiddenFloatFragment extends AbsFragmentController implements View.OnClickListener {
    private ImageView backImage;
    private ImageView gifImage;
    private Button startHideButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(),"layout","eltator_fragment_hidden_float"), container, false);
        backImage = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_iv_back"));
        gifImage = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_iv_gif"));
        startHideButton = (Button) view.findViewById(TwUtils.addRInfo(getActivity(),"id","eltator_btn_start_hide"));

        backImage.setOnClickListener(this);
        startHideButton.setOnClickListener(this);

        // The drawable name is resolved to its resource id and boxed as an Integer, so Glide loads
        // it as a resource. asGif plays it as an animation and SOURCE caches the original data on
        // disk.
        Glide.with(getActivity()).load(Integer.valueOf(TwUtils.addRInfo(getActivity(),"drawable","eltator_gif_hide_float"))).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gifImage);
        // The label names the action the next tap will take: the cancel text when the flag is
        // already true, the enable text otherwise. A missing key reads as false.
        boolean isSupport = (boolean) SPUtils.get(getActivity(), SPUtils.SUPPORTSENSOR,false);
        if(isSupport){
            startHideButton.setText("取消隐藏");
        }else {
            startHideButton.setText("开启隐藏");
        }

        return view;
    }

    @Override
    protected AbsViewModel provide() {
        // No view model: this screen calls the utility singletons directly.
        return null;
    }

    @Override
    public void onClick(View v) {
        if(v == backImage){
            // Back simply pops this fragment off the fragment back stack.
            getFragmentManager().popBackStack();
        }else if(v == startHideButton){
            // The support check runs on every tap, before the stored flag is read or changed.
            if(TurnHideSensorUtils.getInstance().isSupportSensor(getActivity())){
                boolean isSupport = (boolean) SPUtils.get(getActivity(), SPUtils.SUPPORTSENSOR,false);
                if(isSupport){
                    // Turning off: the flag is cleared before the sensor listener is unregistered,
                    // and the label returns to the enable text.
                    SPUtils.put(getActivity(),SPUtils.SUPPORTSENSOR,false);
                    TurnHideSensorUtils.getInstance().unRegisterSensor();
                    ToastUtils.toastShow(getActivity(),"关闭隐藏悬浮球功能");
                    startHideButton.setText("开启隐藏");
                }else {
                    // Turning on: the flag is stored first, then the floating window is told to
                    // apply sensor hiding, and the label switches to the cancel text.
                    SPUtils.put(getActivity(),SPUtils.SUPPORTSENSOR,true);
                    FloatButtonWindow.getInstance().applySensorHide(true);
                    ToastUtils.toastShow(getActivity(),"开启隐藏悬浮球功能");
                    startHideButton.setText("取消隐藏");
                }

            }else {
                ToastUtils.toastShow(getActivity(),"设备尚不支持该功能");
            }
        }
    }
}
