/*
 * Checks MainActivity's first start against the local portal. It checks the pager's five tab
 * titles, and that the first tab lists the first name the portal returns for index page 0. It also
 * checks the start-up values, the one-time shortcut broadcast, and that each of four menu items
 * opens its screen.
 */
package com.telriria.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.telriria.client.download.show.DownloadListActivity;
import com.telriria.lol.R;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends ScreensTestCase {

	@Test
	public void startShowsTabsRowsAndMenu() throws Exception {
		final MainActivity activity = start(MainActivity.class, null);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		String[] titles = { "最新", "关注", "频道", "英雄", "攻略" };
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
		}

		// The expected name is read straight from the portal, so the test follows whatever data
		// the portal holds.
		InputStream in = new URL(AppConfig.getIndexUrl(0)).openStream();
		String first = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONArray("list")
				.getJSONObject(0).getString("name");
		in.close();
		final BaseFragment tab = tab(activity, 0);
		assertTrue(idleUntil(() -> texts(tab.actualListView).contains(first)));

		// Start-up wiring: device values, and the shortcut on the first start only.
		assertEquals(1, AppConfig.getVersionCode());
		assertFalse(AppConfig.getConfig(activity).isFirstStart());
		boolean shortcut = false;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// Any broadcast with the launcher's install-shortcut action counts; its place among
			// the other broadcasts is not checked.
			shortcut |= "com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction());
		}
		assertTrue(shortcut);

		int[] items = { R.id.action_search, R.id.action_download, R.id.action_history, R.id.action_setting };
		Class<?>[] screens = { SearchActivity.class, DownloadListActivity.class, HistoryActivity.class, SettingsActivity.class };
		for (int i = 0; i < items.length; i++) {
			// Items and screens are paired by index, and each click's started intent is popped
			// before the next click.
			assertTrue(shadowOf(activity).clickMenuItem(items[i]));
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
	}
}
