/*
 * Main-thread handler that, on code 1 from CameraActivity.onResume or SurfaceCallback, opens the
 * camera through initCamera2 and then redraws the scan view; other codes are ignored.
 */
package com.fennelin.plugin.lockscreen.ui.zxing;

import android.os.Handler;
import android.os.Message;

class RestartHandler extends Handler {
	
	final CameraActivity activity;
	
	RestartHandler(CameraActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case 1:
				activity.initCamera2();
				activity.scanView.invalidate();
				break;
		}
	}
	
}
