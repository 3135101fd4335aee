/*
 * Shows a search screen that starts with rows of hot keywords and swaps them for a pull-to-refresh
 * result list when a search runs. onCreate builds the views, gets the keyword list from getHotWord
 * (a cached server response or a built-in fallback) and lays the words out in rows sized to the
 * screen width. Tapping a keyword or the search button leads to doSearch, which hides the
 * keywords, shows the loading view and hands the query to the adapter through ListViewData. A
 * message with what 1 on mHandler ends the loading state. Any key press while results are visible
 * brings the keyword rows back.
 */
package com.telriria.client;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telriria.client.adapter.ListBaseAdapter;
import com.telriria.client.adapter.SearchAdpter;
import com.telriria.client.adapter.data.ListViewData;
import com.telriria.client.db.DBCache;
import com.telriria.lol.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 搜索页面
 */
public class SearchActivity extends Activity implements View.OnClickListener,
		View.OnFocusChangeListener {

	ImageView imageBtnBack;
	private ImageButton searchBtn;
	private AutoCompleteTextView mAutoCompleteTextView;

	/**
	 * Container for the keyword rows; doSearch hides it and onKeyDown shows it again.
	 */
	private LinearLayout mKeywordsLayout = null;

	/**
	 * These padding and margin values go straight to setPadding and LayoutParams margins, so they
	 * are raw pixels, not density-independent units.
	 */
	private static final int PADING_LEFT_RIGHT = 15;
	private static final int PADING_TOP_BOTTOM = 10;

	private static final int MARGIN_LEFT_RIGHT = 10;

	private static final int MARGIN_TOP_BOTTOM = 15;

	/**
	 * Background drawable for each keyword position, read by createTextView by index; initView
	 * fills it with 15 entries, so keyword indexes must stay below 15.
	 */
	private static int[] sHotBackgound;

	// 列表
	protected PullToRefreshListView mPullRefreshListView = null;
	// 实际显示列表的控件
	protected ListView actualListView = null;
	/**
	 * A SearchAdpter that receives the query through setArgs; the same instance is handed to
	 * listViewData.
	 */
	protected ListBaseAdapter mAdapter;
	/**
	 * Ties the pull-to-refresh list, the adapter and mHandler together; created in initView.
	 */
	protected ListViewData listViewData = null;
	protected LinearLayout mLoadingView = null;
	protected ScrollView mEmptyView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_search);
		// Looked up right after setContentView, because initSearchKeywordsView adds its rows to
		// this layout.
		mKeywordsLayout = (LinearLayout) findViewById(R.id.tab_content_linearLayout);
		// 设置统计处理
		TCAgent.onResume(this);
		// initView must run before the keywords are built, because it fills sHotBackgound, which
		// createTextView reads.
		initView();

		ArrayList<String> arrayList = getHotWord();
		initSearchKeywordsView(arrayList);
		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * 获取热门搜索词
	 * 
	 * @return
	 */
	protected ArrayList<String> getHotWord() {
		// The request below is asynchronous, so the list returned here comes from whatever an
		// earlier successful response stored under host_word_cache; this call's response only
		// refreshes the cache for a later visit.
		final DBCache dbCache = new DBCache(this);
		ArrayList<String> arrayList = new ArrayList<String>();
		AsyncHttpClient httpclient = new AsyncHttpClient();
		// 添加网络请求缓存处理
		httpclient.get(AppConfig.getHotWordUrl(), new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
					Throwable error) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				try {
					String data = new String(response);
					@SuppressWarnings("unused")
					JSONArray jsonData = new JSONArray(data);
					// Only a body that parses as a JSON array reaches the cache; a JSONException
					// skips the set, and a failed request leaves the old value in place.
					dbCache.set("host_word_cache", data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		String cacheValue = dbCache.get("host_word_cache");

		// With nothing cached yet, for example on a first launch before any response has arrived,
		// a fixed list of 15 words is used, one for each background in sHotBackgound.
		if (cacheValue == null) {
			arrayList.add("OMG");
			arrayList.add("EDG");
			arrayList.add("WE");
			arrayList.add("皇族");
			arrayList.add("SKT");
			arrayList.add("LMQ");
			arrayList.add("小智");
			arrayList.add("小苍");
			arrayList.add("miss");
			arrayList.add("若风");
			arrayList.add("小漠国服第一系列");
			arrayList.add("小学生");
			arrayList.add("七黄五狼黑");
			arrayList.add("文森特");
			arrayList.add("苦笑");
		} else {
			try {
				JSONArray jsonData = new JSONArray(cacheValue);
				int len = jsonData.length();
				// Caps the words at 15 so createTextView stays inside sHotBackgound: a cached
				// array of 20 strings yields its first 15, and one of 6 yields all 6.
				len = len >= 15 ? 15 : len;
				for (int i = 0; i < len; i++) {
					arrayList.add(jsonData.getString(i));
				}

			} catch (JSONException e) {
				// If the cached value fails to parse, the list stays empty or only partly filled,
				// and fewer keywords or none are shown.
				e.printStackTrace();
			}
		}

		return arrayList;
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
		MobclickAgent.onResume(this);
	}

	/**
	 * Finds the top-bar controls and the list, registers this activity as their listener, and
	 * builds listViewData in manual-refresh-only mode.
	 */
	private void initView() {
		sHotBackgound = new int[] { R.drawable.keyword_bg,
				R.drawable.keyword_bg, R.drawable.keyword_bg,
				R.drawable.keyword_bg, R.drawable.keyword_bg,
				R.drawable.keyword_bg, R.drawable.keyword_bg,
				R.drawable.keyword_bg, R.drawable.keyword_bg,
				R.drawable.keyword_bg, R.drawable.keyword_bg,
				R.drawable.keyword_bg, R.drawable.keyword_bg,
				R.drawable.keyword_bg, R.drawable.keyword_bg };

		mLoadingView = (LinearLayout) findViewById(R.id.sv_loading);
		mEmptyView = (ScrollView) findViewById(R.id.sv_empty);

		searchBtn = (ImageButton) this.findViewById(R.id.top_bar_search);
		searchBtn.setOnClickListener(this);

		imageBtnBack = (ImageView) this.findViewById(R.id.top_bar_back);
		imageBtnBack.setOnClickListener(this);

		mAutoCompleteTextView = (AutoCompleteTextView) this
				.findViewById(R.id.top_bar_input);
		mAutoCompleteTextView.setOnFocusChangeListener(this);

		// 列表
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.list_search);
		// Pauses image loading during both scroll and fling, so decoding does not slow list
		// scrolling.
		mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true));
		// 设置空布局
		mPullRefreshListView.setEmptyView(mEmptyView);

		// 实例化适配器
		mAdapter = new SearchAdpter(this);
		LayoutInflater inflaterManager = this.getLayoutInflater();
		// mHandler is already non-null here, because field initializers run when the activity is
		// constructed, before onCreate.
		listViewData = new ListViewData(mPullRefreshListView, inflaterManager,
				this, mAdapter, mHandler);
		listViewData.setPullMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		listViewData.initViewData();
	}

	/**
	 * 关键词显示
	 * 
	 * @param arrayList
	 */
	private void initSearchKeywordsView(ArrayList<String> arrayList) {

		LinearLayout.LayoutParams horizontalLinearLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		int displayWidth = getWindowManager().getDefaultDisplay().getWidth();

		// Rows are filled greedily. Each word counts as its text width plus 30 plus both 10-pixel
		// margins, i.e. text + 50. Words join the current row until the running total would pass
		// the screen width, and then a new row starts with just that word. On a 720-pixel screen
		// with words measuring 100 each (150 with extras), the totals run 150, 300, 450, 600, and
		// the fifth word makes 750 > 720, so each row holds four words.
		float currentWidth = 0;
		float textWidth = 0;

		LinearLayout horizontalLinearLayout = null;

		int hotLength = arrayList.size();
		for (int i = 0; i < hotLength; i++) {
			String keyWord = arrayList.get(i);
			TextView textView = createTextView(i, keyWord);

			textView.setTextColor(Color.parseColor("#000000"));
			textWidth = textView.getPaint().measureText(keyWord) + 30
					+ MARGIN_LEFT_RIGHT * 2;// 外框间距+边框+内部间距+字体
			currentWidth += textWidth;

			// The null check creates the first row. A single word wider than the screen still gets
			// a row of its own instead of being dropped.
			if (horizontalLinearLayout == null || currentWidth > displayWidth) {
				currentWidth = textWidth;
				horizontalLinearLayout = getHorizontalLinearLayout(horizontalLinearLayoutParams);
				mKeywordsLayout.addView(horizontalLinearLayout);
			}

			horizontalLinearLayout.addView(textView);
		}

	}

	private void doSearch() {
		// An empty query is not turned away; after trimming, the empty string goes to the adapter
		// like any other word.
		String content = mAutoCompleteTextView.getText().toString().trim();
		// 隐藏热词
		mKeywordsLayout.setVisibility(View.GONE);
		// 显示下拉刷新
		mPullRefreshListView.setVisibility(View.VISIBLE);
		// 显示交互效果
		mLoadingView.setVisibility(View.VISIBLE);
		// 设置提交的参数
		Bundle args = new Bundle();
		// The query reaches the adapter only through this Bundle, under the key
		// SearchAdpter.argSearchWord.
		args.putString(SearchAdpter.argSearchWord, content);
		mAdapter.setArgs(args);

		// 隐藏键盘
		toogleInputMethod(false);

		// 设置刷新
		listViewData.setRefreshing();
		// 添加统计事件
		TCAgent.onEvent(SearchActivity.this, "搜索", content);
	}

	/**
	 * Keeps the list visible and hides only the loading view; the keyword rows stay hidden until
	 * onKeyDown restores them.
	 */
	private void doSearchEnd() {
		// 显示下拉刷新
		mPullRefreshListView.setVisibility(View.VISIBLE);
		// 隐藏交互效果
		mLoadingView.setVisibility(View.GONE);
	}

	// 列表数据加载完成后结束搜索的交互效果
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 is acted on; any other code falls through to the base handler and has
			// no effect here.
			switch (msg.what) {
			case 1:
				doSearchEnd();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 显示或隐藏键盘
	 * 
	 * @param isShow
	 */
	private void toogleInputMethod(boolean isShow) {
		// Both branches use the input field's window token. This class only ever calls it with
		// false, to hide the keyboard after a search.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		if (isShow) {
			imm.showSoftInputFromInputMethod(
					mAutoCompleteTextView.getWindowToken(), 0);
		} else {
			imm.hideSoftInputFromWindow(mAutoCompleteTextView.getWindowToken(),
					0);
		}
	}

	/**
	 * index picks the background from sHotBackgound and must be below its length of 15. Each view
	 * registers this activity as its click listener, which is how keyword taps reach onClick's
	 * default branch.
	 */
	private TextView createTextView(int index, String text) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = MARGIN_LEFT_RIGHT;
		layoutParams.rightMargin = MARGIN_LEFT_RIGHT;
		layoutParams.topMargin = MARGIN_TOP_BOTTOM;
		layoutParams.bottomMargin = MARGIN_TOP_BOTTOM;

		TextView textView = new TextView(getApplicationContext());
		textView.setText(text);
		textView.setLayoutParams(layoutParams);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setOnClickListener(this);

		textView.setBackgroundResource(sHotBackgound[index]);
		textView.setPadding(PADING_LEFT_RIGHT, PADING_TOP_BOTTOM,
				PADING_LEFT_RIGHT, PADING_TOP_BOTTOM);
		textView.setTextAppearance(getApplicationContext(), R.style.hot_font);
		textView.setFocusableInTouchMode(false);
		// Replaces the vertical-only gravity set above.
		textView.setGravity(Gravity.CENTER);

		return textView;
	}

	/**
	 * Each row spans the parent's width and centres its keywords, so a short last row sits in the
	 * middle of the screen.
	 */
	private LinearLayout getHorizontalLinearLayout(
			LinearLayout.LayoutParams horizontalLinearLayoutParams) {
		LinearLayout horizontalLinearLayout = new LinearLayout(
				getApplicationContext());
		horizontalLinearLayout.setLayoutParams(horizontalLinearLayoutParams);
		horizontalLinearLayout.setGravity(Gravity.CENTER);
		return horizontalLinearLayout;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	@Override
	public void onClick(View v) {
		// Views with no matching id fall to the default branch and are cast to TextView; here
		// those are the keyword views from createTextView. The word is copied into the input and
		// then searched.
		switch (v.getId()) {
		case R.id.top_bar_back:
			finish();
			break;
		case R.id.top_bar_search:
			doSearch();
			break;
		default:
			TextView textView = (TextView) v;
			mAutoCompleteTextView.setText(textView.getText());
			doSearch();

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the result list is showing, every key is consumed, not only Back: the input is
		// cleared, the keywords come back, the list is hidden and true is returned. Otherwise the
		// key goes to the base Activity, so Back then closes the screen.
		boolean flag = false;
		if (mPullRefreshListView.getVisibility() == View.VISIBLE) {
			mAutoCompleteTextView.setText("");
			// 显示热词
			mKeywordsLayout.setVisibility(View.VISIBLE);
			// 隐藏下拉刷新
			mPullRefreshListView.setVisibility(View.GONE);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
