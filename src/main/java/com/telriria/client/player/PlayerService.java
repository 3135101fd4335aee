/*
 * Bound service that owns one Vitamio MediaPlayer and reports its events to a single
 * VPlayerListener. initialize closes any previous player, wires the new one's callbacks and
 * prepares the URI asynchronously; playback calls do nothing or return 0 or null until onPrepared
 * sets mInitialized. mHolder outlives players, so a surface given before initialize is attached
 * when the player is created. release, also run by onDestroy, closes the player and notifies the
 * listener before and after.
 */
package com.telriria.client.player;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.view.SurfaceHolder;

import io.vov.vitamio.MediaPlayer;

/**
 * Holds the player for VideoActivity, which binds to it. Positions given to initialize and seekTo
 * are fractions of the duration; a start position outside (0, 1), such as VideoActivity's 1.1 and
 * 7.7, plays from the start.
 */
public class PlayerService extends Service {
	/**
	 * Stored through setState to request a resume; start and closePlayer reset mState to 0.
	 */
	public static final int STATE_NEED_RESUME = 1;

	public interface VPlayerListener {
		void onHWRenderFailed();

		void onVideoSizeChanged(int width, int height);

		void onSubChanged(String text);

		void onSubChanged(byte[] pixels, int width, int height);

		void onOpenStart();

		void onOpenSuccess();

		void onOpenFailed();

		void onBufferStart();

		void onBufferComplete();

		void onDownloadRateChanged(int kbPerSec);

		void onPlaybackComplete();

		void onCloseStart();

		void onCloseComplete();
	}

	public class LocalBinder extends Binder {
		public PlayerService getService() {
			return PlayerService.this;
		}
	}

	/**
	 * Local binder: clients in the same process call getService to reach this instance directly.
	 */
	private final IBinder mBinder = new LocalBinder();
	private MediaPlayer mPlayer;
	private VPlayerListener mListener;
	private SurfaceHolder mHolder;
	private Uri mUri;
	private float mStartPos;
	/**
	 * mInitialized is true only from onPrepared until an error or close; the playback calls below
	 * check it first.
	 */
	private boolean mInitialized, mBuffering;
	private int mBufferProgress, mState;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		release();
		super.onDestroy();
	}

	public void setVPlayerListener(VPlayerListener listener) {
		mListener = listener;
	}

	/**
	 * Opens uri and reports onOpenStart, then onOpenSuccess or onOpenFailed.
	 */
	public void initialize(Uri uri, String displayName, boolean saveUri, float startPos, VPlayerListener listener,
			int parentId, boolean hwCodec) {
		// Closing first keeps a second initialize from leaving the earlier player running, and
		// resets buffering state and mState.
		closePlayer();
		mListener = listener;
		mUri = uri;
		mStartPos = startPos;
		// listener is called at once and the callbacks below use mListener without a null check,
		// so it must stay set while the player runs.
		mListener.onOpenStart();
		mPlayer = new MediaPlayer(this);
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				mInitialized = true;
				// e.g. 0.5 of a 200000 ms duration seeks to 100000 ms, before onOpenSuccess so the
				// listener already sees the start position.
				if (mStartPos > 0 && mStartPos < 1)
					mp.seekTo((long) (mStartPos * mp.getDuration()));
				mListener.onOpenSuccess();
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Any error, also during playback, clears mInitialized so later calls do nothing,
				// and reaches the listener as onOpenFailed; returning true marks it handled.
				mInitialized = false;
				mListener.onOpenFailed();
				return true;
			}
		});
		mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					mBuffering = true;
					mListener.onBufferStart();
				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					mBuffering = false;
					mListener.onBufferComplete();
				} else if (what == MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED) {
					// extra carries the rate passed on as kbPerSec.
					mListener.onDownloadRateChanged(extra);
				}
				return true;
			}
		});
		mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				// Only stored for getBufferProgress; the listener is not told.
				mBufferProgress = percent;
			}
		});
		mPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				mListener.onVideoSizeChanged(width, height);
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mListener.onPlaybackComplete();
			}
		});
		mPlayer.setDataSource(this, uri);
		// mHolder may still be null here; setDisplay attaches the surface once it exists.
		mPlayer.setDisplay(mHolder);
		// initialize returns before the player is ready; onPrepared or onError finishes the open.
		mPlayer.prepareAsync();
	}

	private void closePlayer() {
		if (mPlayer != null)
			mPlayer.release();
		mPlayer = null;
		mInitialized = mBuffering = false;
		mBufferProgress = 0;
		// Clears any resume request so a new video is not resumed because of the old one.
		mState = 0;
	}

	public boolean isInitialized() {
		return mInitialized;
	}

	public Uri getUri() {
		return mUri;
	}

	public void setDisplay(SurfaceHolder holder) {
		mHolder = holder;
		// The holder is kept even without a player, so the next initialize uses it.
		if (mPlayer != null)
			mPlayer.setDisplay(holder);
	}

	public void releaseSurface() {
		setDisplay(null);
	}

	public void start() {
		if (mInitialized) {
			mPlayer.start();
			// Starting clears any pending STATE_NEED_RESUME.
			mState = 0;
		}
	}

	public void stop() {
		if (mInitialized)
			mPlayer.pause();
	}

	public boolean isPlaying() {
		return mInitialized && mPlayer.isPlaying();
	}

	public void seekTo(float fraction) {
		if (mInitialized)
			mPlayer.seekTo((long) (fraction * mPlayer.getDuration()));
	}

	public long getCurrentPosition() {
		return mInitialized ? mPlayer.getCurrentPosition() : 0;
	}

	public long getDuration() {
		return mInitialized ? mPlayer.getDuration() : 0;
	}

	public int getBufferProgress() {
		return mBufferProgress;
	}

	public boolean isBuffering() {
		return mBuffering;
	}

	/** STATE_NEED_RESUME marks a player stopped by the surface going away; start clears it. */
	public void setState(int state) {
		mState = state;
	}

	public boolean needResume() {
		// True only for a prepared player whose state was set to STATE_NEED_RESUME since the last
		// start or close.
		return mInitialized && mState == STATE_NEED_RESUME;
	}

	public void release() {
		// With no player there is nothing to close and the listener hears nothing.
		if (mPlayer == null)
			return;
		if (mListener != null)
			mListener.onCloseStart();
		closePlayer();
		if (mListener != null)
			mListener.onCloseComplete();
	}

	/**
	 * Drops listener and URI but leaves the player open; a later release then closes it without
	 * notifying anyone.
	 */
	public void releaseContext() {
		mListener = null;
		mUri = null;
	}

	// The Vitamio stand-in decodes no picture, sound or subtitles, so these have nothing to set.
	public void setBuffer(int bytes) {
	}

	public void setVideoQuality(int quality) {
	}

	public void setDeinterlace(boolean deinterlace) {
	}

	public void setVolume(float left, float right) {
	}

	public void setSubEncoding(String encoding) {
	}

	public void setSubShown(boolean shown) {
	}

	public void setSubPath(String path) {
	}

	/**
	 * Before preparation size and ratio read 0 and the frame null.
	 */
	public int getVideoWidth() {
		return mInitialized ? mPlayer.getVideoWidth() : 0;
	}

	public int getVideoHeight() {
		return mInitialized ? mPlayer.getVideoHeight() : 0;
	}

	public float getVideoAspectRatio() {
		return mInitialized ? mPlayer.getVideoAspectRatio() : 0f;
	}

	public Bitmap getCurrentFrame() {
		return mInitialized ? mPlayer.getCurrentFrame() : null;
	}
}
