/*
 * Shows the player's claimed gift codes in a list and reports a page view once the page is on
 * screen. Each onCreateView reuses or inflates the root view, builds a fresh adapter and issues a
 * "gamecode" request. The reply runs through handleGiftCodes, which keeps only claimed entries
 * before handing them to the adapter. A GiftDatas event posted on EventBus triggers the same
 * reload, and tapping a row opens GiftCodeDialog with that row's code.
 */
package com.eltator.gamesdk.proguard;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.eltator.gamesdk.com.BaseListAdapter;
import com.eltator.gamesdk.com.ViewHolder;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.GiftDatas;
import com.eltator.gamesdk.net.model.GiftFragmentJBean;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

/**
 * 我的礼包码
 */
public class GiftCodeFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener{

    /**
     * Set in onAttach to the host Activity. loadGiftCodes casts it back to Activity for the
     * progress-dialog argument, so it must be attached before any request is made.
     */
    private Context context;
    private View rootView;
    private ListView listView;
    protected BaseListAdapter<GiftDatas> adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Receives GiftDatas events, and each one triggers a reload of the code list. The
        // unregister is in onDestroyView.
        EventBus.getDefault().register(this);
        // The inflated view is kept across onCreateView calls, so returning to this fragment does
        // not inflate the layout again. It is inflated with a null parent, so no container layout
        // params are applied to it.
        if (rootView == null) {
            rootView = inflater.inflate(TwUtils.addRInfo("layout", "eltator_fragment_number_case"), null);
        }
        // A View can have only one parent, so a reused rootView still held by its old container
        // must be detached before the framework adds it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs on every onCreateView, so each view creation builds a new adapter and sends a new
        // request.
        setupListView();
        // The listener removes itself in onGlobalLayout once the fragment is visible, so each view
        // creation yields at most one report.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        return rootView;
    }

    private void setupListView() {
        listView = (ListView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_lv_number_case"));
        // Each row binds four text fields from a GiftDatas item: name, end date, content and code.
        adapter = new BaseListAdapter<GiftDatas>(context, TwUtils.addRInfo("layout", "eltator_item_number_case")) {
            @Override
            public void convert(ViewHolder helper, GiftDatas item, int position, View view) {
                helper.setText(TwUtils.addRInfo("id", "eltator_tv_gift_name"), item.getName());
                helper.setText(TwUtils.addRInfo("id", "eltator_tv_end_time"), item.getE_date());
                helper.setText(TwUtils.addRInfo("id", "eltator_tv_gift_content"), item.getContent());
                helper.setText(TwUtils.addRInfo("id", "eltator_tv_gift_code"), item.getCode());
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read back through the AdapterView's own adapter at the clicked
                // position, not from a separate list.
                GiftDatas item = (GiftDatas) parent.getAdapter().getItem(position);
                GiftCodeDialog dialog = new GiftCodeDialog(item.getCode());
                dialog.show(getFragmentManager(), "twGetGiftCodeDialog");
            }
        });
        loadGiftCodes();
    }

    public void onEventMainThread(GiftDatas gd) {
        loadGiftCodes();
    }

    /**
     * Sends the session's user name, session id, uid and the device parameters, with the progress
     * dialog turned off. getActivity() must be non-null here because the device parameters are
     * read from its base context.
     */
    private void loadGiftCodes() {
        TwHttpUtils.getInstance().postDATAS_URL().addDo("gamecode")
                .addParams("uname", TwBaseInfo.gSessionObj.getUname())
                .isShowprogressDia(false, (Activity) context)
                .addParams("phpsessid", TwBaseInfo.gSessionObj.getSessionid())
                .addParams("from", "u8")
                .addParams("device_id", Util.getDeviceParams(getActivity().getBaseContext()))
                .addParams("userid", TwBaseInfo.gSessionObj.getUid())
                .build()
                .execute(new Callback(GiftFragmentJBean.class) {
                    @Override
                    protected void onNext(BaseData data) {
                        handleGiftCodes((GiftFragmentJBean) data);
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        // The reply can arrive after the fragment has left its Activity, so the
                        // toast is shown only while an Activity exists and is not finishing.
                        if (GiftCodeFragment.this.getActivity() != null && !(GiftCodeFragment.this.getActivity().isFinishing())) {
                            Toast.makeText(GiftCodeFragment.this.getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }


                });
    }

    /**
     * Mutates the list inside data and then passes that same list to the adapter.
     */
    protected void handleGiftCodes(GiftFragmentJBean data) {
        //倒序取出已领取的礼包码
        for (int i = data.getData().size() - 1; i >= 0; i--) {
            if (data.getData().get(i).getHad() != 1) {
                data.getData().remove(i);
            }
        }
        adapter.setData(data.getData());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onCreateView, so a recreated view does not register twice.
        EventBus.getDefault().unregister(this);
    }

    //进入界面调用
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onGlobalLayout() {
        // onGlobalLayout can fire before the fragment is visible. In that case the listener stays
        // attached and the check repeats on the next layout pass. removeOnGlobalLayoutListener
        // exists only from API 16, hence the annotation.
        if (isVisible()) {
            LogReportUtils.getDefault().onIntervalReport("450");//将礼包码页面上报
            if (rootView != null) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }
}
