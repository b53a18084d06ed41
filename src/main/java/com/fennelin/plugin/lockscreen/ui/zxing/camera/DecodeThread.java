package com.fennelin.plugin.lockscreen.ui.zxing.camera;

import android.os.Handler;
import android.os.Looper;

import com.fennelin.plugin.lockscreen.ui.zxing.CameraActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * The decoding thread. Its handler takes message 1 (decode one preview frame) and 5 (quit).
 */
public final class DecodeThread extends Thread {

	private final CameraActivity activity;
	private final Map<DecodeHintType, Object> hints;
	private Handler handler;
	private final Object handlerLock = new Object();

	/**
	 * decodeFormats null or empty decodes QR codes only.
	 */
	public DecodeThread(CameraActivity activity, Collection<BarcodeFormat> decodeFormats) {
		this.activity = activity;
		hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = EnumSet.of(BarcodeFormat.QR_CODE);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
	}

	/**
	 * Waits until the thread's looper is running.
	 */
	public Handler getHandler() {
		synchronized (handlerLock) {
			while (handler == null) {
				try {
					handlerLock.wait();
				} catch (InterruptedException ie) {
					// continue waiting
				}
			}
			return handler;
		}
	}

	@Override
	public void run() {
		Looper.prepare();
		synchronized (handlerLock) {
			handler = new DecodeHandler(activity, hints);
			handlerLock.notifyAll();
		}
		Looper.loop();
	}
}
