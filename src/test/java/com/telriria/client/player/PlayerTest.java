/*
 * Drives VideoActivity the way the app reaches it: a channel screen lists videos, a tap starts an
 * intent, and open() does the host's part. It creates PlayerService, gives its binder to
 * Robolectric for bindService, and fires the surface callbacks by hand. Each open() replaces the
 * fields service and controller, and the tests read them afterwards, so checks on the service's
 * URI concern the latest player. VideoViewBuffer is started directly with a built intent and given
 * its surface the same way. Time moves by idling the main looper, often by the video's own
 * duration to reach its end.
 */
package com.telriria.client.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.jallemex.lol.DownloadManager;
import com.jallemex.lol.downloads.DownloadService;
import com.telriria.client.AppConfig;
import com.telriria.client.ScreensTestCase;
import com.telriria.client.VedioListActivity;
import com.telriria.client.data.DownloadInfo;
import com.telriria.lol.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/** VideoActivity opened from a channel's video row, and VideoViewBuffer. */
public class PlayerTest extends ScreensTestCase {
	/**
	 * Every open() replaces this; its getUri() tells which file or address the service was given.
	 */
	private PlayerService service;
	/**
	 * The latest player's lifecycle controller, so a test can pause and resume that activity.
	 */
	private ActivityController<VideoActivity> controller;

	/** Taps the shown text as a user would. */
	void tap(Activity a, String text) {
		// The search covers the whole decor view, so the text may sit in any panel; the short idle
		// lets handlers posted by the click run.
		tap(find(a.getWindow().getDecorView(), text));
		idleFor(50);
	}

	VedioListActivity channel(int id) {
		// The channel id is passed as a string extra, as in the other channel intents here.
		return start(VedioListActivity.class, new Intent().putExtra("id", "" + id).putExtra("name", "频道"));
	}

	/** Taps the video's row in the list and opens the player with the intent the tap started. */
	VideoActivity play(Activity list, String name) {
		// The list fills asynchronously, so the test waits until the row's text can be found
		// before tapping it.
		assertTrue(idleUntil(() -> find(list.getWindow().getDecorView(), name) != null));
		tap(list, name);
		return open(nextStarted());
	}

	/** The host's part: PlayerService bound to the activity, and the video's surface created. */
	VideoActivity open(Intent intent) {
		service = Robolectric.buildService(PlayerService.class).create().get();
		// The binder is registered before the activity is set up, so a bind made during setup
		// receives this service's binder.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), PlayerService.class), service.onBind(intent));
		controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
		VideoActivity player = controller.get();
		createSurface(player, R.id.video);
		return player;
	}

