/*
 * Stores in preferences whether the guide has been shown; when nothing is stored, it reads as
 * true.
 */
package com.fennelin.ps.lockscreen.act.guide;

import com.fennelin.plugin.lockscreen.util.PrefsUtils;

public final class GuideFlags {
	public static boolean isGuideShown() {
		return PrefsUtils.getBooleanOrDefault("HAS_SHOW1", true);
	}

	public static void setGuideShown(boolean b) {
		PrefsUtils.putBoolean("HAS_SHOW1", b);
	}
}
