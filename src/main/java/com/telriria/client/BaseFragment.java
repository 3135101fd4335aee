/*
 * Base for paged pull-to-refresh list screens. initList connects a PullToRefreshListView to the
 * subclass's ListBaseAdapter. Loads start from InitContentRunnable, a pull-down or the end of the
 * list, and most go through GetDataTask, which picks the adapter cache, the history store or an
 * HTTP GET. The resulting text goes to showData, which clears the adapter only for a first-page
 * load, lets the subclass parse it through dataFormat, and then ends the refresh and hides the
 * loading overlay. The listeners set the shared flags pullDown and forceFlushData before a load,
 * and the load reads them when it finishes. Subclasses must set rootView, mContext and mAdapter
 * before they call initList.
 */
package com.telriria.client;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telriria.client.adapter.ListBaseAdapter;
import com.telriria.client.util.HistoryShare;
import com.telriria.client.widget.NewDataToast;
import com.telriria.lol.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tendcloud.tenddata.TCAgent;

import org.apache.http.Header;

public abstract class BaseFragment extends Fragment{
	protected PullToRefreshListView mPullRefreshListView = null;
	protected Context mContext = null;
	protected ListView actualListView = null;
	protected ListBaseAdapter mAdapter;
	protected String TAG = "BaseFragment";
	protected View rootView = null;
	protected View lvFooter = null;
	protected LayoutInflater inflater = null;
	protected LinearLayout lvFooterLoadAll = null;
	protected LinearLayout lvFooterLoadFail = null;
	protected LinearLayout lvFooterLoadIng = null;
	/**
	 * Set by a pull-down so that the next GetDataTask skips the cache. onPostExecute resets it to
	 * false.
	 */
	protected boolean forceFlushData = false;
	/**
	 * True when the pending load is the first page: the result replaces the list and a successful
	 * response is cached. False means a further page is appended.
	 */
	protected boolean pullDown = true;
	/**
	 * Records that a page start was reported, so a page end is sent only once and only after a
	 * matching start.
	 */
	protected boolean hasOnResume = false;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only stores the inflater for setFooterView. Subclasses call this through super first,
		// then build and return their own view.
		this.inflater = inflater;
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		System.out.println("onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			hasOnResume = true;
			System.out.println("onResume:"+getClass());
			// Reports the page under the runtime class name each time it becomes visible.
			TCAgent.onPageStart(this.getActivity(), this.getClass().toString());
		}else{
			if(hasOnResume){
				TCAgent.onPageEnd(this.getActivity(), this.getClass().toString());
				System.out.println("onPause:"+getClass());
				hasOnResume = false;
			}
				
		}
	}
	// 设置空view
	protected void setEmptyView(){
		ScrollView emptyView = (ScrollView) rootView.findViewById(R.id.sv_empty);
		mPullRefreshListView.setEmptyView(emptyView);
		TextView emptyText = (TextView)emptyView.findViewById(R.id.emptyText);
		emptyText.setText(getActivity().getString(R.string.emptyText));
		// Tapping the empty text shows the loading overlay and reruns the first-page load 50 ms
		// later.
		emptyText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	loadStart();
            	mPullRefreshListView.postDelayed(new InitContentRunnable(), 50);
            }
		});
	}
	protected void setFooterView() {
		ListView listView = mPullRefreshListView.getRefreshableView();
		// Needs the inflater from onCreateView, so a subclass must have called super.onCreateView
		// first.
		lvFooter = inflater.inflate(R.layout.list_footer, null);
		// 尾部栏
		listView.addFooterView(lvFooter);
		lvFooterLoadAll = (LinearLayout) lvFooter.findViewById(R.id.load_all);
		lvFooterLoadFail = (LinearLayout) lvFooter.findViewById(R.id.load_fail);
		lvFooterLoadIng = (LinearLayout) lvFooter.findViewById(R.id.load_ing);
		// 重新加载
		lvFooterLoadFail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A retry runs the same check as scrolling to the end, so it fetches
				// getMoreDataUrl again or shows the all-loaded row.
				new BaseOnLastItemVisibleListener().onLastItemVisible();
			}
		});
	}
	protected void footerShowAll(){
		// lvFooter stays null when a subclass's initList skips setFooterView, and then these
		// footer calls do nothing.
		if(lvFooter!=null){
			lvFooterLoadAll.setVisibility(View.VISIBLE);
			lvFooterLoadFail.setVisibility(View.GONE);
			lvFooterLoadIng.setVisibility(View.GONE);
		}
	}
	protected void footerShowLoading(){
		if(lvFooter!=null){
			lvFooterLoadIng.setVisibility(View.VISIBLE);
			lvFooterLoadAll.setVisibility(View.GONE);
			lvFooterLoadFail.setVisibility(View.GONE);
		}
	}
	protected void footerShowFail(){
		if(lvFooter!=null){
			lvFooterLoadFail.setVisibility(View.VISIBLE);
			lvFooterLoadAll.setVisibility(View.GONE);
			lvFooterLoadIng.setVisibility(View.GONE);
		}
	}
	protected void initList(int listId,View rootView) {
		mPullRefreshListView = (PullToRefreshListView) rootView
				.findViewById(listId);
		// 设置FooterView
		setFooterView();
		mPullRefreshListView
				.setOnRefreshListener(new BaseOnRefreshListener2());
		setEmptyView();
		mPullRefreshListView
				.setOnLastItemVisibleListener(new BaseOnLastItemVisibleListener());
		// 获取ListView
		actualListView = mPullRefreshListView.getRefreshableView();
		// 长按菜单
		registerForContextMenu(actualListView);
		// 设置Adapter
		actualListView.setAdapter(mAdapter);
		System.out.println("initList");
	}

	protected class BaseOnLastItemVisibleListener implements
			PullToRefreshBase.OnLastItemVisibleListener {
		@Override
		public void onLastItemVisible() {
			Log.e(TAG, "end 更新");
			// Cleared so that the result is appended rather than replacing the list, and is not
			// written to the cache.
			pullDown = false;
			// 如果尚未加载完所有数据
			if (!mAdapter.getIsLast()) {
				footerShowLoading();
				// 获取更多内容
				new GetDataTask(mAdapter.getMoreDataUrl()).execute();
			} else {
				footerShowAll();
				mPullRefreshListView.onRefreshComplete();
			}
		}
	}
	protected void showData(String data){
		// Null data, such as a failure with no cache, leaves the list as it is but still ends the
		// refresh and hides the loading overlay.
		if (data != null) {
			// 清除原有数据
			if (pullDown) {
				Log.e(TAG, "清除数据");
				mAdapter.clearAllData();
			}
			dataFormat(data);
			// 通知发生变更
			mAdapter.notifyDataSetChanged();
		}
		// 表示已经刷新完毕
		mPullRefreshListView.onRefreshComplete();
		// Allowing only pull-from-start disables pull-up, so further pages load through the
		// last-item listener instead.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		Log.e(TAG, "show data end");
		loadEnd();
	}
	protected void loadEnd(){
		// Assumes rootView contains an sv_loading view; loadStart and loadEnd both toggle it.
		rootView.findViewById(R.id.sv_loading).setVisibility(View.GONE);
	}
	protected void loadStart(){
		rootView.findViewById(R.id.sv_loading).setVisibility(View.VISIBLE);
	}
	protected class BaseOnRefreshListener2 implements PullToRefreshBase.OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(mContext
					.getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			Log.e(TAG, "拉取更新");
			// A pull-down always restarts from page one and bypasses the cache. For example, after
			// two pages, pulling clears both and fetches getDataUrl again from the network.
			pullDown = true;
			// 重置id
			mAdapter.setLastItemId(0);
			forceFlushData = true;
			// 执行一个异步任务，去加载内容
			new GetDataTask(mAdapter.getDataUrl()).execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-up only marks the next load as a further page; it starts no request itself.
			pullDown = false;
		}
	}
	/**
	 * Initial load: tries the adapter's timed cache first and goes to the network only on a miss.
	 */
	protected class InitContentRunnable implements Runnable{
		public void run() {
			mPullRefreshListView.onRefreshComplete();
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			pullDown = true;
			Log.e(TAG, "init content");
			// 重置id
			mAdapter.setLastItemId(0);
			//判断是否有新的缓存数据
			String cacheValue = mAdapter.getDataCache(AppConfig.CACHE_TIME_VEDIO_LIST);
			if (cacheValue == null) {
				Log.e(TAG, "不使用缓存");
				loadStart();
				new GetDataTask(mAdapter.getDataUrl()).execute();
			} else {
				Log.e(TAG, "使用缓存");
				// A cache hit is shown at once without a GetDataTask, and showData hides the
				// loading overlay that the caller showed.
				showData(cacheValue);
			}
		}
		
	}
	
	
	/**
	 * Subclasses parse the response text into mAdapter's rows. showData calls this after any
	 * clearing and before notifyDataSetChanged.
	 */
	protected abstract void dataFormat(String data);


	protected class GetDataTask extends AsyncTask<Void, Void, String[]> {
		String dataUrl = "";

		public GetDataTask(String dataUrl) {
			this.dataUrl = dataUrl;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// Nothing runs off the UI thread: onPostExecute makes every choice, and the HTTP
			// request it may start is itself asynchronous.
			return null;
		}

		// can use UI thread here
		protected void onPostExecute(String[] result) {
			String value = null;
			// The history branch reads its list from HistoryShare, so it uses neither cache nor
			// network, and the footer goes straight to the all-loaded row.
			if (mAdapter.getDataCacheKey() == "my_history") {
				HistoryShare history = new HistoryShare();
				value = history.getList();
				showData(value);
				footerShowAll();
				Log.d(TAG, ">>>>从SP上读取2");
			} else {
				// Only the first page is cached, so a next page always comes from the network.
				if (!forceFlushData)
					value = pullDown ? mAdapter.getDataCache(AppConfig.CACHE_TIME_VEDIO_LIST) : null;
				else
					Log.d(TAG, "强制更新");
				// Trace: a pull-down sets forceFlushData, so value stays null and the network is
				// used. A next page has pullDown false, so value is also null. Only a plain
				// first-page load can hit the cache.
				forceFlushData = false;
				if (value == null)
					onRemoteData();
				else {
					Log.e(TAG, "使用缓存");
					NewDataToast.makeText(mContext,
							getString(R.string.new_data_toast_none), false)
							.show();
					showData(value);
				}
			}
			super.onPostExecute(result);
		}

		protected void onRemoteData() {
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(dataUrl, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] response) {
					{
						System.out.println("get sucess");
						// Decoded with the platform default charset. Only a first-page response
						// replaces the cache, so the cache holds page one.
						String data = new String(response);
						// 如果是从第一页开始
						if (pullDown)
							mAdapter.setDataCache(data);
						showData(data);
						footerShowAll();
					}
				}

				@Override
				public void onProgress(int bytesWritten, int totalSize) {
					System.out.println("bytesWritten:" + bytesWritten);
					System.out.println("totalSize:" + totalSize);
					super.onProgress(bytesWritten, totalSize);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] errorResponse, Throwable e) {
					{
						System.out.println("get fail");
						// A failed first page shows the cached one; a failed next page adds
						// nothing. If there is none, showData just ends the refresh.
						String cacheData = pullDown ? mAdapter
								.getDataCache() : null;
						showData(cacheData);
						// The fail row's click handler from setFooterView lets the user retry the
						// next page.
						footerShowFail();
					}
				}
			});
		}
	}
	
}
