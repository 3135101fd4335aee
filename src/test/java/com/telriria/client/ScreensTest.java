/*
 * Drives four screens through their UI against the local portal. These are the news detail page's
 * load, reload, error retry and long-press image save; the history list fed by plays on the main
 * tab; hot-word search with paging and cached words; and the settings toggles and update check.
 * WebView callbacks that a device's engine would make are invoked through the shadow's stored
 * clients and listener, and background results are awaited with idleUntil.
 */
package com.telriria.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.Preference;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telriria.client.data.ListCellVedio;
import com.telriria.client.player.VideoActivity;
import com.telriria.lol.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** News detail, history, search and settings, against the portal stand-in. */
public class ScreensTest extends ScreensTestCase {

	@Test
	public void newsDetailLoadsReloadsRetriesAndSavesAnImage() {
		ActivityController<NewsDetailActivity> controller = Robolectric.buildActivity(NewsDetailActivity.class,
				new Intent().putExtra("id", "2")).setup();
		NewsDetailActivity detail = controller.get();
		final WebView page = (WebView) detail.findViewById(R.id.wvNewsDetail);
		View progress = detail.findViewById(R.id.pbNewsDetail);
		View retry = detail.findViewById(R.id.rlNewsRetry);
		String url = AppConfig.getNewsDetailUrl(2);
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		// The shadow WebView only records URLs, so the test reports full progress itself to hide
		// the bar.
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		assertFalse(progress.isShown());

		// the refresh menu loads the page again
		shadowOf(detail).clickMenuItem(R.id.action_refresh);
		idleFor(50);
		assertTrue(progress.isShown());

		// a load error shows retry; retry loads the page again
		shadowOf(page).getWebViewClient().onReceivedError(page, -2, "offline", url);
		idleFor(50);
		assertTrue(retry.isShown());
		assertFalse(page.isShown());
		detail.findViewById(R.id.ivNewsRetry).performClick();
		idleFor(50);
		assertTrue(page.isShown());
		assertFalse(retry.isShown());
		// Retry reloads the same detail URL.
		assertEquals(url, shadowOf(page).getLastLoadedUrl());

		// a long press on an image offers to save it under Pictures
		shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(
				WebView.HitTestResult.IMAGE_TYPE, portal.url() + "files/news.png"));
		// on a device the web engine hands the long press to the view's listener
		shadowOf(page).getOnLongClickListener().onLongClick(page);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The save runs in the background. The toast text is this prefix followed by the saved
		// file's path, which the next line cuts out.
		assertTrue(idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存至：")));
		File saved = new File(ShadowToast.getTextOfLatestToast().substring("图片已保存至：".length()));
		// The image is saved directly in Pictures under external storage, and the file is not
		// empty.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Pictures"), saved.getParentFile());
		assertTrue(saved.length() > 0);

		// leaving before the image is saved: the result is still told
		shadowOf(page).getOnLongClickListener().onLongClick(page);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The activity is destroyed right after the save is confirmed, and a toast count of 2
		// shows that the second save was still reported.
		controller.pause().stop().destroy();
		assertTrue(idleUntil(() -> ShadowToast.shownToastCount() == 2));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片已保存至："));
	}

