/*
 * Finds the launcher activity by asking the package manager which activity of the app's own
 * package answers ACTION_MAIN with CATEGORY_LAUNCHER, then builds that class through Robolectric
 * with the same intent. It waits on the first tab's adapter before reading the pager and list
 * texts, then renders the decor view into a bitmap and writes it as a PNG.
 */
package com.telriria.client;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telriria.lol.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: `mvn -q test -Dtest=Start`. Brings up the portal stand-in, launches the activity the
 * launcher intent resolves to, lets the first tab load, prints the screen and saves
 * target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends ScreensTestCase {

	@Test
	public void run() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		// found.get(0) needs at least one match, so an app without a launcher activity makes this
		// throw. Setting the class name also gives the intent the component that is read back on
		// the next line.
		launcher.setClassName(launcher.getPackage(), found.get(0).activityInfo.name);
		// asSubclass throws ClassCastException unless the launcher activity is a MainActivity.
		final MainActivity activity = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
				.asSubclass(MainActivity.class), launcher).setup().get();
		System.out.println("portal: " + portal.url());
		final BaseFragment tab = tab(activity, 0);
		idleUntil(() -> tab.mAdapter.getCount() > 2);
		idleFor(500);

		System.out.println("action bar: " + activity.getSupportActionBar().getTitle());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		StringBuilder tabs = new StringBuilder();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			tabs.append(" [").append(pager.getAdapter().getPageTitle(i)).append("]");
		}
		System.out.println("tabs:" + tabs);
		System.out.println("first tab: " + texts(tab.actualListView));

		View root = activity.getWindow().getDecorView();
		// The decor view must already be laid out, because a zero width or height makes
		// createBitmap throw; real pixels come from the native graphics mode set on the class.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/main-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + png.getAbsolutePath());
	}
}
