// Stand-in for Vitamio's io.vov.vitamio.widget.MediaController: an overlay added over the anchor
// view's group. It inflates the app's layout named "mediacontroller" (found by name), hands it to
// initControllerView, and drives the views it finds there by name: mediacontroller_play_pause,
// mediacontroller_seekbar, mediacontroller_time_current and mediacontroller_time_total.
package io.vov.vitamio.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

public class MediaController extends FrameLayout {
	public interface MediaPlayerControl {
		void start();

		void pause();

		long getDuration();

		long getCurrentPosition();

		void seekTo(long pos);

		boolean isPlaying();
	}

	private static final int TIMEOUT = 3000;
	protected ProgressBar mProgress;
	protected TextView mEndTime;
	private TextView mCurrentTime, mPauseButton;
	private MediaPlayerControl mPlayer;
	private boolean mShowing, mDragging;

	private final Runnable mFadeOut = new Runnable() {
		public void run() {
			hide();
		}
	};

	private final Runnable mShowProgress = new Runnable() {
		public void run() {
			setProgress();
			if (mShowing)
				postDelayed(this, 1000);
		}
	};

	public MediaController(Context context) {
		super(context);
		setVisibility(View.GONE);
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		mPlayer = player;
	}

	public void setAnchorView(View view) {
		ViewGroup group = view instanceof ViewGroup ? (ViewGroup) view : (ViewGroup) view.getParent();
		removeAllViews();
		View v = LayoutInflater.from(getContext()).inflate(id("mediacontroller", "layout"), this, false);
		addView(v);
		initControllerView(v);
		if (getParent() != null)
			((ViewGroup) getParent()).removeView(this);
		group.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private int id(String name, String type) {
		return getResources().getIdentifier(name, type, getContext().getPackageName());
	}

	public void initControllerView(View v) {
		// Unlike Vitamio, whose play/pause control is an ImageButton that swaps between a play and
		// a pause icon, this stub casts the view to TextView. The app's layout must therefore put
		// a TextView under this id, and setProgress shows the play state as that view's text.
		mPauseButton = (TextView) v.findViewById(id("mediacontroller_play_pause", "id"));
		mPauseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (mPlayer.isPlaying())
					mPlayer.pause();
				else
					mPlayer.start();
				show();
			}
		});
		mProgress = (ProgressBar) v.findViewById(id("mediacontroller_seekbar", "id"));
		mProgress.setMax(1000);
		((SeekBar) mProgress).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStartTrackingTouch(SeekBar bar) {
				mDragging = true;
				removeCallbacks(mFadeOut);
			}

			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (fromUser)
					mPlayer.seekTo(mPlayer.getDuration() * progress / 1000);
			}

			public void onStopTrackingTouch(SeekBar bar) {
				mDragging = false;
				show();
			}
		});
		mEndTime = (TextView) v.findViewById(id("mediacontroller_time_total", "id"));
		mCurrentTime = (TextView) v.findViewById(id("mediacontroller_time_current", "id"));
	}

	public boolean isShowing() {
		return mShowing;
	}

	public void show() {
		mShowing = true;
		setVisibility(View.VISIBLE);
		removeCallbacks(mShowProgress);
		post(mShowProgress);
		removeCallbacks(mFadeOut);
		postDelayed(mFadeOut, TIMEOUT);
	}

	public void hide() {
		mShowing = false;
		setVisibility(View.GONE);
		removeCallbacks(mShowProgress);
		removeCallbacks(mFadeOut);
	}

	private void setProgress() {
		if (mPlayer == null || mPauseButton == null)
			return;
		long pos = mPlayer.getCurrentPosition(), duration = mPlayer.getDuration();
		if (!mDragging && duration > 0)
			mProgress.setProgress((int) (1000 * pos / duration));
		mEndTime.setText(time(duration));
		mCurrentTime.setText(time(pos));
		mPauseButton.setText(mPlayer.isPlaying() ? "暂停" : "播放");
	}

	private static String time(long ms) {
		long s = Math.max(0, ms) / 1000;
		return String.format("%02d:%02d", s / 60, s % 60);
	}
}
