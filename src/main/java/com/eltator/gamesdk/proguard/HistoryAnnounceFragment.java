/*
 * Displays a history-announcement list in a layout that is inflated once and kept in announceView.
 * Each onCreateView detaches that view from any earlier parent, then attaches a String-typed list
 * adapter built with the context saved in onAttach.
 */
package com.eltator.gamesdk.proguard;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.eltator.gamesdk.com.BaseListAdapter;
import com.eltator.gamesdk.com.ViewHolder;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 历史公告
 */
public class HistoryAnnounceFragment extends Fragment {

    private Context context;

    private ListView listView;

    private View announceView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing announceView across onCreateView calls avoids inflating again. The removeView
        // below is needed because a view can have only one parent.
        if (announceView == null) {
            announceView = inflater.inflate(TwUtils.addRInfo("layout", "eltator_fragment_history_announce"), null);
        }
        ViewGroup parent = (ViewGroup) announceView.getParent();
        if (parent != null) {
            parent.removeView(announceView);
        }
        setupListView();
        return announceView;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    /**
     * Creates a new adapter on every onCreateView, using the history item layout for each row.
     */
    private void setupListView() {
        listView = (ListView) announceView.findViewById(TwUtils.addRInfo("id", "eltator_lv_history_announcement"));
        BaseListAdapter adapter = new BaseListAdapter<String>(context, TwUtils.addRInfo("layout", "eltator_item_history_announcement")) {

            @Override
            public void convert(ViewHolder helper, String item, int position, View view) {

            }
        };
        listView.setAdapter(adapter);
    }


}
