/*
 * Supplies the five pages of a view pager: getItem builds a fragment for each position and
 * getPageTitle gives its upper-cased title, both indexed 0 to 4 to match getCount.
 */
package com.telriria.client;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telriria.lol.R;

import java.util.Locale;

/**
 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to one
 * of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

	protected Context mContext;

	public SectionsPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		mContext = context;
	}

	/**
	 * Positions 0, 2 and 3 pass a 1-based section number (position 0 gives 1), and position 1
	 * takes no argument. Position 4, or any higher value, falls through to NewsFragment with
	 * position + 1.
	 */
	@Override
	public Fragment getItem(int position) {
		// getItem is called to instantiate the fragment for the given page.
		return position == 0 ? ListFragment.newInstance(position + 1)
				: position == 1 ? FocusVedioListFragment.newInstance()
						: position == 2 ? ChannelFragment.newInstance(position + 1)
								: position == 3 ? HeroFragment
										.newInstance(position + 1) : NewsFragment
										.newInstance(position + 1);
	}

	@Override
	public int getCount() {
		// Show 5 total pages.
		return 5;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are upper-cased using the device's default locale; a position outside 0 to 4
		// returns null.
		Locale l = Locale.getDefault();
		switch (position) {
		case 0:
			return mContext.getResources().getString(R.string.title_section1)
					.toUpperCase(l);
		case 1:
			return mContext.getResources().getString(R.string.title_section2)
					.toUpperCase(l);
		case 2:
			return mContext.getResources().getString(R.string.title_section3)
					.toUpperCase(l);
		case 3:
			return mContext.getResources().getString(R.string.title_section4)
					.toUpperCase(l);
		case 4:
			return mContext.getResources().getString(R.string.title_section5)
					.toUpperCase(l);
		}
		return null;
	}

}
