/*
 * Shows the player's gift codes in a list, lets them claim one, and opens a detail dialog when a
 * row is tapped. Each time the view is created, the fragment reuses one inflated root view, builds
 * a new adapter and loads the list from the server with a progress dialog. Claiming posts a
 * request for the code. On success the list is reloaded quietly, the claimed gift is posted on the
 * EventBus and the code is shown in a dialog. The context captured in onAttach builds the adapter
 * and shows the list's progress dialog, so onAttach must run before onCreateView, as the fragment
 * lifecycle ensures.
 */
package com.eltator.gamesdk.proguard;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.eltator.gamesdk.com.BaseListAdapter;
import com.eltator.gamesdk.com.ViewHolder;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.GiftCodeJBean;
import com.eltator.gamesdk.net.model.GiftDatas;
import com.eltator.gamesdk.net.model.GiftFragmentJBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

public class GiftBagFragment extends Fragment {
    /**
     * Inflated once and kept across view recreations; onCreateView detaches it from any earlier
     * parent before returning it.
     */
    private View rootView;
    private ListView listView;
    private Context context;

    /**
     * Replaced on each initList call; loadGiftList's callback reads this field when the response
     * arrives, so it fills whichever adapter is current then.
     */
    private BaseListAdapter<GiftDatas> adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so nothing is attached here; the framework adds the returned
        // view to the container itself.
        if (rootView==null){
            rootView = inflater.inflate(TwUtils.addRInfo("layout","eltator_fragment_gift_bag"),null );
        }
        // A kept root may still belong to an earlier container, and a view with a parent cannot be
        // added again without throwing, so it is removed first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent!=null){
            parent.removeView(rootView);
        }
        // Runs on every view creation, so each return to the fragment rebuilds the adapter and
        // reloads the list from the server with a progress dialog.
        initList();

        return  rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the adapter and for loadGiftList's progress dialog, which casts it back to
        // Activity.
        context= activity;
    }

    private void initList() {
        listView = (ListView) rootView.findViewById(TwUtils.addRInfo("id","eltator_lv_gift_bag"));
        // Fading edges are turned off in both directions; the adapter setup below requires the
        // list id to be present in the layout.
        if(null != listView) {
            listView.setVerticalFadingEdgeEnabled(false);
            listView.setHorizontalFadingEdgeEnabled(false);
        }


        // Each row binds one GiftDatas item, and the button state is chosen in priority order:
        // claimed, then none left, then claimable. For example, had == 1 with num "0" shows the
        // claimed label, not the none-left label.
        adapter = new BaseListAdapter<GiftDatas>(context, TwUtils.addRInfo("layout","eltator_item_gift_bag")) {
            @Override
            public void convert(ViewHolder holder, final GiftDatas item, int position, View convertView) {

                holder.setText(TwUtils.addRInfo("id","eltator_tv_gift_name"),item.getName());
                holder.setText(TwUtils.addRInfo("id","eltator_main_text_content"),item.getContent());
                // The remaining count and the deadline are prefixed with Chinese labels meaning
                // remaining amount and deadline date.
                holder.setText(TwUtils.addRInfo("id","eltator_tv_gift_surplus"),"剩余量:"+item.getNum());
                holder.setText(TwUtils.addRInfo("id","eltator_tv_gift_deadline"),"截止日期:"+item.getE_date());
                holder.setImage(TwUtils.addRInfo("id","eltator_gift_gameicon"),item.getImg());
                if (item.getHad()==1){
                    holder.setText(TwUtils.addRInfo("id","eltator_btn_getgift"),"已领取");
                    holder.setEnabled(TwUtils.addRInfo("id","eltator_btn_getgift"),false) ;
                }
                else  if (item.getNum().equals("0")){
                    holder.setText(TwUtils.addRInfo("id","eltator_btn_getgift"),"已领完");
                    holder.setEnabled(TwUtils.addRInfo("id","eltator_btn_getgift"),false) ;
                }else {
                    holder.setText(TwUtils.addRInfo("id","eltator_btn_getgift"),"领取");
                    holder.setEnabled(TwUtils.addRInfo("id","eltator_btn_getgift"),true) ;
                }
                // The listener is set on every bind, even when the button is disabled; a disabled
                // view does not deliver clicks, so only claimable rows reach requestGameCode.
                holder.setOnClickListener(TwUtils.addRInfo("id","eltator_btn_getgift"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogReportUtils.getDefault().onIntervalReport("430");
                        requestGameCode(item);
                    }
                });
            }
        };
        listView.setAdapter(adapter);

        // Tapping a row opens its detail dialog with the item the list's adapter holds at that
        // position.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogReportUtils.getDefault().onIntervalReport("420");
                GiftDatas gift= (GiftDatas) parent.getAdapter().getItem(position);
                new GiftContentDialog(gift).show(getFragmentManager(),"twGiftContentDialog");
            }
        });
        // The first load shows a progress dialog; the reload after a claim passes false and
        // refreshes without one.
        loadGiftList(true);
    }



    /**
     * Posts a get_gamecode request for one gift, identified by its hd value, together with the
     * session's user name, session id, user id and device parameters, and shows a progress dialog
     * meanwhile.
     */
    private void requestGameCode(final GiftDatas giftDatas) {
        TwHttpUtils.getInstance().postDATAS_URL()
                .addDo("get_gamecode")
                .addParams("username", TwBaseInfo.gSessionObj.getUname())
                .isShowprogressDia(true,getActivity())
                .addParams("phpsessid", TwBaseInfo.gSessionObj.getSessionid())
                .addParams("from", "u8")
                .addParams("hd", giftDatas.getHd())
                .addParams("device_id", Util.getDeviceParams(getActivity().getBaseContext()))
             .addParams("userid",TwBaseInfo.gSessionObj.getUid())
                .build()
                .execute(new Callback(GiftCodeJBean.class) {
                    // The Callback was built with GiftCodeJBean.class, so onNext casts the data it
                    // receives to that type.
                    @Override
                    protected void onNext(BaseData baseData) {
                        onCodeReceived((GiftCodeJBean) baseData);
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        // An error only shows its message; the list stays as it was.
                        ToastUtils.toastShow(getActivity(), msg);
                    }

                    protected void onCodeReceived(GiftCodeJBean jBean) {
                        // The player left the list before the answer: nothing is left to update.
                        if (!isAdded()) {
                            return;
                        }
                        // Reloads without a progress dialog, so the claimed state and the new
                        // remaining count come from the server instead of being changed locally.
                        loadGiftList(false);
                        Log.i("giftDatas",jBean.getCode());
                        // Posts the row's own item object, not an entry from the reloaded list.
                        EventBus.getDefault().post(giftDatas);
                        new GiftCodeDialog(jBean.getCode()).show(getFragmentManager(),"twGetGiftCodeDialog");
                    }
                });
    }


    /**
     * Fetches the gift list with the gamecode action and replaces the adapter's data with the
     * result; isDia decides whether a progress dialog shows. This request sends the user as uname,
     * while get_gamecode sends username.
     */
    private void loadGiftList(boolean isDia) {
        TwHttpUtils.getInstance().postDATAS_URL()
                .addDo("gamecode")
                .addParams("uname", TwBaseInfo.gSessionObj.getUname())
                .isShowprogressDia(isDia,(Activity)context)
                .addParams("phpsessid", TwBaseInfo.gSessionObj.getSessionid())
                .addParams("from", "u8")
                .addParams("device_id", Util.getDeviceParams(getActivity().getBaseContext()))
                .addParams("userid",TwBaseInfo.gSessionObj.getUid())
                .build()
                .execute(new Callback(GiftFragmentJBean.class) {
                    @Override
                    protected void onNext(BaseData baseData) {
                        onGiftListReceived((GiftFragmentJBean) baseData);
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        // 提示信息
                        Toast.makeText(TwBaseInfo.gContext, msg, Toast.LENGTH_SHORT).show();
                    }

                    protected void onGiftListReceived(GiftFragmentJBean jBean) {
                        // Hands the whole response list to the adapter; there is no isAdded check
                        // here, so a late response still updates the adapter object.
                        adapter.setData(jBean.getData());
                    }
                });
    }


}