	@Test
	public void aSecondNewsDetailLeavesTheFirstItsOwnPage() {
		NewsDetailActivity first = start(NewsDetailActivity.class, new Intent().putExtra("id", "2"));
		NewsDetailActivity second = start(NewsDetailActivity.class, new Intent().putExtra("id", "7"));
		WebView page = (WebView) first.findViewById(R.id.wvNewsDetail);
		// Only the first page reports an error: its retry view shows, while the second page's
		// stays hidden.
		shadowOf(page).getWebViewClient().onReceivedError(page, -2, "offline", AppConfig.getNewsDetailUrl(2));
		idleFor(50);
		assertTrue(first.findViewById(R.id.rlNewsRetry).isShown());
		assertFalse(second.findViewById(R.id.rlNewsRetry).isShown());
		first.findViewById(R.id.ivNewsRetry).performClick();
		idleFor(50);
		assertFalse(first.findViewById(R.id.rlNewsRetry).isShown());
		// The first page's retry reloads news 2, its own id, not the 7 from the later start.
		assertEquals(AppConfig.getNewsDetailUrl(2), shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void historyListsPlayedVideosNewestFirstAndPlays() {
		final BaseFragment latest = tab(start(MainActivity.class, null), 0);
		// 4 rows are the main tab's first page as the portal serves it.
		assertTrue(idleUntil(() -> latest.mAdapter.getCount() == 4));
		// Two rows are tapped in order; each tap starts VideoActivity and adds the video to the
		// history.
		tap(find(latest.actualListView, "小智解说：安妮中单教学"));
		tap(find(latest.actualListView, "小智解说：盖伦上单"));
		assertEquals(VideoActivity.class.getName(), nextStarted().getComponent().getClassName());

		final BaseFragment history = hosted(start(HistoryActivity.class, null));
		assertTrue(idleUntil(() -> history.mAdapter.getCount() == 2));
		List<String> shown = texts(history.actualListView);
		// The later play comes first.
		assertTrue(shown.indexOf("小智解说：盖伦上单") < shown.indexOf("小智解说：安妮中单教学"));
		// the whole history is one page: the end adds nothing
		scrollToEnd(history.mPullRefreshListView);
		idleFor(200);
		assertEquals(2, history.mAdapter.getCount());

		// Popped so that the nextStarted below returns the history tap's intent.
		nextStarted(); // the second play
		tap(find(history.actualListView, "小智解说：安妮中单教学"));
		Intent play = nextStarted();
		assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
		// vid 1 is the first video tapped, found in the history by its title.
		assertEquals(1, ((ListCellVedio) play.getSerializableExtra("vedio")).getVid());
	}

	@Test
	public void searchByHotWordPagesAndCachesTheWords() {
		final SearchActivity search = start(SearchActivity.class, null);
		View words = search.findViewById(R.id.tab_content_linearLayout);
		// 15 built-in words until the portal's answer is cached
		assertEquals(15, texts(words).size());
		final PullToRefreshListView results = (PullToRefreshListView) search.findViewById(R.id.list_search);
		final View loading = search.findViewById(R.id.sv_loading);
		tap(find(words, "小智"));
		// Tapping a word switches from the word panel to the results list at once, before any
		// answer arrives.
		assertTrue(results.isShown());
		assertFalse(words.isShown());
		// 9 videos match: 8 on the first page, two a row; the loading view goes at the end
		assertTrue(idleUntil(() -> search.mAdapter.getCount() == 4 && !loading.isShown()));
		assertTrue(texts(results).contains("小智解说：安妮中单教学"));
		scrollToEnd(results);
		// Scrolling to the end loads page two, whose one remaining match adds a fifth row.
		assertTrue(idleUntil(() -> search.mAdapter.getCount() == 5));

		// Back from the results shows the word panel again.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(words.isShown());
		assertFalse(results.isShown());

		// A second SearchActivity shows the eight words the portal returned and the first activity
		// cached, in place of the fifteen built-in words.
		View cached = start(SearchActivity.class, null).findViewById(R.id.tab_content_linearLayout);
		assertEquals(Arrays.asList("小智", "OMG", "EDG", "皇族", "安妮", "金克丝", "若风", "Miss"), texts(cached));
	}

	@Test
	public void settingsSaveTogglesAndCheckForUpdates() {
		SettingsActivity settings = start(SettingsActivity.class, null);
		AppConfig config = AppConfig.getConfig(settings);
		click(settings, "mobile_network_play");
		click(settings, "mobile_network_download");
		click(settings, "checkup");
		assertFalse(config.isMobileNetworkPlay());
		assertTrue(config.isMobileNetworkDownload());
		// The download toggle also sets the static downloadFor3G flag, and a second click clears
		// both values.
		assertTrue(AppConfig.downloadFor3G());
		assertFalse(config.isCheckup());
		click(settings, "mobile_network_download");
		assertFalse(AppConfig.downloadFor3G());

		// the portal's version is the installed one
		click(settings, "update");
		assertTrue(idleUntil(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast())));
		// When the versions match, only a toast appears and no update dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// an older installed version is offered the portal's
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(settings.getPackageName()).versionCode = 0;
		click(settings, "update");
		assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("首个版本", shadowOf(offer).getMessage().toString());
		// Accepting opens the portal's APK URL with ACTION_VIEW.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(50);
		Intent download = nextStarted();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(portal.url() + "files/telriria.apk", download.getDataString());

		// The button with this label finishes the settings screen.
		tap(find(settings.getWindow().getDecorView(), "返回"));
		assertTrue(settings.isFinishing());
	}

	/** Taps the preference row of key, as a user taps the settings list. */
	static void click(SettingsActivity settings, String key) {
		// Walks the adapter for the preference with this key and clicks its row with a freshly
		// built view, as a tap would. A key that is not found fails the test.
		ListView list = settings.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError(key);
	}
}
