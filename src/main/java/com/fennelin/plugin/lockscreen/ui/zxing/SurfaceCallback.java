/*
 * Preview-surface callback that records the holder and whether the surface exists in
 * CameraActivity's fields, and schedules the camera start 50 ms after the surface first appears.
 */
package com.fennelin.plugin.lockscreen.ui.zxing;

import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {
	
	final CameraActivity activity;
	
	SurfaceCallback(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		activity.surfaceHolder = holder;
		// The flag check keeps a repeated surfaceCreated from queuing a second camera start.
		if (!activity.hasSurface) {
			activity.hasSurface = true;
			activity.restartHandler.sendEmptyMessageDelayed(1, 50);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so that the next onResume registers this callback and waits for a new surface
		// instead of restarting directly.
		activity.hasSurface = false;
	}
	
}
