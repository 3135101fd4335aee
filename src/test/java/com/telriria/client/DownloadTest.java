/*
 * Drives downloads end to end. A test taps the download icon on a video row of channel 9, then
 * starts the DownloadService that the tap asked for, since Robolectric launches no service itself,
 * and waits until the service stops itself. The results are read back through DownloadManager by
 * video id, and the file is compared with the bytes the local portal serves at the record's URI.
 * ContentObservers on the downloads URI either record the status changes as they happen or act on
 * them partway through a download.
 */
package com.telriria.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.jallemex.lol.DownloadManager;
import com.jallemex.lol.downloads.DownloadCleanUpIntent;
import com.jallemex.lol.downloads.DownloadService;
import com.telriria.client.data.DownloadInfo;
import com.telriria.client.download.show.DownloadListActivity;
import com.telriria.client.player.VideoActivity;
import com.telriria.lol.R;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Downloads, the downloads screen and the clean-up broadcast: downloads from the video rows of
 * channel 9 (vid 19 served, vid 20 a 404).
 */
public class DownloadTest extends AppTestCase {
	private Application app;
	private DownloadManager manager;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// A second DownloadManager over the same content resolver reads and changes the records
		// the app writes.
		manager = new DownloadManager(app.getContentResolver(), app.getPackageName());
	}

	private VedioListActivity channel9() {
		final VedioListActivity a = start(VedioListActivity.class,
				new Intent(app, VedioListActivity.class).putExtra("id", "9").putExtra("name", "搞笑集锦"));
		// Waits until a download icon exists, which shows that the channel's video rows have
		// loaded.
		assertTrue(idleUntil(() -> a.findViewById(R.id.ivDownload) != null));
		return a;
	}

	private void tapIcon(Activity a, int slot) {
		// slot is the id of a row's cell, and the icon is looked up inside that cell.
		a.findViewById(slot).findViewById(R.id.ivDownload).performClick();
	}

	/** Robolectric runs no service by itself: the test starts the one the app asked for. */
	private DownloadService runService() {
		// Takes the oldest service start the app recorded, then runs create and onStartCommand
		// with flags 0 and start id 1.
		return Robolectric.buildService(DownloadService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
	}

	private void awaitStop(DownloadService service) {
		assertTrue(idleUntil(() -> shadowOf(service).isStoppedBySelf()));
	}

	private DownloadInfo get(int vid) {
		return manager.getDownloadInfoByVedioId(vid, app);
	}

	private void observe(ContentObserver observer) {
		app.getContentResolver().registerContentObserver(manager.getContentUri(), true, observer);
	}

	private static byte[] served(DownloadInfo d) throws Exception {
		try (InputStream in = new URL(d.mUri).openStream()) {
			return in.readAllBytes();
		}
	}

	private static File file(DownloadInfo d) {
		// mFileName holds a file URI, so it is parsed as a URI rather than used as a path.
		return new File(URI.create(d.mFileName));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void downloadIconFetchesTheVideoAndABadUrlFails() throws Exception {
		final List<Integer> statuses = new CopyOnWriteArrayList<Integer>();
		// no handler: told at once, on the thread that changed the record
		observe(new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				int status = get(19).mStatus;
				// A status is added only when it differs from the last one, so repeated notices
				// collapse into one entry. Only vid 19 is tracked.
				if (statuses.isEmpty() || statuses.get(statuses.size() - 1) != status)
					statuses.add(status);
			}
		});
		VedioListActivity a = channel9();
		tapIcon(a, R.id.llVedio1);
		tapIcon(a, R.id.llVedio2);
		awaitStop(runService());

		// vid 19 passes through statuses 1 and 2 and ends at 8, all within one service run that
		// also handled vid 20.
		assertEquals(Arrays.asList(1, 2, 8), statuses);
		DownloadInfo d = get(19);
		byte[] served = served(d);
		assertArrayEquals(served, Files.readAllBytes(file(d).toPath()));
		assertEquals(served.length, d.mTotalBytes);
		// vid 20's URL answers 404, and its record ends in status 16.
		assertEquals(16, get(20).mStatus);
	}

	@Test
	public void pauseStopsTheDownloadAndStartResumesItWithRange() throws Exception {
		VedioListActivity a = channel9();
		ContentObserver pauser = new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				DownloadInfo d = get(19);
				// The download is paused as soon as a notice shows status 2, which stops it while
				// it runs.
				if (d.mStatus == 2)
					manager.pauseDownload(d.mId);
			}
		};
		observe(pauser);
		tapIcon(a, R.id.llVedio1);
		awaitStop(runService());
		// The observer is removed so that the resumed download below is not paused again.
		app.getContentResolver().unregisterContentObserver(pauser);
		DownloadInfo d = get(19);
		assertEquals(4, d.mStatus);

		// as if stopped halfway: the first half kept, marked so that a new start from 0 shows
		byte[] expected = served(d);
		int half = expected.length / 2;
		// Example: for a 1000-byte file, bytes 0 to 499 become '#' and only those 500 bytes are
		// written to disk, while the record claims 500 of 1000 bytes done.
		Arrays.fill(expected, 0, half, (byte) '#');
		Files.write(file(d).toPath(), Arrays.copyOf(expected, half));
		ContentValues values = new ContentValues();
		values.put(DownloadManager.COLUMN_CURRENT_BYTES, half);
		values.put(DownloadManager.COLUMN_TOTAL_BYTES, expected.length);
		app.getContentResolver().update(ContentUris.withAppendedId(manager.getContentUri(), d.mId),
				values, null, null);

		tapIcon(a, R.id.llVedio1);
		awaitStop(runService());
		assertEquals(8, get(19).mStatus);
		// A match means the service fetched from byte half onward and appended those bytes; a
		// restart from 0 would have overwritten the '#' bytes.
		assertArrayEquals(expected, Files.readAllBytes(file(d).toPath()));
	}

	@Test
	public void onMobileTheDownloadWaitsUntilTheSettingAllowsIt() {
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		VedioListActivity a = channel9();
		tapIcon(a, R.id.llVedio1);
		DownloadService service = runService();
		// On mobile with the setting off, the record stays at status 1 for the 1.5 s waited.
		idleFor(1500);
		assertEquals(1, get(19).mStatus);

		// Turning the setting on lets the already running service go on without a new start.
		AppConfig.getConfig(a).setMobileNetworkDownload(true);
		awaitStop(service);
		assertEquals(8, get(19).mStatus);
	}

	@Test
	public void downloadScreenPausesPlaysAndDeletes() {
		VedioListActivity a = channel9();
		tapIcon(a, R.id.llVedio1);
		awaitStop(runService());
		// No service is run for this tap, so vid 20 stays queued for the screen below.
		tapIcon(a, R.id.llVedio2);

		DownloadListActivity s = start(DownloadListActivity.class, null);
		assertEquals(get(20).mTitle, text(s, R.id.tvVedio1));
		assertEquals("等待下载", text(s, R.id.tvDownloadStatus1));
		// A tap on the waiting row pauses it, and its label changes once the looper has run.
		s.findViewById(R.id.llVedio1).performClick();
		idleFor(100);
		assertEquals("已暂停", text(s, R.id.tvDownloadStatus1));
		// removed elsewhere before the list follows: a tap on its row does nothing
		manager.remove(get(20).mId);
		s.findViewById(R.id.llVedio1).performClick();
		idleFor(100);
		assertNull(get(20));

		// Navigation item 1 lists vid 19, the download that the service finished.
		s.getSupportActionBar().setSelectedNavigationItem(1);
		idleFor(100);
		DownloadInfo d = get(19);
		assertEquals(d.mTitle, text(s, R.id.tvVedio1));
		s.findViewById(R.id.llVedio1).performClick();
		Intent play = nextStarted();
		assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
		// Playing a finished download passes its file URI as the intent data.
		assertEquals(d.mFileName, play.getDataString());

		s.findViewById(R.id.action_menu_edit).performClick();
		idleFor(100);
		s.findViewById(R.id.ivVedioDelete1).performClick();
		idleFor(100);
		assertNull(get(19));
		// Deleting removes the record, the file on disk and the row in the list.
		assertFalse(file(d).exists());
		assertEquals(0, ((ListView) s.findViewById(R.id.download_list)).getCount());
	}

	@Test
	public void rowTapPlaysTheDownloadedFileElseToastsAndStreams() {
		VedioListActivity a = channel9();
		tapIcon(a, R.id.llVedio1);
		awaitStop(runService());
		DownloadInfo d = get(19);
		a.findViewById(R.id.llVedio1).performClick();
		// With the file in place, the row plays it by its file URI.
		assertEquals(d.mFileName, nextStarted().getDataString());

		file(d).delete();
		a.findViewById(R.id.llVedio1).performClick();
		assertEquals("下载视频可能被移动或删除", ShadowToast.getTextOfLatestToast());
		Intent play = nextStarted();
		// Without the file, the row shows a toast and streams instead, with no data URI and the
		// video passed as a serializable extra with vid 19.
		assertNull(play.getData());
		assertEquals(19, ((com.telriria.client.data.ListCellVedio) play.getSerializableExtra("vedio")).getVid());
	}

	@Test
	public void cleanUpReceiverTakesAnExplicitBroadcast() {
		// The explicit intent names the receiver class. Its extras are logged under the tags test
		// and nId and read back through ShadowLog.
		app.sendBroadcast(new Intent(app, DownloadCleanUpIntent.class).putExtra("test", "清理").putExtra("nId", "7"));
		idleFor(50);
		assertEquals("清理", ShadowLog.getLogsForTag("test").get(0).msg);
		assertEquals("7", ShadowLog.getLogsForTag("nId").get(0).msg);
	}
}
