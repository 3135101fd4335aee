/*
 * A full-window overlay that draws the player's controls and forwards each user action to the
 * MediaPlayerControl given to setMediaPlayer, which must be set before the user touches the
 * overlay. show makes the bars visible, starts a once-a-second refresh of times, seek bar and play
 * label, and schedules hide after TIMEOUT ms; each handled click calls show again, restarting that
 * timer. While locked, show reveals only the lock button and pinch zoom is ignored. setQuality
 * builds the quality menu, and showError and showPlayEnd switch between the two panels.
 */
package com.telriria.client.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telriria.client.bean.VedioQuality;
import com.telriria.client.util.StringUtils;
import com.telriria.lol.R;

/**
 * VideoActivity's controls, laid over the whole window: a top bar (back, name, download rate,
 * battery, quality, download, snapshot), a bottom bar (play/pause, times, seek bar, video mode), a
 * lock button, and the error and play-end panels. A tap shows or hides the bars, which hide
 * themselves after a few seconds; while locked a tap shows only the lock button. Two fingers zoom.
 */
public class MediaController extends FrameLayout {
	/**
	 * Implemented by the player screen; the overlay keeps only lock, mode and quality itself and
	 * asks this interface for every playback value.
	 */
	public interface MediaPlayerControl {
		void start();

		void pause();

		long getDuration();

		long getCurrentPosition();

		void seekTo(long pos);

		boolean isPlaying();

		void showMenu();

		void previous();

		void next();

		float scale(float target);

		void snapshot();

		void toggleVideoMode(int mode);

		void retry();

		long goBack();

		void download();

		void changeQuality(VedioQuality quality);
	}

	/**
	 * Milliseconds the bars stay visible after the last show call.
	 */
	private static final int TIMEOUT = 3000;
	private MediaPlayerControl mPlayer;
	/**
	 * mLocked hides both bars and blocks scaling; mShowing keeps mUpdate reposting; mDragging
	 * stops update from moving the seek bar under the user's finger.
	 */
	private boolean mLocked, mShowing, mDragging;
	/**
	 * Index into R.array.player_video_modes and the value passed to toggleVideoMode, cycling
	 * through 0 to 3.
	 */
	private int mVideoMode = VideoView.VIDEO_LAYOUT_SCALE;
	private VedioQuality mQuality;
	private View mTop, mBottom, mError, mEnd;
	private LinearLayout mQualityList;
	private TextView mFileName, mBattery, mRate, mQualityButton, mDownload, mLock, mPlay, mCurrentTime, mEndTime, mMode;
	private SeekBar mSeekBar;
	private final ScaleGestureDetector mScaleDetector;

	private final Runnable mHide = new Runnable() {
		public void run() {
			hide();
		}
	};

	/**
	 * Reposts itself every 1000 ms only while mShowing; hide clears the flag and removes pending
	 * posts, which ends the loop.
	 */
	private final Runnable mUpdate = new Runnable() {
		public void run() {
			update();
			if (mShowing)
				postDelayed(this, 1000);
		}
	};

