package com.fennelin.plugin.lockscreen.ui.zxing.scan;

import android.graphics.Rect;

/**
 * Gives the scan frame that ScanView draws over the camera preview.
 */
public interface ScanFrameProvider {

	/**
	 * The frame in view pixels, or null while there is none to draw.
	 */
	Rect getFrameRect();
}
