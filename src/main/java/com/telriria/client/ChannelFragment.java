/*
 * First-level channel list. It builds its view, adapter and list, then schedules BaseFragment's
 * initial cache-or-network load 100 ms later. Its initList override adds no footer and no
 * last-item listener, so the list shows one page and refreshes only by pulling down.
 */
package com.telriria.client;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telriria.client.adapter.ChannelAdapter;
import com.telriria.client.helper.DataFormat;
import com.telriria.lol.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * 清单页面
 * 
 */
public class ChannelFragment extends BaseFragment {
	@SuppressLint("ValidFragment") 
	public static ChannelFragment newInstance(int sectionNumber) {
		// The section number is kept in the arguments so that it survives fragment recreation.
		ChannelFragment fragment = new ChannelFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	private static final String ARG_SECTION_NUMBER = "section_number";

	public ChannelFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Called first so that the inflater is stored before initList runs.
		super.onCreateView(inflater, container, savedInstanceState);

		// 获得主视图
		mContext = getActivity();
		// rootView and mAdapter must be set before initList, which finds the list in rootView and
		// attaches the adapter.
		rootView = inflater.inflate(R.layout.list_channel, container, false);

		// 初始化fragment
		mAdapter = new ChannelAdapter(mContext);
		// 执行数据初始化
		initList(R.id.list_channel, rootView);

		// 更新数据
		mPullRefreshListView.postDelayed(new InitContentRunnable(), 100);
		// 设置滚动监听，防止滑动时加载图片
		mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true));

		// The overlay is shown now, and showData hides it once the delayed load finishes.
		loadStart();
		return rootView;
	}

	@Override
	protected void initList(int listId, View rootView) {
		// Without setFooterView, lvFooter stays null and the footer helpers do nothing.
		mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(listId);
		mPullRefreshListView.setOnRefreshListener(new BaseOnRefreshListener2());
		setEmptyView();
		// 获取ListView
		actualListView = mPullRefreshListView.getRefreshableView();
		// 长按菜单
		registerForContextMenu(actualListView);
		// 设置Adapter
		actualListView.setAdapter(mAdapter);
	}
	@Override
	protected void dataFormat(String data) {
		// Parses using the adapter's row item count; the other list fragments make the same call.
		DataFormat.format(mAdapter, data, mAdapter.getRowItemCount());
	}

}
