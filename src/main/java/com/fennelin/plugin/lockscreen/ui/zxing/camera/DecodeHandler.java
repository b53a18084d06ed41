package com.fennelin.plugin.lockscreen.ui.zxing.camera;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fennelin.plugin.lockscreen.ui.zxing.CameraActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * Runs on the decode thread. Message 1 decodes the frame in obj (arg1 x arg2) and answers the
 * activity's handler with 3 (obj the Result, data the thumbnail "barcode_bitmap" and its
 * "barcode_scaled_factor") or 2 (nothing found). Message 5 ends the thread.
 */
final class DecodeHandler extends Handler {

	private final CameraActivity activity;
	private final MultiFormatReader multiFormatReader;
	private boolean running = true;

	DecodeHandler(CameraActivity activity, Map<DecodeHintType, Object> hints) {
		this.activity = activity;
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
	}

	@Override
	public void handleMessage(Message message) {
		if (!running) {
			return;
		}
		switch (message.what) {
			case 1:
				decode((byte[]) message.obj, message.arg1, message.arg2);
				break;
			case 5:
				running = false;
				Looper.myLooper().quit();
				break;
		}
	}

	private void decode(byte[] data, int width, int height) {
		Result rawResult = null;
		PlanarYUVLuminanceSource source = activity.getCameraManager().buildLuminanceSource(data, width, height);
		if (source != null) {
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			try {
				rawResult = multiFormatReader.decodeWithState(bitmap);
			} catch (ReaderException re) {
				// nothing found in this frame
			} finally {
				multiFormatReader.reset();
			}
		}

		Handler handler = activity.getHandler();
		if (handler == null) {
			return;
		}
		if (rawResult != null) {
			Message message = Message.obtain(handler, 3, rawResult);
			Bundle bundle = new Bundle();
			bundleThumbnail(source, bundle);
			message.setData(bundle);
			message.sendToTarget();
		} else {
			Message.obtain(handler, 2).sendToTarget();
		}
	}

	private static void bundleThumbnail(PlanarYUVLuminanceSource source, Bundle bundle) {
		int[] pixels = source.renderThumbnail();
		int width = source.getThumbnailWidth();
		int height = source.getThumbnailHeight();
		Bitmap bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
		bundle.putByteArray("barcode_bitmap", out.toByteArray());
		// Result points are in source pixels; the thumbnail is smaller by this factor.
		bundle.putFloat("barcode_scaled_factor", (float) width / source.getWidth());
	}
}
