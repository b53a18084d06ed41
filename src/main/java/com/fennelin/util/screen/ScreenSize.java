package com.fennelin.util.screen;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels; the static fields hold the last size read.
 */
public class ScreenSize {
	public static int width;
	public static int height;

	public static int getWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		width = dm.widthPixels;
		return width;
	}

	public static int getHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		height = dm.heightPixels;
		return height;
	}
}