	void createSurface(Activity a, int id) {
		// The idle lets the view register its callbacks first. Tests call this method again each
		// time the player reopens, for example after a quality change or a retry.
		idleFor(50);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) a.findViewById(id)).getFakeSurfaceHolder();
		// The callbacks are copied to an array first, so a callback that adds or removes one
		// cannot disturb the loop.
		for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0]))
			callback.surfaceCreated(holder);
	}

	boolean shown(Activity a, int id) {
		// findViewById gives null for a view that is not in the current layout, and isShown also
		// needs every ancestor to be visible.
		return a.findViewById(id) != null && a.findViewById(id).isShown();
	}

	@Test
	public void playsDefaultQualityAndRemembersAQualityChange() {
		VedioListActivity list = channel(1);
		VideoActivity player = play(list, "小智解说：安妮中单教学");
		assertTrue(idleUntil(() -> player.isPlaying() && shown(player, R.id.controller_top)));
		// With no saved choice, the first file, sd.mp4, plays.
		assertEquals("sd.mp4", service.getUri().getLastPathSegment());
		assertEquals("小智解说：安妮中单教学", ((TextView) player.findViewById(R.id.controller_file_name)).getText());

		tap(player, "标清");
		tap(player, "高清");
		// The quality change reopens the video on a new surface, which the test supplies here.
		createSurface(player, R.id.video);
		assertTrue(idleUntil(() -> player.isPlaying()));
		assertEquals("hd.mp4", service.getUri().getLastPathSegment());

		// A second video opened from the same list also plays hd.mp4, so the choice outlives the
		// activity where it was made.
		VideoActivity next = play(list, "小智解说：艾希下路对线");
		assertTrue(idleUntil(() -> next.isPlaying()));
		assertEquals("hd.mp4", service.getUri().getLastPathSegment());
	}

	@Test
	public void downloadFromThePlayerThenPlaysTheFile() {
		VedioListActivity list = channel(1);
		VideoActivity player = play(list, "小智解说：布兰德辅助");
		assertTrue(idleUntil(() -> shown(player, R.id.controller_download)));
		player.findViewById(R.id.controller_download).performClick();
		// A separate DownloadManager reads the same download records through the activity's
		// content resolver.
		DownloadManager manager = new DownloadManager(player.getContentResolver(), player.getPackageName());
		DownloadInfo info = manager.getDownloadInfoByVedioId(3, player);
		// The recorded URI is the quality that was playing at the time of the click, here the
		// default sd.mp4.
		assertTrue(info.mUri.endsWith("sd.mp4"));

		// The service is created and started by hand with start id 1 so that the queued download
		// runs.
		Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
		assertTrue(idleUntil(() -> manager.getDownloadInfoByVedioId(3, player).mStatus == 8));
		VideoActivity local = play(list, "小智解说：布兰德辅助");
		assertTrue(idleUntil(() -> local.isPlaying()));
		// Once the file is present, the service is given the download's file name instead of a
		// portal URL, and the download button is gone.
		assertEquals(manager.getDownloadInfoByVedioId(3, player).mFileName, service.getUri().toString());
		assertEquals(View.GONE, local.findViewById(R.id.controller_download).getVisibility());
	}

	@Test
	public void completionShowsThePlayEndPanelAndReplays() {
		VideoActivity player = play(channel(1), "小智解说：布兰德辅助");
		assertTrue(idleUntil(() -> player.isPlaying()));
		// Idling the main looper for the video's duration carries playback to its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(player.getDuration()));
		assertTrue(shown(player, R.id.controller_play_end));
		tap(player, "重播");
		assertTrue(player.isPlaying());
		// Replay starts again from the beginning, so the position is under one second.
		assertTrue(player.getCurrentPosition() < 1000);
	}

	@Test
	public void openErrorShowsRetryAndRetryOpensAgain() {
		// Channel 9's video cannot be opened, which drives the error path.
		VideoActivity player = play(channel(9), "搞笑集锦 第九期（已失效）");
		assertTrue(idleUntil(() -> shown(player, R.id.controller_error)));
		assertEquals("打开失败，请重试", ShadowToast.getTextOfLatestToast());
		tap(player, "重试");
		// Retry hides the panel at once. The reopen fails again only after a new surface is
		// created, which gives the second toast.
		assertFalse(shown(player, R.id.controller_error));
		createSurface(player, R.id.video);
		assertTrue(idleUntil(() -> shown(player, R.id.controller_error)));
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void headsetUnplugPausesAndPlugResumes() {
		VideoActivity player = play(channel(1), "小智解说：布兰德辅助");
		assertTrue(idleUntil(() -> player.isPlaying() && shown(player, R.id.controller_top)));
		// A headset state of 0 is the unplug broadcast and 1 is the plug broadcast.
		player.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		idleFor(50);
		assertFalse(player.isPlaying());
		player.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		idleFor(50);
		assertTrue(player.isPlaying());
	}

	@Test
	public void leavingThePlayerPausesItAndComingBackPlays() {
		VideoActivity player = play(channel(1), "小智解说：布兰德辅助");
		assertTrue(idleUntil(() -> player.isPlaying()));
		controller.pause();
		assertFalse(player.isPlaying());
		controller.resume();
		assertTrue(player.isPlaying());
	}

	@Test
	public void aLostPlayerServiceLeavesTheShownControllerAtZero() {
		VideoActivity player = play(channel(1), "小智解说：布兰德辅助");
		assertTrue(idleUntil(() -> player.isPlaying() && shown(player, R.id.controller_top)));
		List<ServiceConnection> bound = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections();
		// The last bound connection belongs to the player opened last; calling
		// onServiceDisconnected on it acts as if the service had gone away.
		bound.get(bound.size() - 1).onServiceDisconnected(new ComponentName(player, PlayerService.class));
		idleFor(1100);
		assertEquals("00:00", ((TextView) player.findViewById(R.id.controller_time_current)).getText().toString());
	}

	@Test
	public void mobileNetworkStopsARemoteVideoUnlessAllowed() {
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		VedioListActivity list = channel(1);
		// Mobile play is turned off after the network type is set and before the tap, so both are
		// in place when the player opens.
		AppConfig.getConfig(list).setMobileNetworkPlay(false);
		VideoActivity player = play(list, "小智解说：布兰德辅助");
		assertTrue(idleUntil(() -> ShadowToast.showedToast("3G不播放视频，如需播放，请再次按播放")));
		// The service is set up even though playback is held back.
		assertTrue(service.isInitialized());
		assertFalse(player.isPlaying());
	}

	Intent buffer(String remote) {
		// The local URI is empty and isLive is false, so a test changes only the remote address or
		// the live flag.
		return new Intent(RuntimeEnvironment.getApplication(), VideoViewBuffer.class).putExtra("vid", 1)
				.putExtra("vedioName", "小智解说：安妮中单教学").putExtra("vedioRemoteUri", remote)
				.putExtra("vedioLocalUri", "").putExtra("isLive", false);
	}

	@Test
	public void bufferPlayerPlaysAndReplaysAtTheEnd() {
		VideoViewBuffer player = start(VideoViewBuffer.class, buffer(portal.url() + "files/sd.mp4"));
		createSurface(player, R.id.buffer);
		io.vov.vitamio.widget.VideoView video = (io.vov.vitamio.widget.VideoView) player.findViewById(R.id.buffer);
		assertTrue(idleUntil(() -> video.isPlaying()));
		// One duration of idling reaches the end, where the play-end panel shows; replay hides it
		// and plays again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(video.getDuration()));
		assertTrue(shown(player, R.id.llPlayEnd));
		tap(player, "重播");
		assertFalse(shown(player, R.id.llPlayEnd));
		assertTrue(video.isPlaying());
	}

	@Test
	public void bufferPlayerReplaysAnEndedLiveStreamThenShowsThePlayEndPanel() {
		VideoViewBuffer player = start(VideoViewBuffer.class, buffer(portal.url() + "files/live.flv").putExtra("isLive", true));
		createSurface(player, R.id.buffer);
		io.vov.vitamio.widget.VideoView video = (io.vov.vitamio.widget.VideoView) player.findViewById(R.id.buffer);
		assertTrue(idleUntil(() -> video.isPlaying() && !shown(player, R.id.probar)));
		// One duration after the start, the live video is still playing with no end panel, so
		// reaching the end restarted it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(video.getDuration()));
		assertTrue(video.isPlaying());
		assertFalse(shown(player, R.id.llPlayEnd));
		// Only after four more durations and one more second, 4 × d + 1000 ms for a duration d,
		// does the end panel appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(video.getDuration() * 4 + 1000));
		assertTrue(shown(player, R.id.llPlayEnd));
	}

	@Test
	public void bufferPlayerErrorShowsRetryAndRetryOpensAgain() {
		VideoViewBuffer player = start(VideoViewBuffer.class, buffer(portal.url() + "files/missing.mp4"));
		createSurface(player, R.id.buffer);
		assertTrue(idleUntil(() -> shown(player, R.id.llRetry)));
		// ivRetryPlay hides the retry panel at once; the missing file then fails again and brings
		// the panel back.
		player.findViewById(R.id.ivRetryPlay).performClick();
		assertFalse(shown(player, R.id.llRetry));
		assertTrue(idleUntil(() -> shown(player, R.id.llRetry)));
	}

	@Test
	public void bufferPlayerWithoutAPathToasts() {
		start(VideoViewBuffer.class, buffer(""));
		// An empty remote address is rejected when the screen starts, before any surface exists.
		assertEquals("播放地址出错", ShadowToast.getTextOfLatestToast());
	}
}
