package com.fennelin.plugin.lockscreen.ui.zxing.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;

/**
 * One-shot preview callback: hands one frame to the waiting handler as message what, with obj the
 * YUV data, arg1 the width and arg2 the height of the preview.
 */
final class PreviewCallback implements Camera.PreviewCallback {

	private final CameraManager cameraManager;
	private Handler previewHandler;
	private int previewMessage;

	PreviewCallback(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}

	void setHandler(Handler previewHandler, int previewMessage) {
		this.previewHandler = previewHandler;
		this.previewMessage = previewMessage;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Point previewSize = cameraManager.getPreviewSize();
		Handler thePreviewHandler = previewHandler;
		if (previewSize != null && thePreviewHandler != null) {
			thePreviewHandler.obtainMessage(previewMessage, previewSize.x, previewSize.y, data).sendToTarget();
			// Each request delivers exactly one frame.
			previewHandler = null;
		}
	}
}
