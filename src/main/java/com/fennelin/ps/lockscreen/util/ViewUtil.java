/*
 * A static helper that switches a view between VISIBLE and GONE, so a hidden view takes no layout
 * space.
 */
package com.fennelin.ps.lockscreen.util;

import android.view.View;

/**
 * View相关辅助方法
 */
public class ViewUtil {

	/**
	 * 显示(visible为true)或隐藏(GONE)view
	 */
	public static void changeVisibility(View view, boolean visible) {
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
