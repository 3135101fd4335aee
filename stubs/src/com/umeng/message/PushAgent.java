// Stand-in for the Umeng push SDK's PushAgent: there is no push server here, so the agent only
// hands out a TagManager that keeps the subscription tags on the device.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {

	private static PushAgent instance;

	private final Context context;
	private final TagManager tagManager;

	private PushAgent(Context context) {
		this.context = context;
		this.tagManager = new TagManager(context);
	}

	/**
	 * One agent per application; a new application (as in each test) gets a new agent.
	 */
	public static synchronized PushAgent getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			instance = new PushAgent(app);
		}
		return instance;
	}

	public void enable() {
		Log.i("PushAgent", "enable");
	}

	public void onAppStart() {
		Log.i("PushAgent", "onAppStart");
	}

	public TagManager getTagManager() {
		return tagManager;
	}
}
