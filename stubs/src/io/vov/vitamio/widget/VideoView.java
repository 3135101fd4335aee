// Stand-in for Vitamio's io.vov.vitamio.widget.VideoView: a SurfaceView driving the stand-in
// MediaPlayer. It opens the source once both the URI and the surface are there; start, pause and
// seekTo given before the player is prepared take effect when it is.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView implements MediaController.MediaPlayerControl {
	private Uri mUri;
	private SurfaceHolder mHolder;
	private MediaPlayer mPlayer;
	private boolean mPrepared, mWantPlay;
	private long mSeekWhenPrepared;
	private MediaController mController;
	private MediaPlayer.OnPreparedListener mOnPrepared;
	private MediaPlayer.OnCompletionListener mOnCompletion;
	private MediaPlayer.OnErrorListener mOnError;
	private MediaPlayer.OnInfoListener mOnInfo;
	private MediaPlayer.OnBufferingUpdateListener mOnBuffering;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(new SurfaceHolder.Callback() {
			public void surfaceCreated(SurfaceHolder holder) {
				mHolder = holder;
				openVideo();
			}

			// Size changes are ignored in this stub, whereas Vitamio's VideoView, like the
			// platform's, uses them to apply a pending seek and start once the surface matches the
			// video size.
			public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			}

			public void surfaceDestroyed(SurfaceHolder holder) {
				mHolder = null;
				release();
			}
		});
	}

	public void setVideoURI(Uri uri) {
		mUri = uri;
		mSeekWhenPrepared = 0;
		openVideo();
	}

	/** Opens the source again, as after an error. */
	public void resume() {
		openVideo();
	}

	private void release() {
		if (mPlayer != null)
			mPlayer.release();
		mPlayer = null;
		mPrepared = false;
	}

	private void openVideo() {
		if (mUri == null || mHolder == null)
			return;
		release();
		mPlayer = new MediaPlayer(getContext());
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				mPrepared = true;
				if (mSeekWhenPrepared > 0)
					mp.seekTo(mSeekWhenPrepared);
				if (mWantPlay)
					start();
				if (mOnPrepared != null)
					mOnPrepared.onPrepared(mp);
				if (mController != null)
					mController.show();
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mWantPlay = false;
				if (mOnCompletion != null)
					mOnCompletion.onCompletion(mp);
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mWantPlay = false;
				// When no listener handles the error, this stub only returns false, whereas
				// Vitamio's VideoView, like the platform's, then shows the user an error dialog.
				return mOnError != null && mOnError.onError(mp, what, extra);
			}
		});
		mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				return mOnInfo != null && mOnInfo.onInfo(mp, what, extra);
			}
		});
		mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				if (mOnBuffering != null)
					mOnBuffering.onBufferingUpdate(mp, percent);
			}
		});
		mPlayer.setDataSource(getContext(), mUri);
		mPlayer.setDisplay(mHolder);
		mPlayer.prepareAsync();
	}

	public void setMediaController(MediaController controller) {
		mController = controller;
		controller.setMediaPlayer(this);
		controller.setAnchorView(getParent() instanceof View ? (View) getParent() : this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mController != null && mPrepared && ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (mController.isShowing())
				mController.hide();
			else
				mController.show();
		}
		return false;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPrepared = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletion = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnError = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		mOnInfo = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		mOnBuffering = l;
	}

	public void start() {
		mWantPlay = true;
		if (mPrepared)
			mPlayer.start();
	}

	public void pause() {
		mWantPlay = false;
		if (mPrepared)
			mPlayer.pause();
	}

	public void seekTo(long msec) {
		if (mPrepared)
			mPlayer.seekTo(msec);
		else
			mSeekWhenPrepared = msec;
	}

	public boolean isPlaying() {
		return mPrepared && mPlayer.isPlaying();
	}

	public long getCurrentPosition() {
		return mPrepared ? mPlayer.getCurrentPosition() : 0;
	}

	public long getDuration() {
		return mPrepared ? mPlayer.getDuration() : -1;
	}
}
