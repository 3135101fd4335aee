/*
 * Wraps a short Toast so that showing it can also play the device's default notification ringtone.
 * makeText stores the context, the toast and the sound flag, and show uses them later, with the
 * ringtone started before the toast appears.
 */
package com.telriria.client.widget;

import android.content.Context;
import android.media.RingtoneManager;
import android.widget.Toast;

/**
 * 新数据提示，isSound为true时同时播放通知声音
 */
public class NewDataToast {

	private Context mContext;
	private Toast mToast;
	private boolean mIsSound;

	public static NewDataToast makeText(Context context, String text, boolean isSound) {
		NewDataToast result = new NewDataToast();
		result.mContext = context;
		result.mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		result.mIsSound = isSound;
		return result;
	}

	public void show() {
		if (mIsSound) {
			RingtoneManager.getRingtone(mContext,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).play();
		}
		mToast.show();
	}
}
