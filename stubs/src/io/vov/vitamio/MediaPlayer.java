// Stand-in for Vitamio's io.vov.vitamio.MediaPlayer. Vitamio's native ARM decoders can't run on the
// JVM, so this player decodes nothing. prepareAsync checks the source off the main thread (a file
// that exists, or an http URL that answers 200 or 206, whose body it then reads as buffering) and
// reports on the main looper. The duration comes from the source's length at 10 ms per byte (a
// 4000-byte file lasts 40 s). Start, pause, stop, seek and the position run on the looper clock
// (SystemClock.uptimeMillis); completion comes when the position reaches the duration. A stopped
// player does not start again until it is prepared anew (prepareAsync). The frame
// is a fixed 640x360, and getCurrentFrame gives a blank bitmap of that size.
package io.vov.vitamio;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MediaPlayer {
	public static final int MEDIA_ERROR_UNKNOWN = 1;
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;
	public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;
	private static final int MS_PER_BYTE = 10;
	private static final int WIDTH = 640, HEIGHT = 360;

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(MediaPlayer mp, int width, int height);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Uri mUri;
	private volatile boolean mReleased;
	private boolean mPrepared, mPlaying;
	private long mDuration, mPosition, mStartedAt;
	private OnPreparedListener mOnPrepared;
	private OnCompletionListener mOnCompletion;
	private OnErrorListener mOnError;
	private OnInfoListener mOnInfo;
	private OnBufferingUpdateListener mOnBuffering;
	private OnVideoSizeChangedListener mOnSize;

	private final Runnable mCompletion = new Runnable() {
		public void run() {
			mPosition = mDuration;
			mPlaying = false;
			if (mOnCompletion != null)
				mOnCompletion.onCompletion(MediaPlayer.this);
		}
	};

	public MediaPlayer(Context context) {
	}

	public void setDataSource(Context context, Uri uri) {
		mUri = uri;
	}

	/** Nothing is drawn on the surface. */
	public void setDisplay(SurfaceHolder holder) {
	}

	/** Plays at the pace of the looper clock. */
	public void setPlaybackSpeed(float speed) {
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		mOnPrepared = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		mOnCompletion = l;
	}

	public void setOnErrorListener(OnErrorListener l) {
		mOnError = l;
	}

	public void setOnInfoListener(OnInfoListener l) {
		mOnInfo = l;
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
		mOnBuffering = l;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
		mOnSize = l;
	}

	public void prepareAsync() {
		new Thread(new Runnable() {
			public void run() {
				open();
			}
		}).start();
	}

	private void open() {
		try {
			if (mUri.getScheme() == null || "file".equals(mUri.getScheme())) {
				File file = new File(mUri.getPath());
				if (!file.isFile())
					throw new IOException("no file " + file);
				post(PREPARED, file.length());
				return;
			}
			HttpURLConnection c = (HttpURLConnection) new URL(mUri.toString()).openConnection();
			c.setConnectTimeout(5000);
			c.setReadTimeout(10000);
			int code = c.getResponseCode();
			if (code != 200 && code != 206)
				throw new IOException("HTTP " + code);
			post(PREPARED, c.getContentLengthLong());
			post(INFO, MEDIA_INFO_BUFFERING_START);
			long begin = SystemClock.elapsedRealtime(), bytes = 0;
			byte[] buf = new byte[8192];
			InputStream in = c.getInputStream();
			for (int n; (n = in.read(buf)) > 0;)
				bytes += n;
			in.close();
			post(BUFFERED, bytes);
			post(RATE, bytes / Math.max(1, SystemClock.elapsedRealtime() - begin));
			post(INFO, MEDIA_INFO_BUFFERING_END);
		} catch (IOException e) {
			post(ERROR, 0);
		}
	}

	private static final int PREPARED = 0, INFO = 1, BUFFERED = 2, RATE = 3, ERROR = 4;

	private void post(final int event, final long arg) {
		mHandler.post(new Runnable() {
			public void run() {
				if (!mReleased)
					deliver(event, arg);
			}
		});
	}

	private void deliver(int event, long arg) {
		switch (event) {
		case PREPARED:
			// A body of unknown length gets its duration once it has been read (BUFFERED).
			mDuration = Math.max(0, arg) * MS_PER_BYTE;
			mPrepared = true;
			if (mOnPrepared != null)
				mOnPrepared.onPrepared(this);
			if (mOnSize != null)
				mOnSize.onVideoSizeChanged(this, WIDTH, HEIGHT);
			break;
		case BUFFERED:
			if (mDuration == 0)
				mDuration = arg * MS_PER_BYTE;
			if (mOnBuffering != null)
				mOnBuffering.onBufferingUpdate(this, 100);
			break;
		case INFO:
		case RATE:
			if (mOnInfo != null)
				mOnInfo.onInfo(this, event == RATE ? MEDIA_INFO_DOWNLOAD_RATE_CHANGED : (int) arg, event == RATE ? (int) arg : 0);
			break;
		case ERROR:
			if (mOnError != null)
				mOnError.onError(this, MEDIA_ERROR_UNKNOWN, 0);
			break;
		}
	}

	public void start() {
		if (!mPrepared || mPlaying)
			return;
		mStartedAt = SystemClock.uptimeMillis();
		mPlaying = true;
		mHandler.postAtTime(mCompletion, mStartedAt + mDuration - mPosition);
	}

	public void pause() {
		if (!mPlaying)
			return;
		mPosition = getCurrentPosition();
		mPlaying = false;
		mHandler.removeCallbacks(mCompletion);
	}

	public void stop() {
		pause();
		mPosition = 0;
		mPrepared = false;
	}

	public void seekTo(long msec) {
		boolean playing = mPlaying;
		pause();
		mPosition = Math.max(0, Math.min(msec, mDuration));
		if (playing)
			start();
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public long getCurrentPosition() {
		return mPlaying ? Math.min(mDuration, mPosition + SystemClock.uptimeMillis() - mStartedAt) : mPosition;
	}

	public long getDuration() {
		return mDuration;
	}

	public int getVideoWidth() {
		return mPrepared ? WIDTH : 0;
	}

	public int getVideoHeight() {
		return mPrepared ? HEIGHT : 0;
	}

	public float getVideoAspectRatio() {
		return mPrepared ? (float) WIDTH / HEIGHT : 0f;
	}

	public Bitmap getCurrentFrame() {
		return mPrepared ? Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888) : null;
	}

	public void release() {
		mReleased = true;
		mPlaying = false;
		mHandler.removeCallbacksAndMessages(null);
	}
}
