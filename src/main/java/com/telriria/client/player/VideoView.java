package com.telriria.client.player;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * The surface VideoActivity's player draws on. Its size follows the video mode; a height set in
 * mVideoHeight from outside (VideoActivity.scale, the pinch zoom) is kept until the mode changes.
 */
public class VideoView extends SurfaceView {
	public static final int VIDEO_LAYOUT_ORIGIN = 0;
	public static final int VIDEO_LAYOUT_SCALE = 1;
	public static final int VIDEO_LAYOUT_STRETCH = 2;
	public static final int VIDEO_LAYOUT_ZOOM = 3;

	public interface SurfaceCallback {
		void onSurfaceCreated(SurfaceHolder holder);

		void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height);

		void onSurfaceDestroyed(SurfaceHolder holder);
	}

	public int mVideoHeight;
	private int mLayoutHeight, mZoomHeight, mLayout = -1;
	private SurfaceCallback mCallback;

	private final SurfaceHolder.Callback mHolderCallback = new SurfaceHolder.Callback() {
		public void surfaceCreated(SurfaceHolder holder) {
			mCallback.onSurfaceCreated(holder);
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			mCallback.onSurfaceChanged(holder, format, width, height);
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			mCallback.onSurfaceDestroyed(holder);
		}
	};

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The player decodes in software only, so hwCodec changes nothing here. */
	public void initialize(Activity activity, SurfaceCallback callback, boolean hwCodec) {
		mCallback = callback;
		getHolder().removeCallback(mHolderCallback);
		getHolder().addCallback(mHolderCallback);
	}

	/**
	 * Original: the video's own height; fit: the whole video inside the screen; stretch: the whole
	 * screen; zoom: the screen filled, the video cropped. A userRatio above 0 replaces the video's
	 * aspect ratio.
	 */
	public void setVideoLayout(int layout, float userRatio, int videoWidth, int videoHeight, float videoAspectRatio) {
		if (videoWidth <= 0 || videoHeight <= 0)
			return;
		if (mVideoHeight != mLayoutHeight)
			mZoomHeight = mVideoHeight;
		if (layout != mLayout) {
			mLayout = layout;
			mZoomHeight = 0;
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float ratio = userRatio > 0 ? userRatio : videoAspectRatio > 0 ? videoAspectRatio : (float) videoWidth / videoHeight;
		int width = dm.widthPixels, height = dm.heightPixels;
		if (mZoomHeight > 0 || layout == VIDEO_LAYOUT_ORIGIN) {
			height = mZoomHeight > 0 ? mZoomHeight : videoHeight;
			width = (int) (height * ratio);
		} else if (layout != VIDEO_LAYOUT_STRETCH) {
			if ((ratio > (float) width / height) == (layout == VIDEO_LAYOUT_ZOOM))
				width = (int) (height * ratio);
			else
				height = (int) (width / ratio);
		}
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = height;
		setLayoutParams(lp);
		getHolder().setFixedSize(videoWidth, videoHeight);
		mLayoutHeight = mVideoHeight = height;
	}
}
