/*
 * Switches a view to a software layer; below API 11, where setLayerType does not exist, it does
 * nothing.
 */
package com.fennelin.ps.lockscreen.util;

import android.os.Build;
import android.view.View;

/**
 * 操作或改变View Layer时的辅助类
 */
public class ViewLayerUtils {

	/**
	 * 在API11以上设置{@link View#LAYER_TYPE_SOFTWARE}
	 */
	public static void setSoftwareLayer(View v) {

		if (Build.VERSION.SDK_INT >= 11) {
			v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
}
