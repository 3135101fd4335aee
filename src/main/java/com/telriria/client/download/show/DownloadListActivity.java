/*
 * Lists download records under two action bar tabs, downloads in progress first and finished ones
 * second. Selecting a tab sets mShowComplete and the adapter's mode, then refresh queries
 * DownloadManager and hands the cursor to the adapter. A ContentObserver on the manager's content
 * URI calls refresh whenever records change and is unregistered in onDestroy. An edit action in
 * the menu switches the adapter between edit and normal mode.
 */
package com.telriria.client.download.show;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.jallemex.lol.DownloadManager;
import com.telriria.client.adapter.DownloadListAdapter;
import com.telriria.lol.R;

/**
 * 我的下载: the downloading tab and the finished tab, following the download records as they change.
 */
public class DownloadListActivity extends ActionBarActivity {
	private DownloadManager mDownloadManager;
	private DownloadListAdapter mAdapter;
	/**
	 * Read by refresh to choose which records to query; only the tab listener changes it.
	 */
	private boolean mShowComplete = false;
	/**
	 * The Handler is created on the main thread while the activity is constructed, so onChange,
	 * and with it refresh, runs on the UI thread.
	 */
	private ContentObserver mContentObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			refresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_list);
		mDownloadManager = new DownloadManager(getContentResolver(), getPackageName());
		mAdapter = new DownloadListAdapter(this);
		((ListView) findViewById(R.id.download_list)).setAdapter(mAdapter);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		ActionBar.TabListener tabListener = new ActionBar.TabListener() {
			@Override
			public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
				// Position 1 is the second tab added below, the finished tab; position 0 shows
				// downloads in progress.
				mShowComplete = tab.getPosition() == 1;
				if (mShowComplete)
					mAdapter.setShowDownloadComplete();
				else
					mAdapter.setShowDownloadIng();
				// Adding the first tab selects it and calls this listener, so the list is first
				// loaded here and onCreate needs no separate refresh.
				refresh();
			}

			@Override
			public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			}

			@Override
			public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
			}
		};
		actionBar.addTab(actionBar.newTab().setText(R.string.download_tab_ing).setTabListener(tabListener));
		actionBar.addTab(actionBar.newTab().setText(R.string.download_tab_complete).setTabListener(tabListener));
		// Passing true also reports changes to URIs below the content URI, such as single records.
		getContentResolver().registerContentObserver(mDownloadManager.getContentUri(), true, mContentObserver);
	}

	private void refresh() {
		Cursor cursor = mDownloadManager.query(mShowComplete);
		// The cursor is closed right after this call, so the adapter must take what it needs from
		// it during updateData; a null cursor is passed on as well.
		mAdapter.updateData(cursor);
		if (cursor != null)
			cursor.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.download, menu);
		// The edit item carries a custom action view with two buttons, edit and done, and only one
		// button's parent is visible at a time.
		View editView = MenuItemCompat.getActionView(menu.findItem(R.id.menu_edit));
		final ImageButton editCompleteBtn = (ImageButton) editView.findViewById(R.id.action_menu_edit_complete);
		final ImageButton editBtn = (ImageButton) editView.findViewById(R.id.action_menu_edit);
		editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((View) editCompleteBtn.getParent()).setVisibility(View.VISIBLE);
				((View) editBtn.getParent()).setVisibility(View.GONE);
				// The mode is set before dataSetChanged so the redraw already shows the edit
				// state.
				mAdapter.setEdit();
				mAdapter.dataSetChanged();
			}
		});
		editCompleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((View) editCompleteBtn.getParent()).setVisibility(View.GONE);
				((View) editBtn.getParent()).setVisibility(View.VISIBLE);
				mAdapter.setEditComplete();
				mAdapter.dataSetChanged();
			}
		});
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow enabled in onCreate just finishes this activity.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// Without this the resolver would keep calling refresh on a destroyed activity and keep it
		// in memory.
		getContentResolver().unregisterContentObserver(mContentObserver);
		super.onDestroy();
	}
}