	public MediaController(Context context, boolean locked) {
		super(context);
		mLocked = locked;
		LayoutInflater.from(context).inflate(R.layout.player_controller, this);
		mTop = findViewById(R.id.controller_top);
		mBottom = findViewById(R.id.controller_bottom);
		mError = findViewById(R.id.controller_error);
		mEnd = findViewById(R.id.controller_play_end);
		mQualityList = (LinearLayout) findViewById(R.id.controller_quality_list);
		mFileName = (TextView) findViewById(R.id.controller_file_name);
		mBattery = (TextView) findViewById(R.id.controller_battery);
		mRate = (TextView) findViewById(R.id.controller_download_rate);
		mQualityButton = (TextView) findViewById(R.id.controller_quality);
		mDownload = (TextView) findViewById(R.id.controller_download);
		mLock = (TextView) findViewById(R.id.controller_lock);
		mPlay = (TextView) findViewById(R.id.controller_play_pause);
		mCurrentTime = (TextView) findViewById(R.id.controller_time_current);
		mEndTime = (TextView) findViewById(R.id.controller_time_total);
		mMode = (TextView) findViewById(R.id.controller_video_mode);
		mSeekBar = (SeekBar) findViewById(R.id.controller_seekbar);
		// Progress runs 0 to 1000, each step a thousandth of the duration, as used by
		// onProgressChanged and update.
		mSeekBar.setMax(1000);
		mLock.setText(mLocked ? R.string.player_unlock : R.string.player_lock);
		mMode.setText(getResources().getStringArray(R.array.player_video_modes)[mVideoMode]);

		OnClickListener click = new OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.controller_back:
				case R.id.controller_end_back:
					// Returns before show so the overlay is not shown again while leaving.
					mPlayer.goBack();
					return;
				case R.id.controller_play_pause:
					if (mPlayer.isPlaying())
						mPlayer.pause();
					else
						mPlayer.start();
					break;
				case R.id.controller_lock:
					mLocked = !mLocked;
					mLock.setText(mLocked ? R.string.player_unlock : R.string.player_lock);
					break;
				case R.id.controller_quality:
					mQualityList.setVisibility(mQualityList.getVisibility() == VISIBLE ? GONE : VISIBLE);
					break;
				case R.id.controller_download:
					mPlayer.download();
					break;
				case R.id.controller_snapshot:
					mPlayer.snapshot();
					break;
				case R.id.controller_video_mode:
					// Wraps after the last mode, e.g. 3 becomes (3 + 1) % 4 = 0; the label array
					// needs at least four entries.
					mVideoMode = (mVideoMode + 1) % 4;
					mMode.setText(getResources().getStringArray(R.array.player_video_modes)[mVideoMode]);
					mPlayer.toggleVideoMode(mVideoMode);
					break;
				case R.id.controller_retry:
					mError.setVisibility(GONE);
					mPlayer.retry();
					break;
				case R.id.controller_replay:
					mEnd.setVisibility(GONE);
					// Seeking to 0 before start makes replay begin at the start.
					mPlayer.seekTo(0);
					mPlayer.start();
					break;
				}
				// Every handled click except back shows the overlay again and restarts the hide
				// timer.
				show();
			}
		};
		for (int id : new int[] { R.id.controller_back, R.id.controller_end_back, R.id.controller_play_pause,
				R.id.controller_lock, R.id.controller_quality, R.id.controller_download, R.id.controller_snapshot,
				R.id.controller_video_mode, R.id.controller_retry, R.id.controller_replay })
			findViewById(id).setOnClickListener(click);

		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStartTrackingTouch(SeekBar bar) {
				mDragging = true;
				// Cancels the pending hide so the bars stay up while dragging; onStopTrackingTouch
				// calls show to schedule it again.
				removeCallbacks(mHide);
			}

			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (fromUser) {
					// Multiplies before dividing, in long, to keep precision; e.g. duration 600000
					// ms at progress 250 seeks to 150000 ms. Only user moves seek, so setProgress
					// in update never calls seekTo.
					long pos = mPlayer.getDuration() * progress / 1000;
					mPlayer.seekTo(pos);
					mCurrentTime.setText(StringUtils.generateTime(pos));
				}
			}

			public void onStopTrackingTouch(SeekBar bar) {
				mDragging = false;
				show();
			}
		});

		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				if (!mLocked)
					mPlayer.scale(detector.getScaleFactor());
				// Returning true makes each next factor relative to this event, so scale receives
				// step-by-step factors.
				return true;
			}
		});
		// Starts hidden; nothing is posted until the first show.
		hide();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Each event goes to the scale detector first; an up event toggles the overlay only if no
		// pinch is in progress. Returning true keeps the rest of the gesture coming here.
		mScaleDetector.onTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && !mScaleDetector.isInProgress()) {
			if (mShowing)
				hide();
			else
				show();
		}
		return true;
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		mPlayer = player;
	}

	/**
	 * Adds the overlay as a full-size child of view, which must be a ViewGroup or the cast throws
	 * ClassCastException.
	 */
	public void setAnchorView(View view) {
		((ViewGroup) view).addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setFileName(String name) {
		mFileName.setText(name);
	}

	public void setBatteryLevel(String level) {
		mBattery.setText(level);
	}

	public void setDownloadRate(String rate) {
		mRate.setText(rate);
	}

	/**
	 * Rebuilds the quality menu from all; current must be non-null since its name is read at once.
	 * Picking the quality already in use only closes the list, while another one updates the label
	 * and calls changeQuality.
	 */
	public void setQuality(VedioQuality current, VedioQuality[] all) {
		mQuality = current;
		mQualityButton.setText(current.getName());
		mQualityList.removeAllViews();
		for (final VedioQuality quality : all) {
			TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.player_quality_item,
					mQualityList, false);
			item.setText(quality.getName());
			item.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					mQualityList.setVisibility(GONE);
					if (quality.getId() != mQuality.getId()) {
						mQuality = quality;
						mQualityButton.setText(quality.getName());
						mPlayer.changeQuality(quality);
					}
				}
			});
			mQualityList.addView(item);
		}
	}

	/** A local file has no other quality and needs no download. */
	public void setLocalVedioPlayer() {
		mQualityButton.setVisibility(GONE);
		mDownload.setVisibility(GONE);
	}

	public boolean isLocked() {
		return mLocked;
	}

	public void show() {
		mShowing = true;
		mLock.setVisibility(VISIBLE);
		// When locked only the lock button appears, so the user can still unlock.
		mTop.setVisibility(mLocked ? GONE : VISIBLE);
		mBottom.setVisibility(mLocked ? GONE : VISIBLE);
		// Removing before posting leaves exactly one update loop and one pending hide however
		// often show is called.
		removeCallbacks(mUpdate);
		post(mUpdate);
		removeCallbacks(mHide);
		postDelayed(mHide, TIMEOUT);
	}

	public void hide() {
		mShowing = false;
		mLock.setVisibility(GONE);
		mTop.setVisibility(GONE);
		mBottom.setVisibility(GONE);
		mQualityList.setVisibility(GONE);
		removeCallbacks(mUpdate);
		removeCallbacks(mHide);
	}

	/**
	 * Stops posted work before detaching; when not attached it only hides.
	 */
	public void release() {
		hide();
		if (getParent() != null)
			((ViewGroup) getParent()).removeView(this);
	}

	/**
	 * The error and end panels exclude each other: showing one hides the other.
	 */
	public void showError() {
		mEnd.setVisibility(GONE);
		mError.setVisibility(VISIBLE);
	}

	public void showPlayEnd() {
		mError.setVisibility(GONE);
		mEnd.setVisibility(VISIBLE);
	}

	private void update() {
		long pos = mPlayer.getCurrentPosition(), duration = mPlayer.getDuration();
		// Skipped while dragging or while the duration is 0 before preparation, which also avoids
		// dividing by zero; e.g. 30000 of 120000 ms sets progress 250.
		if (!mDragging && duration > 0)
			mSeekBar.setProgress((int) (1000 * pos / duration));
		mCurrentTime.setText(StringUtils.generateTime(pos));
		mEndTime.setText(StringUtils.generateTime(duration));
		mPlay.setText(mPlayer.isPlaying() ? R.string.player_pause : R.string.player_play);
	}
}
