/*
 * Shows a ChannelSubFragment for the category given by the "id" and "name" string extras, with an
 * up button that finishes the activity.
 */
package com.telriria.client;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.telriria.lol.R;

/**
 * 某一分类的更多频道
 */
public class ChannelMoreActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_more);
		// "id" 以字符串传入
		int id = Integer.parseInt(getIntent().getStringExtra("id"));
		// The "id" extra is parsed above, so a missing or non-numeric value throws before this
		// point; the fragment is added only on first creation because after recreation the
		// fragment manager restores the existing one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, ChannelSubFragment.newInstance(1, id)).commit();
		}
		setTitle(getIntent().getStringExtra("name"));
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
}
