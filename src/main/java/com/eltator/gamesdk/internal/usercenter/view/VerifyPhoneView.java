/*
 * A RelativeLayout that lets a logged-in user confirm their phone number with a verification code.
 * It resolves its layout and views by resource name, shows the session phone masked and read-only,
 * and sends "get code" and "confirm" clicks to a VerifyCodePresenter that is given this view.
 * showCodeResult, showError and onVerifySuccess take the results of those requests. A code result
 * starts a 60-second countdown on the get-code text, and a successful check is passed to the
 * OnVerifyCodeListener. setType should be called before any click, because both requests carry the
 * stored type.
 */
package com.eltator.gamesdk.internal.usercenter.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.internal.usercenter.eltator1.VerifyCodePresenter;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.LoadingDialog;

public class VerifyPhoneView extends RelativeLayout implements View.OnClickListener {

    private EditText phoneEditText;
    private EditText codeEditText;
    private TextView getCodeText;
    private Button confirmButton;
    private TextView serviceText;
    private CountDownTimer countDownTimer;
    private VerifyCodePresenter presenter;
    /**
     * Set only through setType and sent unchanged with both the send and the check request; it is
     * null until setType runs.
     */
    private String codeType;
    private OnVerifyCodeListener verifyCodeListener;
    /**
     * Read from the cached init data. It stays null when that data or its customer section is
     * missing, and onClick treats null as not configured.
     */
    private String customerServiceUrl;

    /**
     * Label counter for the countdown. onTick displays it and then decrements it, and onFinish
     * resets it so a later countdown again starts at 60.
     */
    private int countdownSeconds=60;

    public VerifyPhoneView(Context context) {
        this(context, null);
    }

    public VerifyPhoneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyPhoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    private void initViews(Context context) {
        // The layout and every view id are looked up by resource name through TwUtils.addRInfo,
        // and the layout is inflated with this view as its root.
        LayoutInflater.from(context).inflate(TwUtils.addRInfo(context,"layout","eltator_view_verify_phone"),this);
        phoneEditText = (EditText) findViewById(TwUtils.addRInfo(context,"id","eltator_et_phone"));
        codeEditText = (EditText) findViewById(TwUtils.addRInfo(context,"id","eltator_et_verify_code"));
        getCodeText = (TextView) findViewById(TwUtils.addRInfo(context,"id","eltator_tv_get_code"));
        confirmButton = (Button) findViewById(TwUtils.addRInfo(context,"id","eltator_btn_ok"));
        serviceText = (TextView) findViewById(TwUtils.addRInfo(context,"id","eltator_tv_service"));

        getCodeText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        serviceText.setOnClickListener(this);

        // The presenter receives this view so it can call back into the result methods below.
        presenter = new VerifyCodePresenter(this);

        // Requires TwBaseInfo.gSessionObj to be set. A known phone is shown masked and made
        // unfocusable so it cannot be edited. An empty phone only raises a toast and leaves the
        // field editable.
        if (!TextUtils.isEmpty(TwBaseInfo.gSessionObj.getPhone())) {
            phoneEditText.setText(TwUtils.hideNumberForPhone(TwBaseInfo.gSessionObj.getPhone()));
            phoneEditText.setFocusable(false);
            phoneEditText.setFocusableInTouchMode(false);
        } else {
            ToastUtils.toastShow(getContext(), "手机号码信息获取异常");
        }

        // Cached init JSON stored under "INITLOGINDATA". The empty default skips parsing entirely.
        String info = (String) SPUtils.get(getContext(), "INITLOGINDATA","");
        if (!TextUtils.isEmpty(info)) {
            InitBean initBean = JsonUtils.fromJson(info, InitBean.class);
            // A cached init payload without a customer section leaves the URL null as well.
            if (initBean!=null && initBean.getData()!=null && initBean.getData().getCustomer()!=null) {
                customerServiceUrl = initBean.getData().getCustomer().getOnkf();
            }
        }

        // Runs 60000 ms with 1000 ms ticks. The first onTick shows "60 s" and each later tick
        // shows one less, until onFinish restores the label.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                getCodeText.setText(countdownSeconds + " s");
                countdownSeconds--;
            }

            @Override
            public void onFinish() {
                // Restores the original label, the orange colour and clickability, undoing what
                // showCodeResult changed.
                countdownSeconds = 60;
                getCodeText.setText("获取验证码");
                getCodeText.setClickable(true);
                getCodeText.setTextColor(Color.parseColor("#FFA201"));
            }
        };
    }

    public void setType(String type) {
        codeType = type;
    }

    /**
     * Called with the send result. It dismisses the loading dialog, toasts the returned message,
     * then starts the countdown and greys out the get-code text so it cannot be clicked again
     * until onFinish.
     */
    public void showCodeResult(BaseDataV2 data) {
        LoadingDialog.dismiss();
        ToastUtils.toastShow( getContext(), data.getErrorMessage());
        if (countDownTimer!=null) {
            countDownTimer.start();
            getCodeText.setClickable(false);
            getCodeText.setTextColor(Color.parseColor("#999999"));
        }
    }

    /**
     * Shows the numeric error code together with the message, e.g. "错误码：1001  msg".
     */
    public void showError(int errorCode, String errorMessage) {
        LoadingDialog.dismiss();
        ToastUtils.toastShow( getContext(), "错误码：" + errorCode + "  " + errorMessage);
    }


    /**
     * The listener is optional; with none set, a successful check only closes the loading dialog.
     */
    public void onVerifySuccess() {
        LoadingDialog.dismiss();
        if (verifyCodeListener!=null) {
            verifyCodeListener.onVerified();
        }
    }

    @Override
    public void onClick(View v) {
        // The loading dialog is shown after the request is sent. The cast requires this view's
        // context to be an Activity, otherwise a ClassCastException is thrown.
        if (v==getCodeText) {
            presenter.sendVerifyCode(TwBaseInfo.gSessionObj.getUname(),codeType);
            LoadingDialog.show((Activity)getContext());
        } else if (v==confirmButton) {
            // An empty code is rejected locally with a toast and no request is made. This path
            // shows no loading dialog.
            if (TextUtils.isEmpty(codeEditText.getText().toString())) {
                ToastUtils.toastShow(getContext(),"请输入验证码");
            } else {
                presenter.checkVerifyCode(codeEditText.getText().toString(),codeType);
            }
        } else if (v==serviceText) {
            // A null or empty URL only shows a toast. Otherwise the URL is passed to
            // TwCommonWebActivity under the extra key "url".
            if (TextUtils.isEmpty(customerServiceUrl)) {
                ToastUtils.toastShow(getContext(),"没配置客服信息");
            } else {
                Intent intent = new Intent(getContext(), TwCommonWebActivity.class);
                intent.putExtra("url",customerServiceUrl);
                getContext().startActivity(intent);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops further onTick and onFinish calls from touching the label after the
        // view leaves the window.
        if (countDownTimer!=null) {
            countDownTimer.cancel();
        }
    }

    public void setOnVerifyCodeListener(OnVerifyCodeListener listener) {
        verifyCodeListener = listener;
    }

    public interface OnVerifyCodeListener {
        public void onVerified();
    }
}
