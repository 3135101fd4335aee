package com.telriria.client;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telriria.lol.R;

import java.util.ArrayList;
import java.util.List;

/** What the screens' tests share: finding shown texts, tapping them, and reaching the tabs. */
public abstract class ScreensTestCase extends AppTestCase {

	/** Every shown text under v, in layout order. */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v instanceof TextView && v.isShown()) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** The shown TextView under v that reads text. */
	protected static TextView find(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A tap on v lands on the nearest view, itself or above, that listens for clicks. */
	protected static void tap(View v) {
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** Swipes the list to its end and lets it settle, as a fling does. */
	static void scrollToEnd(PullToRefreshListView ptr) {
		ListView list = ptr.getRefreshableView();
		ptr.onScroll(list, 0, list.getCount(), list.getCount());
		ptr.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Drags the list down from its top and lets go, as a pull to refresh. */
	static void pullDown(PullToRefreshListView ptr) {
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 60; y <= 1000; y += 50) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1000, 0));
	}

	/** Shows tab i of the main screen and gives its fragment. */
	BaseFragment tab(MainActivity main, int i) {
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(i);
		idleFor(50);
		return (BaseFragment) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
	}

	/** The list fragment a secondary screen hosts in its container. */
	static BaseFragment hosted(FragmentActivity activity) {
		return (BaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}
}
