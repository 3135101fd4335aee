/*
 * Extends the Vitamio MediaController with a download button, looked up by the id name
 * "mediacontroller_download" in the app's package and wired to the listener given at construction,
 * which is null with the one-argument constructor.
 */
package com.telriria.client.player;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import io.vov.vitamio.widget.MediaController;

public class MyMediaController extends MediaController {
	
	private Context mContext;
	private ImageView mDownload;
	private OnClickListener downloadOnClickListener;

	public MyMediaController(Context context) {
		super(context);
		mContext = context;
	}

	public MyMediaController(Context context, OnClickListener downloadOnClickListener) {
		super(context);
		mContext = context;
		this.downloadOnClickListener = downloadOnClickListener;
	}
	
	@Override
	public void initControllerView(View v) {
		super.initControllerView(v);
		mDownload = (ImageView) v.findViewById(getResources().getIdentifier("mediacontroller_download", "id", mContext.getPackageName()));
		mDownload.setOnClickListener(downloadOnClickListener);
	}

	/**
	 * Hides the progress, end-time and download views; initControllerView must have run first, or
	 * mDownload is still null.
	 */
	public void setLive() {
		mProgress.setVisibility(View.GONE);
		mEndTime.setVisibility(View.GONE);
		mDownload.setVisibility(View.GONE);
	}
}
