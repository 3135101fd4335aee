/*
 * Followed-video list built on BaseFragment, with paging and the footer from the base initList.
 * Unlike the channel lists, it starts no load in onCreateView. Instead, each time the page becomes
 * visible it shows the overlay and reruns the initial cache-or-network load. Its empty view shows
 * a no-focus message and retries when tapped.
 */
package com.telriria.client;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telriria.client.adapter.FocusVedioListAdapter;
import com.telriria.client.helper.DataFormat;
import com.telriria.lol.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class FocusVedioListFragment extends BaseFragment {
	public static FocusVedioListFragment newInstance() {
		FocusVedioListFragment fragment = new FocusVedioListFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	public FocusVedioListFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mContext = getActivity();
		Bundle args = this.getArguments();
		Log.e(">>>>>>>>>>",">>>>>onCreateView");
		rootView = inflater.inflate(R.layout.list_index, container, false);
		// Adds 8 pixels of top padding; setPadding takes raw pixels, not dp.
		rootView.setPadding(0, 8, 0, 0);
		mAdapter = new FocusVedioListAdapter(mContext);
		// The fragment's arguments go to the adapter unchanged; newInstance passes an empty
		// Bundle.
		mAdapter.setArgs(args);
		initList(R.id.list_index, rootView);
		// 设置滚动监听，防止滑动时加载图片
		mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true));
		return rootView;

	}

	@Override
	protected void dataFormat(String data) {
		DataFormat.format(mAdapter, data, mAdapter.getRowItemCount());
	}

	@Override
	protected void setEmptyView(){
		ScrollView emptyView = (ScrollView) rootView.findViewById(R.id.sv_empty);
		mPullRefreshListView.setEmptyView(emptyView);
		TextView emptyText = (TextView)emptyView.findViewById(R.id.emptyText);
		// Same as the base version except for the no-focus message.
		emptyText.setText(getActivity().getString(R.string.no_focus_text));
		emptyText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	loadStart();
            	mPullRefreshListView.postDelayed(new InitContentRunnable(), 50);
            }
		});
	}
	@Override
	public void onResume() {
		Log.e(">>>>>>>>>>",">>>>>onResume");
		super.onResume();
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Calling super keeps the base class's page-start and page-end reporting.
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			Log.e(">>>>>>>>>>",">>>>>VisibleToUser onResume");
			loadStart();
        	// Reloads on every show, with the same 50 ms delay as the empty-view tap. This expects
        	// onCreateView to have already set mPullRefreshListView.
        	mPullRefreshListView.postDelayed(new InitContentRunnable(), 50);
		}else
			Log.e(">>>>>>>>>>",">>>>>VisibleToUser onPause");
	}
}
