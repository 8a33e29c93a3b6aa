/*
 * Lists game announcements. onCreateView builds an inline adapter that shows each item's title and
 * time, then asks AnnouncementViewModel for page 1 with PAGE_SIZE items; the view model answers
 * through showAnnouncements or showError. Tapping a row opens ChildPageWebViewFragment with that
 * item's HTML content and title in the same container. The new page is added to the back stack, so
 * back returns to this list.
 */
package com.eltator.gamesdk.internal.usercenter.eltator;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.com.BaseListAdapter;
import com.eltator.gamesdk.com.ViewHolder;
import com.eltator.gamesdk.internal.usercenter.viewmodel.AnnouncementViewModel;
import com.eltator.gamesdk.net.model.AnnouncementListBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 个人中心 公告：列出游戏公告，点击打开公告内容
 */
public class AnnouncementFragment extends AbsFragmentController {

    /**
     * Only page 1 is requested, so at most this many announcements are shown.
     */
    private static final int PAGE_SIZE = 20;

    private ListView listView;
    private TextView noDataTips;
    /**
     * Created in onCreateView and used by showAnnouncements, so results can be shown only after
     * the view exists.
     */
    private BaseListAdapter<AnnouncementListBean.Data.Item> adapter;

    @Override
    protected AbsViewModel provide() {
        return new AnnouncementViewModel(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_announcement"), container, false);
        listView = (ListView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_lv_announcement"));
        noDataTips = (TextView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_nodata_tips"));
        adapter = new BaseListAdapter<AnnouncementListBean.Data.Item>(getActivity(), TwUtils.addRInfo(getActivity(), "layout", "eltator_item_announcement")) {
            @Override
            public void convert(ViewHolder holder, AnnouncementListBean.Data.Item item, int position, View convertView) {
                holder.setText(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_title"), item.getTitle());
                holder.setText(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_time"), item.getTime());
            }
        };
        // The adapter is attached before the load starts, so results that arrive later have a list
        // to fill.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem reads the adapter's current data at the tapped position.
                AnnouncementListBean.Data.Item item = adapter.getItem(position);
                ChildPageWebViewFragment fragment = new ChildPageWebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString(ChildPageWebViewFragment.HTML_CONTENT_KEY, item.getContent());
                bundle.putString(ChildPageWebViewFragment.TITLE_KEY, item.getTitle());
                fragment.setArguments(bundle);
                // The container id comes from this fragment's parent view, so the web page takes
                // the same slot; the back-stack entry is tagged ChildPageWebViewFragment.TAG.
                getFragmentManager().beginTransaction()
                        .replace(((ViewGroup) getView().getParent()).getId(), fragment)
                        .addToBackStack(ChildPageWebViewFragment.TAG)
                        .commitAllowingStateLoss();
            }
        });
        ((AnnouncementViewModel) viewModel).loadAnnouncement(1, PAGE_SIZE);
        return rootView;
    }

    /**
     * A non-empty list replaces the adapter data and hides the tip; null data, a null list or zero
     * items shows the tip and leaves the adapter data unchanged.
     */
    public void showAnnouncements(AnnouncementListBean bean) {
        if (bean.getData() != null && bean.getData().getList() != null && bean.getData().getList().size() > 0) {
            adapter.setData(bean.getData().getList());
            noDataTips.setVisibility(View.GONE);
        } else {
            noDataTips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the server error code and message as a toast.
     */
    public void showError(int errorCode, String error) {
        ToastUtils.toastShow(getActivity(), "错误码：" + errorCode + "  " + error);
    }
}
