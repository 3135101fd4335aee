/*
 * Prepares every Robolectric test of the app. Before each test it starts a local PortalServer,
 * points AppConfig.APP_URL at it, clears AppConfig's held instance and reports a connected wifi
 * network; after each test it stops the server. Subclasses wait on asynchronous work with
 * idleUntil and idleFor, which step the main looper's clock and real time together. start opens
 * activities, and nextStarted reads the activities they launched.
 */
package com.telriria.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.telriria.portal.PortalServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Base of the app's Robolectric tests: the portal stand-in on 127.0.0.1 with AppConfig.APP_URL
 * pointed at it, a wifi network, and the looper driven while background work runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected PortalServer portal;

	@Before
	public void startPortal() throws Exception {
		portal = PortalServer.start();
		AppConfig.APP_URL = portal.url();
		// AppConfig keeps the first activity it is given; each test has a new application.
		Field instance = AppConfig.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// The 3G download flag starts off in every test, and tests that need it turn it on
		// themselves.
		AppConfig.setDownloadFor3G(false);
		// The device loads drawables through the app's class loader; AppCompat 23's
		// TintResources would use the JVM's, outside Robolectric's sandbox.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityPreCreated(Activity activity, Bundle state) {
				try {
					Field loader = Resources.class.getDeclaredField("mClassLoader");
					loader.setAccessible(true);
					// This runs before onCreate, so layouts inflated there already load through
					// the class loader that loaded Resources inside the sandbox.
					loader.set(activity.getResources(), Resources.class.getClassLoader());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
			public void onActivityCreated(Activity a, Bundle b) {}
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) {}
		});
		setNetwork(ConnectivityManager.TYPE_WIFI);
	}

	@After
	public void stopPortal() {
		portal.stop();
	}

	protected void setNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The type not chosen is reported as disconnected, so a lookup of wifi or mobile by type
		// number finds only one of them connected.
		int other = type == ConnectivityManager.TYPE_WIFI ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI;
		NetworkInfo on = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(on);
		shadowOf(cm).setNetworkInfo(type, on);
		shadowOf(cm).setNetworkInfo(other, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				other, 0, false, NetworkInfo.State.DISCONNECTED));
	}

	/** Runs the main looper, its clock following real time, until done or 10 s have passed. */
	protected boolean idleUntil(BooleanSupplier done) {
		// The limit is wall time. done is checked once more after the loop, so a condition met on
		// the final step still passes.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			step();
		}
		return done.getAsBoolean();
	}

	protected void idleFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			step();
		}
	}

	private void step() {
		// Runs the tasks due within the next 10 ms of looper time, then sleeps 10 ms of real time
		// so network calls and other threads keep pace with the looper clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup runs the activity through create and resume and makes it visible before returning
		// it.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected Intent nextStarted() {
		// Each call removes and returns the oldest recorded activity start.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
