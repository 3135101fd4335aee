/*
 * Drives a pull-to-refresh list for an activity. initViewData adds a three-state footer and wires
 * pull-down, reaching the last item and tapping the failure footer to loads; setRefreshing loads
 * the first page, taking it from the cache when the adapter has a fresh copy. pullDown marks a
 * first-page load, which decides whether the response is cached, whether the list is cleared
 * before rows are added, and whether a failure falls back to the cache. Every finished load ends
 * the refresh animation and sends message 1 to the handler. initViewData must run before any load,
 * since footerShow uses its footer views.
 */
package com.telriria.client.adapter.data;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telriria.client.AppConfig;
import com.telriria.client.adapter.ListBaseAdapter;
import com.telriria.client.helper.DataFormat;
import com.telriria.lol.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * BaseFragment 的列表逻辑（尾部栏、下拉刷新、到底翻页、首页缓存）供Activity使用。
 * 每次加载结束给handler发消息1。
 */
public class ListViewData {
	protected PullToRefreshListView mPullRefreshListView;
	protected LayoutInflater inflater;
	protected Context mContext;
	protected ListBaseAdapter mAdapter;
	protected Handler mHandler;
	/**
	 * True means the next response replaces the list and is cached; loadMore sets it false so rows
	 * are appended instead.
	 */
	protected boolean pullDown = true;
	protected LinearLayout lvFooterLoadAll = null;
	protected LinearLayout lvFooterLoadFail = null;
	protected LinearLayout lvFooterLoadIng = null;

	public ListViewData(PullToRefreshListView listView, LayoutInflater inflater,
			Context context, ListBaseAdapter adapter, Handler handler) {
		this.mPullRefreshListView = listView;
		this.inflater = inflater;
		this.mContext = context;
		this.mAdapter = adapter;
		this.mHandler = handler;
	}

	public void setPullMode(PullToRefreshBase.Mode mode) {
		mPullRefreshListView.setMode(mode);
	}

	public void initViewData() {
		ListView listView = mPullRefreshListView.getRefreshableView();
		View lvFooter = inflater.inflate(R.layout.list_footer, null);
		// Added before setAdapter below, which older ListView versions require for footers to
		// show.
		listView.addFooterView(lvFooter);
		lvFooterLoadAll = (LinearLayout) lvFooter.findViewById(R.id.load_all);
		lvFooterLoadFail = (LinearLayout) lvFooter.findViewById(R.id.load_fail);
		lvFooterLoadIng = (LinearLayout) lvFooter.findViewById(R.id.load_ing);
		// 重新加载
		lvFooterLoadFail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		// 下拉刷新不用缓存
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pullDown = true;
				// The same reset as setRefreshing, but a pull always goes to the network and never
				// reads the cache.
				mAdapter.setLastItemId(0);
				getData(mAdapter.getDataUrl());
			}
		});
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				loadMore();
			}
		});
		listView.setAdapter(mAdapter);
	}

	/**
	 * 按适配器当前参数加载第一页，有未过期缓存时用缓存
	 */
	public void setRefreshing() {
		pullDown = true;
		mAdapter.setLastItemId(0);
		// A null here means the adapter has no cache within the time limit, so the network is
		// used; otherwise no request is made.
		String cacheValue = mAdapter.getDataCache(AppConfig.CACHE_TIME_VEDIO_LIST);
		if (cacheValue == null) {
			getData(mAdapter.getDataUrl());
		} else {
			showData(cacheValue);
		}
	}

	protected void loadMore() {
		pullDown = false;
		// Once the adapter reports the last page, no request is sent; the footer shows that
		// everything has loaded, and the pull animation is ended.
		if (!mAdapter.getIsLast()) {
			footerShow(lvFooterLoadIng);
			getData(mAdapter.getMoreDataUrl());
		} else {
			footerShow(lvFooterLoadAll);
			mPullRefreshListView.onRefreshComplete();
		}
	}

	protected void getData(String dataUrl) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(dataUrl, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				// Decoded with the platform's default charset.
				String data = new String(response);
				// 只缓存第一页
				if (pullDown)
					mAdapter.setDataCache(data);
				showData(data);
				footerShow(lvFooterLoadAll);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
					Throwable e) {
				// 第一页失败时显示缓存
				showData(pullDown ? mAdapter.getDataCache() : null);
				footerShow(lvFooterLoadFail);
			}
		});
	}

	protected void showData(String data) {
		if (data != null) {
			if (pullDown)
				mAdapter.clearAllData();
			DataFormat.format(mAdapter, data, mAdapter.getRowItemCount());
			mAdapter.notifyDataSetChanged();
		}
		mPullRefreshListView.onRefreshComplete();
		// Sent even when data is null, so the handler hears about failures as well.
		mHandler.sendEmptyMessage(1);
	}

	protected void footerShow(LinearLayout footer) {
		// Exactly one footer is visible after each call; passing null hides all three.
		lvFooterLoadAll.setVisibility(footer == lvFooterLoadAll ? View.VISIBLE : View.GONE);
		lvFooterLoadFail.setVisibility(footer == lvFooterLoadFail ? View.VISIBLE : View.GONE);
		lvFooterLoadIng.setVisibility(footer == lvFooterLoadIng ? View.VISIBLE : View.GONE);
	}
}
