/*
 * Shows a list of notices that arrives as NoticeBean events over EventBus, and reports each notice
 * the user opens as read. onCreateView registers the fragment with EventBus and onDestroyView
 * unregisters it, so events reach onEventMainThread only while a view exists. onEventMainThread
 * swaps the notice list into the adapter. Tapping a row opens its URL in TwCommonWebActivity and
 * sends a "notice_read" request. When that request succeeds, the code posts a RedPointShowEvent
 * and redraws the list. A one-shot global layout listener sends an interval report once the
 * fragment is first laid out while visible.
 */
package com.eltator.gamesdk.internal.usercenter.eltator;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.com.BaseListAdapter;
import com.eltator.gamesdk.com.ViewHolder;
import com.eltator.gamesdk.eventbus.event.RedPointShowEvent;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.NoticeBean;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

/**
 * 描述：    消息列表
 */
public class NoticeListFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener{

    /**
     * 上下文
     */
    private Context context;

    /**
     * 根布局
     */
    private View rootView;

    /**
     * 列表控件
     */
    private ListView listView;

    private String pageUrl;

    private String pageTitle;

    /**
     * 列表适配器
     */
    private BaseListAdapter<NoticeBean.DataBean> adapter;
    private WebView webView;
    private final int enabledFlag = 1;
    private final int disabledFlag = 0;

    /**
     * Both attach overloads store the context because older platforms call only
     * onAttach(Activity), while newer ones call onAttach(Context); the adapter and the item click
     * handler depend on this field.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered again on every view creation; the matching unregister is in onDestroyView.
        EventBus.getDefault().register(this);
        // The root view is kept across view recreation, so the layout is inflated only once per
        // fragment instance.
        if (null == rootView) {
            rootView = inflater.inflate(TwUtils.addRInfo("layout", "eltator_fragment_notice_list"), null);
        }
        //防止多次加载控件抛出异常
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs on every view creation and builds a fresh adapter, so rows stay empty until the
        // next NoticeBean event sets data.
        setupListView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        return rootView;
    }

    /**
     * 配置列表
     */
    private void setupListView() {
        listView = (ListView) rootView.findViewById(TwUtils.addRInfo("id", "listView"));
        if (null != listView) {
            listView.setBackgroundColor(Color.WHITE);
            listView.setCacheColorHint(Color.WHITE);
            listView.setVerticalFadingEdgeEnabled(false);
            listView.setHorizontalFadingEdgeEnabled(false);
        }
        adapter = new BaseListAdapter<NoticeBean.DataBean>(context, TwUtils.addRInfo("layout", "eltator_item_notice")) {
            @Override
            public void convert(ViewHolder vh, NoticeBean.DataBean data, int position, View view) {
                vh.setText(TwUtils.addRInfo("id", "eltator_tv_time"), data.getTdate());
                vh.setText(TwUtils.addRInfo("id", "eltator_tv_title"), data.getTitle());
                // A read flag of 0 gets one text colour and 1 another; any other value sets no
                // colour, so a recycled row keeps whatever colour it last had.
                if (data.getRead() == 0) {
                    Log.i("ExampleSdk", "第" + position + "条消息" + "未读");
                    vh.setTextColor(TwUtils.addRInfo("id", "eltator_tv_time"), 0xFFFF9A17);
                    vh.setTextColor(TwUtils.addRInfo("id", "eltator_tv_title"), 0xFFFF9A17);
                } else if (data.getRead() == 1) {
                    Log.i("ExampleSdk", "第" + position + "条消息" + "已读");
                    vh.setTextColor(TwUtils.addRInfo("id", "eltator_tv_time"), 0xFF616161);
                    vh.setTextColor(TwUtils.addRInfo("id", "eltator_tv_title"), 0xFF616161);
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the adapter at the tapped position, so it matches the row
                // the user sees.
                final NoticeBean.DataBean dataBean = (NoticeBean.DataBean) parent.getAdapter().getItem(position);
                context.startActivity(new Intent(context, TwCommonWebActivity.class)
                        .putExtra("url", dataBean.getURL()));
                //网络请求，上报已读消息
                TwHttpUtils.getInstance().postDATAS_URL()
                        .addDo("notice_read")
                        .addParams("uname", TwBaseInfo.gSessionObj.getUname())
                        .addParams("notice_id", dataBean.getNotice_id())
                        .build()
                        .execute(new Callback<BaseData>(BaseData.class) {
                            @Override
                            protected void onError(int errorCode, String errorMsg) {
                            }

                            @Override
                            protected void onNext(BaseData data) {
                                Log.i("ExampleSdk", "已读消息上报成功 : " + dataBean.getNotice_id());
                                // The row's read flag is not changed here, so the redraw rebuilds
                                // rows from the adapter's current data.
                                EventBus.getDefault().post(new RedPointShowEvent("0"));
                                if (null != adapter) {
                                    adapter.notifyDataSetChanged();
                                }

                            }
                        });
            }
        });

    }

    /**
     * 接收消息列表数据
     *
     * @param bean 解析的数据
     */
    public void onEventMainThread(NoticeBean bean) {

        // A null event is ignored, and the current list is kept; otherwise the adapter's data is
        // replaced as a whole.
        if (null != bean) {

            adapter.setData(bean.getData());
        }

    }

    //布局显示后上报一次，并移除监听
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onGlobalLayout() {
        // Layout passes can run before the fragment is visible; the listener stays attached until
        // a pass sees it visible, so the report is sent once.
        if (isVisible()) {
            LogReportUtils.getDefault().onIntervalReport("500");
            if (rootView != null) {
                // removeOnGlobalLayoutListener needs API 16, which is why the method carries the
                // RequiresApi annotation.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
