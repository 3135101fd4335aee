/*
 * Broadcast receiver that, for each intent it receives, logs that intent's "test" and "nId" string
 * extras at verbose level.
 */
package com.jallemex.lol.downloads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;

public class DownloadCleanUpIntent extends BroadcastReceiver {
	
	/**
	 * Static, so one map is shared by every receiver instance in the process.
	 */
	static HashMap<Long, Boolean> downloadCleanUpHash = new HashMap<Long, Boolean>();
			
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.v("test", intent.getStringExtra("test"));
		Log.v("nId", intent.getStringExtra("nId"));
	}

}
