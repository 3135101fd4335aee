/*
 * Shows a news list whose six sub-menu tabs each pick a category id that is passed to the list
 * adapter. onCreateView inflates the layout, routes every tab's clicks to this fragment, marks the
 * first tab as selected, and gives a new NewsAdapter a Bundle holding the current typeid before
 * setting up the list. A tab click clears all tab backgrounds, highlights the clicked tab, stores
 * its id in typeId, sends it to the adapter, and starts a refresh followed by a delayed
 * InitContentRunnable. Raw string data becomes list content through DataFormat.formatNews.
 */
package com.telriria.client;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telriria.client.adapter.NewsAdapter;
import com.telriria.client.helper.DataFormat;
import com.telriria.lol.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class NewsFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Bundle key under which newInstance stores the section number.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";
	TextView newsSubMenu2;
	TextView newsSubMenu3;
	TextView newsSubMenu4;
	TextView newsSubMenu5;
	TextView newsSubMenu6;
	TextView newsSubMenu7;

	/**
	 * Category id sent to the adapter under "typeid"; 0 matches the default tab newsSubMenu2, and
	 * each tab click overwrites it.
	 */
	int typeId = 0;

	/**
	 * Keeps the section number in the fragment arguments so it survives when the framework
	 * re-creates the fragment.
	 */
	@SuppressLint("ValidFragment")
	public static NewsFragment newInstance(int sectionNumber) {
		NewsFragment fragment = new NewsFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// mContext must be set here because the NewsAdapter built below takes it.
		mContext = getActivity();
		rootView = inflater.inflate(R.layout.list_news, container, false);

		newsSubMenu2 = (TextView) rootView.findViewById(R.id.newsSubMenu2);
		newsSubMenu3 = (TextView) rootView.findViewById(R.id.newsSubMenu3);
		newsSubMenu4 = (TextView) rootView.findViewById(R.id.newsSubMenu4);
		newsSubMenu5 = (TextView) rootView.findViewById(R.id.newsSubMenu5);
		newsSubMenu6 = (TextView) rootView.findViewById(R.id.newsSubMenu6);
		newsSubMenu7 = (TextView) rootView.findViewById(R.id.newsSubMenu7);

		newsSubMenu2.setOnClickListener(this);
		newsSubMenu3.setOnClickListener(this);
		newsSubMenu4.setOnClickListener(this);
		newsSubMenu5.setOnClickListener(this);
		newsSubMenu6.setOnClickListener(this);
		newsSubMenu7.setOnClickListener(this);
		// 设置默认选中的tab子菜单
		setBg(newsSubMenu2, true);
		// The adapter gets its typeid Bundle before initList and loadStart run.
		mAdapter = new NewsAdapter(mContext);
		Bundle bundle = new Bundle();
		bundle.putInt("typeid", typeId);
		mAdapter.setArgs(bundle);
		initList(R.id.list_news, rootView);
		// Posting with a 100 ms delay lets the list view finish attaching before the content
		// runnable runs.
		mPullRefreshListView.postDelayed(new InitContentRunnable(), 100);
		// Both flags true make the image loader pause while the list scrolls and while it flings.
		mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		loadStart();
		return rootView;
	}

	@Override
	protected void dataFormat(String data) {
		DataFormat.formatNews(mAdapter, data);
	}

	@Override
	public void onClick(View view) {
		// Clicks from any view other than the six tabs leave the tabs and the list untouched.
		if (view.getId() == R.id.newsSubMenu2 || view.getId() == R.id.newsSubMenu3 || view.getId() == R.id.newsSubMenu4 || view.getId() == R.id.newsSubMenu5 || view.getId() == R.id.newsSubMenu6 || view.getId() == R.id.newsSubMenu7) {
			// 重置所有子菜单背景
			setBg(newsSubMenu2, false);
			setBg(newsSubMenu3, false);
			setBg(newsSubMenu4, false);
			setBg(newsSubMenu5, false);
			setBg(newsSubMenu6, false);
			setBg(newsSubMenu7, false);
			// For example, clicking newsSubMenu3 sets typeId to 371 and leaves only that tab with
			// the border.
			switch (view.getId()) {
			case R.id.newsSubMenu2:
				setBg(newsSubMenu2, true);
				typeId = 0;
				break;
			case R.id.newsSubMenu3:
				setBg(newsSubMenu3, true);
				typeId = 371;
				break;
			case R.id.newsSubMenu4:
				setBg(newsSubMenu4, true);
				typeId = 335;
				break;
			case R.id.newsSubMenu5:
				setBg(newsSubMenu5, true);
				typeId = 223;
				break;
			case R.id.newsSubMenu6:
				setBg(newsSubMenu6, true);
				typeId = 224;
				break;
			case R.id.newsSubMenu7:
				setBg(newsSubMenu7, true);
				typeId = 8;
				break;
			}
			// This must follow the switch so the adapter has the new id before the refresh starts.
			setTypeId();
			mPullRefreshListView.setRefreshing();
			mPullRefreshListView.postDelayed(new InitContentRunnable(), 100);
		}
	}

	/**
	 * Builds a fresh Bundle holding only typeid and passes it to the adapter, as onCreateView does
	 * inline.
	 */
	void setTypeId() {
		Bundle bundle = new Bundle();
		bundle.putInt("typeid", typeId);
		mAdapter.setArgs(bundle);
	}

	/**
	 * flag true gives the bordered drawable for the selected tab; false gives a transparent
	 * background.
	 */
	void setBg(View view, boolean flag) {
		if (flag) {
			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_view_border));
		} else {
			view.setBackgroundDrawable(getResources().getDrawable(io.vov.vitamio.R.color.transparent));
		}
	}
}
