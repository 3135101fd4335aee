// Stand-in for Vitamio's io.vov.vitamio.LibsChecker: the real one unpacks Vitamio's native
// decoders on first use; the stand-in player has none, so there is nothing to unpack.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
	public static boolean checkVitamioLibs(Activity ctx) {
		return true;
	}
}
