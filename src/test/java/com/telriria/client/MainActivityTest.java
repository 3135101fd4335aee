package com.telriria.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telriria.client.download.show.DownloadListActivity;
import com.telriria.lol.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTestCase {

	/** Every text shown under the view, in layout order. */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v instanceof TextView && v.isShown()) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	static ListView firstTabList(MainActivity activity) {
		View page = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView();
		return ((PullToRefreshListView) page.findViewById(R.id.list_index)).getRefreshableView();
	}

	@Test
	public void startShowsTabsRowsAndMenu() throws Exception {
		final MainActivity activity = start(MainActivity.class, null);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		String[] titles = { "最新", "关注", "频道", "英雄", "攻略" };
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
		}

		InputStream in = new URL(AppConfig.getIndexUrl(0)).openStream();
		String first = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONArray("list")
				.getJSONObject(0).getString("name");
		in.close();
		assertTrue(idleUntil(() -> texts(firstTabList(activity)).contains(first)));

		// Start-up wiring: device values, and the shortcut on the first start only.
		assertEquals(1, AppConfig.getVersionCode());
		assertFalse(AppConfig.getConfig(activity).isFirstStart());
		boolean shortcut = false;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			shortcut |= "com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction());
		}
		assertTrue(shortcut);

		int[] items = { R.id.action_search, R.id.action_download, R.id.action_history, R.id.action_setting };
		Class<?>[] screens = { SearchActivity.class, DownloadListActivity.class, HistoryActivity.class, SettingsActivity.class };
		for (int i = 0; i < items.length; i++) {
			assertTrue(shadowOf(activity).clickMenuItem(items[i]));
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
	}
}
