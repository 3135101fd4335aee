/*
 * Shows the playback history as a single fragment, with an up button that finishes the activity.
 * The nested fragment inflates the shared list layout with a HistoryAdapter, posts its first load
 * 100 ms later and turns each loaded text into rows through DataFormat.formatHistory. Unlike the
 * other list fragments, it gives the adapter no arguments and sets no scroll listener.
 */
package com.telriria.client;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.telriria.client.adapter.HistoryAdapter;
import com.telriria.client.helper.DataFormat;
import com.telriria.lol.R;

/**
 * 播放历史
 */
public class HistoryActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		// Added only on first creation; after recreation the saved fragment is restored, and
		// adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new HistoryFragment()).commit();
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 历史列表，BaseFragment 对 "my_history" 从本地读取
	 */
	public static class HistoryFragment extends BaseFragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			mContext = getActivity();
			rootView = inflater.inflate(R.layout.list_index, container, false);
			mAdapter = new HistoryAdapter(mContext);
			initList(R.id.list_index, rootView);
			// Delayed through the list's message queue so the load starts only after the view has
			// been returned and initialised.
			mPullRefreshListView.postDelayed(new InitContentRunnable(), 100);
			return rootView;
		}

		@Override
		protected void dataFormat(String data) {
			// Unlike the other list fragments, no row item count is passed, so history rows are
			// formatted without it.
			DataFormat.formatHistory(mAdapter, data);
		}
	}
}
