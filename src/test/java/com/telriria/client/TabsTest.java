/*
 * Each test opens a screen through the base class helpers, drives it with taps, pulls and scrolls,
 * and waits with idleUntil until adapter counts or shown texts match. Several counts are rows, not
 * items, so each expected count follows from how many items a page holds and how many fit in a
 * row. Two tests touch shared state: the paging test changes the static AppConfig.APP_URL and sets
 * it back, and the subscription test adds a push tag and removes it again.
 */
package com.telriria.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telriria.client.data.ListCellHero;
import com.telriria.lol.R;
import com.umeng.message.PushAgent;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The five tabs of the main screen and the screens they open, against the portal stand-in. */
public class TabsTest extends ScreensTestCase {

	@Test
	public void latestTabPagesAndFallsBackToTheCache() {
		final BaseFragment tab = tab(start(MainActivity.class, null), 0);
		// 8 videos a page, two a row
		assertTrue(idleUntil(() -> tab.mAdapter.getCount() == 4));
		assertTrue(texts(tab.actualListView).contains("小智解说：安妮中单教学"));

		// the portal fails (404): a pull down shows the cached first page and the failed footer
		AppConfig.APP_URL = portal.url() + "gone/";
		// The pull goes to the changed APP_URL, which is static, so it has to be restored before
		// any later load in this test.
		pullDown(tab.mPullRefreshListView);
		assertTrue(idleUntil(() -> tab.lvFooterLoadFail.getVisibility() == View.VISIBLE));
		// The count is still 4, so the failed refresh neither dropped the cached rows nor added
		// them a second time.
		assertEquals(4, tab.mAdapter.getCount());

		// back again: tapping the failed footer loads the next page
		AppConfig.APP_URL = portal.url();
		// The click asks for the page after the cached one, so the count grows rather than
		// starting over.
		tab.lvFooterLoadFail.performClick();
		// The second page adds 8 videos, which is 4 more rows, so the count reaches 8.
		assertTrue(idleUntil(() -> tab.mAdapter.getCount() == 8));
		// 20 videos in all: the third page ends with islast and the end stops loading
		scrollToEnd(tab.mPullRefreshListView);
		// The third page holds the last 4 of the 20 videos, which is 2 rows, so the count reaches
		// 10.
		assertTrue(idleUntil(() -> tab.mAdapter.getCount() == 10));
		scrollToEnd(tab.mPullRefreshListView);
		// The idle leaves time for any further load to land; an unchanged count together with the
		// all-loaded footer shows that paging stopped.
		idleFor(300);
		assertEquals(10, tab.mAdapter.getCount());
		assertEquals(View.VISIBLE, tab.lvFooterLoadAll.getVisibility());
	}

	@Test
	public void focusTabWithoutSubscriptionsSaysSo() {
		final BaseFragment tab = tab(start(MainActivity.class, null), 1);
		final View loading = tab.getView().findViewById(R.id.sv_loading);
		// The checks wait until the loading view hides, because the empty text is expected only
		// once loading has ended.
		assertTrue(idleUntil(() -> !loading.isShown()));
		TextView empty = (TextView) tab.getView().findViewById(R.id.emptyText);
		assertTrue(empty.isShown());
		assertEquals(tab.getString(R.string.no_focus_text), empty.getText().toString());
		assertEquals(0, tab.mAdapter.getCount());
	}

	@Test
	public void subscribingPutsTheChannelInTheFocusTab() throws Exception {
		// The extras are all strings, the channel id included.
		Intent omg = new Intent().putExtra("id", "6").putExtra("name", "OMG").putExtra("showchannelinfo", "yes");
		// a screen made anew, as on turning the device, loads its header and subscribes again
		ActivityController<VedioListActivity> controller = Robolectric.buildActivity(VedioListActivity.class, omg).setup();
		controller.recreate();
		// After recreate, controller.get() returns the new activity instance, so the views are
		// looked up on that instance.
		final TextView count = (TextView) controller.get().findViewById(R.id.tvChannelCount);
		// The header shows 2, the number of videos the portal lists for channel 6.
		assertTrue(idleUntil(() -> "视频总数:2".equals(count.getText().toString())));
		final TextView focus = (TextView) controller.get().findViewById(R.id.tvFocus);
		assertEquals("订阅", focus.getText().toString());
		focus.performClick();
		assertTrue(idleUntil(() -> "已订阅".equals(focus.getText().toString())));
		PushAgent push = PushAgent.getInstance(TelririaApplication.getContext());
		// Subscribing makes the channel id the push agent's only tag.
		assertEquals(Arrays.asList("6"), push.getTagManager().list());

		// A new MainActivity is started so that its focus tab loads with the subscription. The
		// channel screen stays alive, and the unsubscribe tap below relies on it.
		final BaseFragment tab = tab(start(MainActivity.class, null), 1);
		assertTrue(idleUntil(() -> texts(tab.actualListView).containsAll(
				Arrays.asList("OMG vs EDG 第一局", "OMG vs EDG 第二局"))));
		// The two OMG videos share one row, so the focus list count is 1.
		assertEquals(1, tab.mAdapter.getCount());

		focus.performClick();
		assertTrue(idleUntil(() -> "订阅".equals(focus.getText().toString())));
		assertTrue(push.getTagManager().list().isEmpty());
	}

