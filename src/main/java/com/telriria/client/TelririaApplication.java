/*
 * Keeps the application context in a static for code that has no Context, and holds a synchronised
 * key-value map of shared data. At start, a background thread fetches the push tag list and stores
 * it under "tags". getData("tags") returns null until that finishes, and stays null if the fetch
 * fails.
 */
package com.telriria.client;

import android.app.Application;
import android.content.Context;

import com.umeng.message.PushAgent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TelririaApplication extends Application {

	private static Context mContext = null;

	// 全局数据，如订阅列表 "tags"
	private Map<String, Object> data = Collections.synchronizedMap(new HashMap<String, Object>());

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the thread starts because the thread's run reads mContext.
		mContext = getApplicationContext();
		// 订阅列表保存在推送服务器上，在后台线程读取
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					setData("tags", PushAgent.getInstance(mContext).getTagManager().list());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static Context getContext() {
		return mContext;
	}

	public Object getData(String key) {
		return data.get(key);
	}

	public void setData(String key, Object value) {
		data.put(key, value);
	}
}
