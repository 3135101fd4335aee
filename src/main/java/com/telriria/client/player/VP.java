package com.telriria.client.player;

import android.graphics.Typeface;

/**
 * Player settings shared by the player's views.
 */
public class VP {
	/** 0 default, 1 sans serif, 2 serif, 3 monospace. */
	public static Typeface getTypeface(int type) {
		switch (type) {
		case 1:
			return Typeface.SANS_SERIF;
		case 2:
			return Typeface.SERIF;
		case 3:
			return Typeface.MONOSPACE;
		default:
			return Typeface.DEFAULT;
		}
	}
}