	@Test
	public void channelsTabOpensACategoryAndAChannel() {
		MainActivity main = start(MainActivity.class, null);
		final BaseFragment tab = tab(main, 2);
		// The channels tab lists category names and channel names together in one list.
		assertTrue(idleUntil(() -> texts(tab.actualListView).containsAll(Arrays.asList("解说", "小智", "赛事", "OMG"))));
		tap(find(tab.actualListView, "赛事"));
		// The tap only starts an activity; nextStarted returns that intent so the test can start
		// the category screen itself.
		Intent more = nextStarted();
		assertEquals(ChannelMoreActivity.class.getName(), more.getComponent().getClassName());

		// The category screen takes the tapped name as its title and lists only that category's
		// channels, which is why 小智 is absent.
		ChannelMoreActivity category = start(ChannelMoreActivity.class, more);
		assertEquals("赛事", category.getTitle().toString());
		final BaseFragment list = hosted(category);
		assertTrue(idleUntil(() -> texts(list.actualListView).containsAll(Arrays.asList("OMG", "EDG", "皇族"))));
		assertFalse(texts(list.actualListView).contains("小智"));

		TextView edg = find(list.actualListView, "EDG");
		((View) edg.getParent()).findViewById(R.id.ivChannel).performClick();
		// The image beside the name opens the channel. The click therefore goes to ivChannel
		// inside the same parent as the EDG text.
		Intent channel = nextStarted();
		assertEquals("7", channel.getStringExtra("id"));
		final VedioListActivity screen = start(VedioListActivity.class, channel);
		assertTrue(idleUntil(() -> "视频总数:1".equals(
				((TextView) screen.findViewById(R.id.tvChannelCount)).getText().toString())));
		// A screen opened from a channel shows the channel header, while the hero screen below
		// hides it.
		assertTrue(screen.findViewById(R.id.llChannelinfo).isShown());
		assertTrue(idleUntil(() -> texts(hosted(screen).actualListView).contains("EDG 赛后采访")));
	}

	@Test
	public void heroesTabGroupsByLetterAndOpensAHero() {
		final BaseFragment tab = tab(start(MainActivity.class, null), 3);
		// The letter header B appears only once the list has loaded, so waiting on it waits for
		// the first page.
		assertTrue(idleUntil(() -> texts(tab.actualListView).contains("B")));
		// Each letter header comes before its heroes, and every hero shows two texts, for example
		// 黑暗之女 followed by 安妮.
		assertEquals(Arrays.asList("A", "黑暗之女", "安妮", "寒冰射手", "艾希", "B", "复仇焰魂", "布兰德"),
				texts(tab.actualListView).subList(0, 8));
		// 10 heroes, 8 a page: the end brings the last two, 无极剑圣 in a row of its own and Z with 德邦总管
		assertEquals(12, tab.mAdapter.getCount());
		scrollToEnd(tab.mPullRefreshListView);
		// The count grows by three: item 12 is 无极剑圣's row, item 13 the Z header and item 14 德邦总管's
		// row.
		assertTrue(idleUntil(() -> tab.mAdapter.getCount() == 15));
		// A row is a ListCellHero array, and index 0 is the first hero in it.
		assertEquals("无极剑圣", ((ListCellHero[]) tab.mAdapter.getItem(12))[0].getName());
		assertEquals("德邦总管", ((ListCellHero[]) tab.mAdapter.getItem(14))[0].getName());
		TextView annie = find(tab.actualListView, "黑暗之女");
		((View) annie.getParent()).findViewById(R.id.ivHero).performClick();

		// The intent comes from the ivHero click in Annie's row, found through the text's parent
		// as in the channel test.
		final VedioListActivity hero = start(VedioListActivity.class, nextStarted());
		assertEquals("黑暗之女", hero.getTitle().toString());
		assertFalse(hero.findViewById(R.id.llChannelinfo).isShown());
		assertTrue(idleUntil(() -> texts(hosted(hero).actualListView).containsAll(
				Arrays.asList("小智解说：安妮中单教学", "若风：安妮的爆发"))));
		// The hero's two videos fill one row.
		assertEquals(1, hosted(hero).mAdapter.getCount());
	}

	@Test
	public void newsTabLoadsATypeAndOpensAnItem() {
		final BaseFragment tab = tab(start(MainActivity.class, null), 4);
		// The test waits for the first load before switching type, so the later count of 3 comes
		// from the switch alone.
		assertTrue(idleUntil(() -> tab.mAdapter.getCount() == 8));
		tab.getView().findViewById(R.id.newsSubMenu4).performClick();
		assertTrue(idleUntil(() -> tab.mAdapter.getCount() == 3
				&& texts(tab.actualListView).contains("金克丝出装攻略")));
		// The type switch replaces the list rather than appending to it, so an item from the first
		// load is gone.
		assertFalse(texts(tab.actualListView).contains("新版本改动一览"));

		tap(find(tab.actualListView, "金克丝出装攻略"));
		Intent detail = nextStarted();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries the news id as a string extra.
		assertEquals("7", detail.getStringExtra("id"));
	}

	@Test
	public void adSettingsLandInAppConfigAtStart() {
		final AppConfig config = AppConfig.getConfig(start(MainActivity.class, null));
		// The settings are stored some time after the activity starts, so AD_TYPE is polled rather
		// than read once; the empty default is what it reads before then.
		assertTrue(idleUntil(() -> "baidu".equals(config.getConfigString(AppConfig.AD_TYPE, ""))));
		for (String ad : new String[] { AppConfig.AD_BANNER, AppConfig.AD_VIDEO_PAUSE,
				AppConfig.AD_VIDEO_INTERSTITIAL, AppConfig.AD_VIDEO_PLAYEND }) {
			// The ad name is the assertion message, so a failure names which of the four ads is
			// turned on.
			assertFalse(ad, config.getADIsShow(ad));
		}
	}
}
