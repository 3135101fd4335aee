/*
 * Shows a hero list in a pull-to-refresh list. The view is inflated, a HeroAdapter receives the
 * fragment's arguments, and the first load is posted 100 ms later. Each response text comes back
 * through dataFormat and is handed to DataFormat.formatHero with the adapter's current row item
 * count. Image loading pauses while the list scrolls or flings.
 */
package com.telriria.client;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telriria.client.adapter.HeroAdapter;
import com.telriria.client.helper.DataFormat;
import com.telriria.lol.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * 英雄列表（第四个tab），按首字母分组
 */
public class HeroFragment extends BaseFragment {
	private static final String ARG_SECTION_NUMBER = "section_number";

	/**
	 * The section number goes into the arguments bundle so it survives fragment recreation and
	 * reaches the adapter through setArgs.
	 */
	public static HeroFragment newInstance(int sectionNumber) {
		HeroFragment fragment = new HeroFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mContext = getActivity();
		rootView = inflater.inflate(R.layout.list_index, container, false);
		mAdapter = new HeroAdapter(mContext);
		mAdapter.setArgs(getArguments());
		initList(R.id.list_index, rootView);
		// Posted rather than called, so the first load runs on the main thread after this method
		// has returned and the list is set up.
		mPullRefreshListView.postDelayed(new InitContentRunnable(), 100);
		// 设置滚动监听，防止滑动时加载图片
		mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true));
		return rootView;
	}

	@Override
	protected void dataFormat(String data) {
		DataFormat.formatHero(mAdapter, data, mAdapter.getRowItemCount());
	}
}
