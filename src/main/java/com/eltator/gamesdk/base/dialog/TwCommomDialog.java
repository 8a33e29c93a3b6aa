/*
 * Reusable confirm dialog with a title, scrolling content and up to two buttons, set up through
 * chained setters before it is shown. The setters only store values in fields; initView applies
 * them when the view is created, fills in default button texts, and makes any button without a
 * listener dismiss the dialog. getDefault hands out one shared instance, so values set for one use
 * stay for the next unless overwritten. onStart resizes the window after the base class does, and
 * setDisplayType(LANDSCAPE_BIG) widens it in landscape.
 */
package com.eltator.gamesdk.base.dialog;

import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

public class TwCommomDialog extends BaseCustomDialogFragment {

    //横屏时按屏幕宽度显示
    public static final int LANDSCAPE_BIG = 1;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_commom";
    }


    private static TwCommomDialog defaultInstance;

    /**
     * Double-checked locking creates the single instance on the first call; every later call
     * returns that same object, with its fields as last set.
     */
    public static TwCommomDialog getDefault() {
        if (defaultInstance == null) {
            synchronized (TwCommomDialog.class) {
                if (defaultInstance == null) {
                    defaultInstance = new TwCommomDialog();
                }
            }
        }
        return defaultInstance;
    }


    private String title;

    private String content;

    /**
     * A value of -1 keeps the layout's text size; any other value is applied in dp.
     */
    private int mContentSize = -1;

    private View.OnClickListener liftClickListener;

    private View.OnClickListener rightClickListener;

    private String leftBtnText;

    private String rightBtnText;

    private boolean isShowOneBtn = false;   //隐藏右边的b按钮

    private boolean isHiddenAllBtn = false; //隐藏所有的button

    /**
     * Only LANDSCAPE_BIG changes the sizing; any other value gets the default sizes in onStart.
     */
    private int mType = 0;

    private TextView eltator_tv_dialog_title;

    private TextView eltator_tv_dialog_content;

    private TextView eltator_tv_dialog_lift;

    private TextView eltator_tv_dialog_right;
    private View.OnClickListener titleClickListener;


    @Override
    public void onStart() {
        // super.onStart sets its own size first, and the setLayout calls below replace it.
        super.onStart();
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        if (null != getDialog() && null != getDialog().getWindow()) {
            // On a 1920x1080 landscape screen, LANDSCAPE_BIG gives 1440x756 and the default gives
            // 810x756; on a 1080x1920 portrait screen both give 810x756.
            if (outMetrics.widthPixels > outMetrics.heightPixels) {
                if (mType == LANDSCAPE_BIG) {
                    getDialog().getWindow().setLayout((int) (outMetrics.widthPixels * 0.75), (int) (outMetrics.heightPixels * 0.70));
                } else {
                    getDialog().getWindow().setLayout((int) (outMetrics.heightPixels * 0.75), (int) (outMetrics.heightPixels * 0.70));
                }
            } else {
                getDialog().getWindow().setLayout((int) (outMetrics.widthPixels * 0.75), (int) (outMetrics.widthPixels * 0.70));
            }

        }
    }

    public TwCommomDialog setDisplayType(int mType) {
        this.mType = mType;
        return this;
    }


    /**
     * Forwards to DialogFragment.setCancelable so the call can be chained.
     */
    public TwCommomDialog setDiaCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    public TwCommomDialog setShowOneBtn(boolean isShowOneBtn) {
        this.isShowOneBtn = isShowOneBtn;
        return this;
    }

    public TwCommomDialog setHiddenAllBtn(boolean isHiddenAllBtn) {
        this.isHiddenAllBtn = isHiddenAllBtn;
        return this;
    }

    public TwCommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public TwCommomDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public TwCommomDialog setContentTextSize(int contentSize) {
        this.mContentSize = contentSize;
        return this;
    }

    public TwCommomDialog setLiftClickListener(View.OnClickListener liftClickListener) {
        this.liftClickListener = liftClickListener;
        return this;
    }

    public TwCommomDialog setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        return this;
    }

    public TwCommomDialog setLeftBtnText(String leftBtnText) {
        this.leftBtnText = leftBtnText;
        return this;
    }

    public TwCommomDialog setRightBtnText(String rightBtnText) {
        this.rightBtnText = rightBtnText;
        return this;
    }

    public TwCommomDialog setClickTitleListern(View.OnClickListener titleListern) {
        this.titleClickListener = titleListern;
        return this;
    }

    @Override
    public void initView(View mView) {

        // The defaults are written back into the fields, so on the shared instance they remain
        // after this showing.
        if (TextUtils.isEmpty(leftBtnText)) {
            leftBtnText = "确定";
        }

        if (TextUtils.isEmpty(rightBtnText)) {
            rightBtnText = "取消";
        }


        eltator_tv_dialog_title = (TextView) mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_dialog_title"));
        // When no title is set, the layout's own title text stays.
        if (!TextUtils.isEmpty(title)) {
            eltator_tv_dialog_title.setText(title);
        }

        if (null != titleClickListener) { //设置标题的点击事件
            eltator_tv_dialog_title.setOnClickListener(titleClickListener);
        }

        eltator_tv_dialog_content = (TextView) mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_dialog_content"));
        if (mContentSize != -1) {
            eltator_tv_dialog_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mContentSize);
        }
        // The content is set even when it is null; ScrollingMovementMethod lets long content
        // scroll inside the view.
        eltator_tv_dialog_content.setText(content);
        eltator_tv_dialog_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        eltator_tv_dialog_lift = (TextView) mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_dialog_lift"));
        eltator_tv_dialog_lift.setText(leftBtnText);

        // Without a listener, a button just dismisses the dialog; a supplied listener replaces
        // that, so it has to dismiss the dialog itself if it should close.
        if (null != liftClickListener) {
            eltator_tv_dialog_lift.setOnClickListener(liftClickListener);
        } else {
            eltator_tv_dialog_lift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        eltator_tv_dialog_right = (TextView) mView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_dialog_right"));
        eltator_tv_dialog_right.setText(rightBtnText);
        if (null != rightClickListener) {
            eltator_tv_dialog_right.setOnClickListener(rightClickListener);
        } else {
            eltator_tv_dialog_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        // isShowOneBtn hides only the right button; isHiddenAllBtn hides both, so it wins when
        // both are set.
        if (isShowOneBtn) {
            eltator_tv_dialog_right.setVisibility(View.GONE);
        }
        if (isHiddenAllBtn) {
            eltator_tv_dialog_lift.setVisibility(View.GONE);
            eltator_tv_dialog_right.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // Always dismisses with state loss allowed, skipping the isStateSaved check of the base
        // class.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
