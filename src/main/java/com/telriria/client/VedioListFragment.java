/*
 * Builds a channel's video list on top of BaseFragment. newInstance packs the channel id and name
 * into the arguments. onCreateView hands that bundle to a VedioListAdapter, sets up the
 * pull-to-refresh list and schedules the first load. dataFormat then parses each downloaded page
 * into the adapter.
 */
package com.telriria.client;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telriria.client.adapter.VedioListAdapter;
import com.telriria.client.helper.DataFormat;
import com.telriria.lol.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * Fragment showing the video list of a channel.
 */
public class VedioListFragment extends BaseFragment {
    /**
     * Keys under which newInstance stores the channel; the whole bundle is then passed to the
     * adapter.
     */
    private static String ARG_ID = "channel_id";
    private static String ARG_NAME = "channel_name";

    public static VedioListFragment newInstance(String name, int id) {
        VedioListFragment fragment = new VedioListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ID, id);
        args.putString(ARG_NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.mContext = getActivity();
        Bundle args = getArguments();
        rootView = inflater.inflate(R.layout.list_index, container, false);
        rootView.setPadding(0, 8, 0, 0);

        mAdapter = new VedioListAdapter(mContext);

        mAdapter.setArgs(args);

        initList(R.id.list_index, rootView);
        // The first load is posted to run 100 ms later rather than inline, so it starts after
        // onCreateView has returned.
        mPullRefreshListView.postDelayed(new BaseFragment.InitContentRunnable(),
                100);
        // With both flags true, image loading pauses while the list scrolls and while it flings.
        mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(
                ImageLoader.getInstance(), true, true));
        
        return rootView;
    }

    @Override
    protected void dataFormat(String content) {
        // Each downloaded page goes to DataFormat together with the adapter's current row count.
        DataFormat.format(mAdapter, content, mAdapter.getRowItemCount());

    }
}
