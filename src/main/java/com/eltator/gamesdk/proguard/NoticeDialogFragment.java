/*
 * Presents a notice dialog with two tabs that switch between a new-notice fragment and a
 * notice-list fragment, both hosted in one child container. onCreate registers on EventBus and
 * adds or recovers the two children. It then requests "get_gg" notices, and each reply is posted
 * back on EventBus as a NoticeBean. A RedPointShowEvent repeats that request. Switching tabs hides
 * one child and shows the other, logs a report code, and recolours the buttons for some channels.
 */
package com.eltator.gamesdk.proguard;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.eventbus.event.RedPointShowEvent;
import com.eltator.gamesdk.internal.usercenter.eltator.NoticeFragment;
import com.eltator.gamesdk.internal.usercenter.eltator.NoticeListFragment;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.NoticeBean;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

/**
 * 公告
 */
public class NoticeDialogFragment extends BaseDialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup noticeTabGroup;
    private RadioButton newNoticeButton;
    private RadioButton historyButton;
    private ImageView closeButton;
    private TextView titleView;
    /**
     * Both children are assigned in setupFragments during onCreate. onCheckedChanged hides and
     * shows them, so it depends on that having run.
     */
    private NoticeListFragment noticeListFragment;
    private NoticeFragment newMessageFragment;
    private String text;


    @Override
    public String getLayoutId() {
        // Returns a layout resource name, not an id.
        return "eltator_dialog_notice";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate means a RedPointShowEvent can already reach this
        // dialog while it is still being set up.
        EventBus.getDefault().register(this);
        // super.onCreate restores the children first, so setupFragments can find them by tag.
        super.onCreate(savedInstanceState);
        setupFragments(savedInstanceState);
    }

    private void setupFragments(Bundle savedInstanceState) {
        final FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        // After recreation the child manager restores both fragments under these tags. Looking
        // them up instead of adding new ones avoids stacking duplicates in eltator_fl_notice.
        if (savedInstanceState != null) {
            noticeListFragment = (NoticeListFragment) childFragmentManager.findFragmentByTag("noticeListFragment");
            newMessageFragment = (NoticeFragment) childFragmentManager.findFragmentByTag("newMessageFragment");
        } else {
            newMessageFragment = new NoticeFragment();
            noticeListFragment = new NoticeListFragment();
            fragmentTransaction.add(TwUtils.addRInfo("id", "eltator_fl_notice"), newMessageFragment, "newMessageFragment");
            fragmentTransaction.add(TwUtils.addRInfo("id", "eltator_fl_notice"), noticeListFragment, "noticeListFragment");
        }
        // Commits even in the restored branch, where nothing was added, which yields an empty
        // transaction.
        fragmentTransaction.commit();
        loadNotices();
    }

    private void loadNotices() {
        // Runs once from onCreate and again for each RedPointShowEvent. Sends type "1" and the
        // session's user name.
        TwHttpUtils.getInstance().postDATAS_URL().addDo("get_gg")
                .addParams("type", "1")
                .addParams("uname", TwBaseInfo.gSessionObj.getUname())
                .build()
                .execute(new Callback(NoticeBean.class) {
                    @Override
                    protected void onNext(BaseData data) {
                        postNotice((NoticeBean) data);
                    }

                    // Failures are dropped silently, so nothing is posted until a later
                    // RedPointShowEvent triggers another request that succeeds.
                    @Override
                    protected void onError(int code, String msg) {

                    }
                });
    }

    protected void postNotice(NoticeBean bean) {
        // Posts the bean to every EventBus subscriber for NoticeBean, so this dialog never passes
        // notices to its children directly.
        EventBus.getDefault().post(bean);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Uses the child manager because both notice fragments were added there under the
        // eltator_fl_notice container.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        //看其他公告(新公告)
        if (checkedId == newNoticeButton.getId()) {
            LogReportUtils.getDefault().onIntervalReport("470");//新公告切换上报
            // The blue scheme is applied only when the channel id is neither "1" nor "68" and
            // isEltator is false. Otherwise the layout's own colours stay.
            if (!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()) {//非贪玩渠道换用蓝色配色
                newNoticeButton.setBackgroundColor(0xFF3389EC);
                newNoticeButton.setTextColor(Color.WHITE);
                historyButton.setBackgroundColor(Color.WHITE);
                historyButton.setTextColor(0xFF3389EC);
            }
            transaction.hide(noticeListFragment);
            transaction.show(newMessageFragment);
            // commitAllowingStateLoss keeps a tab change that arrives after the state is saved
            // from throwing. The hide and show are then lost if the dialog is restored.
            transaction.commitAllowingStateLoss();
            //历史公告
        } else if (checkedId == historyButton.getId()) {
            LogReportUtils.getDefault().onIntervalReport("490");//历史公告切换上报
            if (!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()) {//非贪玩渠道换用蓝色配色
                historyButton.setBackgroundColor(0xFF3389EC);
                historyButton.setTextColor(Color.WHITE);
                newNoticeButton.setBackgroundColor(Color.WHITE);
                newNoticeButton.setTextColor(0xFF3389EC);
            }
            transaction.hide(newMessageFragment);
            transaction.show(noticeListFragment);
            transaction.commitAllowingStateLoss();
        }
    }


    @Override
    public void initView(View view) {
        noticeTabGroup = (RadioGroup) view.findViewById(TwUtils.addRInfo("id", "eltator_rg_notice"));
        newNoticeButton = (RadioButton) view.findViewById(TwUtils.addRInfo("id", "eltator_rb_new_notice"));
        historyButton = (RadioButton) view.findViewById(TwUtils.addRInfo("id", "eltator_rb_select_history"));
        // The listener is attached before setChecked below. If the new-notice button is not
        // already checked in the layout, that call fires onCheckedChanged, which reports "470" and
        // hides the list fragment.
        noticeTabGroup.setOnCheckedChangeListener(this);
        newNoticeButton.setChecked(true);
        closeButton = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeButton.setOnClickListener(this);
        titleView = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
        if (!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()) {//非贪玩渠道换用蓝色配色
            // Clearing the drawable first lets the plain blue colour replace the layout's
            // background. setBackground exists only from API 16.
            titleView.setBackground(null);
            titleView.setBackgroundColor(0xFF3389EC);
        }

    }


    @Override
    public void onClick(View v) {
        // Clicks from views other than the close button are ignored.
        if (closeButton == v) {
            dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * EventBus delivers this on the main thread, so loadNotices is started from there.
     */
    public void onEventMainThread(RedPointShowEvent event) {
        loadNotices();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy to pair with the register in onCreate, so the dialog keeps
        // receiving events while its view is torn down and recreated.
        EventBus.getDefault().unregister(this);
    }
}
