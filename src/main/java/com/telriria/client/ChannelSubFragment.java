/*
 * Channel list for one type id. The id from the arguments goes to ChannelMoreAdapter in a Bundle
 * under "id", and the base initList adds the footer and end-of-list paging. The initial load is
 * posted 100 ms after the view is built.
 */
package com.telriria.client;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telriria.client.adapter.ChannelMoreAdapter;
import com.telriria.client.helper.DataFormat;
import com.telriria.lol.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * 清单页面
 * 
 */
@SuppressLint("ValidFragment") 
public class ChannelSubFragment extends BaseFragment {
	/**
	 * The fragment must be created here, because onCreateView reads typeid from these arguments
	 * and fails without them.
	 */
	public static ChannelSubFragment newInstance(int sectionNumber, int typeid) {
		ChannelSubFragment fragment = new ChannelSubFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		args.putInt(ARG_TYPEID, typeid);
		fragment.setArguments(args);
		return fragment;
	}

	private static final String ARG_SECTION_NUMBER = "section_number";
	private static final String ARG_TYPEID = "typeid";
	private int id = 0;
	private String name = "";


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// 获得主视图
		mContext = getActivity();
		rootView = inflater.inflate(R.layout.list_channel, container, false);
		// Read back through toString and parsed, so an int typeid of 12 becomes "12" and then 12.
		id = Integer.parseInt(getArguments().get("typeid").toString());
		// 初始化fragment
		mAdapter = new ChannelMoreAdapter(mContext);
		Bundle bundle = new Bundle();
		bundle.putInt("id", id);
		// Set before initList so that the adapter holds its id before any load starts.
		mAdapter.setArgs(bundle);
		// 执行数据初始化
		initList(R.id.list_channel, rootView);

		// 更新数据
		mPullRefreshListView.postDelayed(new InitContentRunnable(), 100);
		// 设置滚动监听，防止滑动时加载图片
		mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true));

		loadStart();
		return rootView;
	}


	@Override
	protected void dataFormat(String data) {
		// Rows are parsed by DataFormat using the adapter's row item count.
		DataFormat.format(mAdapter, data, mAdapter.getRowItemCount());
	}

}
