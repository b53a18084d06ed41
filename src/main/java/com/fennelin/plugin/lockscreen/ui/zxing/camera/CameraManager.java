package com.fennelin.plugin.lockscreen.ui.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.fennelin.plugin.lockscreen.ui.zxing.scan.ScanFrameProvider;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * The back camera through android.hardware.Camera: opens it on the preview surface, runs the
 * preview, hands single frames to the decoder and gives the scan frame (a centred square of 5/8 of
 * the screen's shorter side) in screen and in preview pixels.
 */
public final class CameraManager implements ScanFrameProvider {

	private final Context context;
	private final PreviewCallback previewCallback;
	private Camera camera;
	private boolean previewing;
	/**
	 * Degrees the preview is turned to show upright (0, 90, 180 or 270).
	 */
	private int displayOrientation;
	private Point screenSize;
	private Point previewSize;
	private Rect frameRect;
	private Rect frameRectInPreview;

	public CameraManager(Context context) {
		this.context = context;
		this.previewCallback = new PreviewCallback(this);
	}

	public synchronized boolean isOpen() {
		return camera != null;
	}

	/**
	 * Opens the camera if needed and shows its preview on the holder's surface.
	 */
	public synchronized void open(SurfaceHolder holder) throws IOException {
		Camera theCamera = camera;
		if (theCamera == null) {
			theCamera = Camera.open();
			if (theCamera == null) {
				throw new IOException("No back camera");
			}
			camera = theCamera;
		}
		theCamera.setPreviewDisplay(holder);
		configure(theCamera);
	}

	private void configure(Camera theCamera) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenSize = new Point(dm.widthPixels, dm.heightPixels);

		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(0, info);
		displayOrientation = (info.orientation - displayDegrees() + 360) % 360;
		theCamera.setDisplayOrientation(displayOrientation);

		Camera.Parameters parameters = theCamera.getParameters();
		// The sensor's width runs along the screen's height when the preview is turned a quarter.
		boolean turned = displayOrientation == 90 || displayOrientation == 270;
		int wantedWidth = turned ? screenSize.y : screenSize.x;
		int wantedHeight = turned ? screenSize.x : screenSize.y;
		Camera.Size best = null;
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null) {
			for (Camera.Size size : sizes) {
				if (best == null || Math.abs(size.width - wantedWidth) + Math.abs(size.height - wantedHeight)
						< Math.abs(best.width - wantedWidth) + Math.abs(best.height - wantedHeight)) {
					best = size;
				}
			}
		}
		if (best != null) {
			parameters.setPreviewSize(best.width, best.height);
		}
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}
		theCamera.setParameters(parameters);

		Camera.Size actual = theCamera.getParameters().getPreviewSize();
		previewSize = new Point(actual.width, actual.height);
		frameRect = null;
		frameRectInPreview = null;
	}

	private int displayDegrees() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		switch (wm.getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_90:
				return 90;
			case Surface.ROTATION_180:
				return 180;
			case Surface.ROTATION_270:
				return 270;
			default:
				return 0;
		}
	}

	public synchronized void close() {
		if (camera != null) {
			if (previewing) {
				stopPreview();
			}
			camera.release();
			camera = null;
			frameRect = null;
			frameRectInPreview = null;
		}
	}

	public synchronized void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (camera != null && previewing) {
			camera.stopPreview();
			previewCallback.setHandler(null, 0);
			previewing = false;
		}
	}

	/**
	 * The next preview frame goes to the handler as message what (obj the data, arg1/arg2 the
	 * preview width/height).
	 */
	public synchronized void requestPreviewFrame(Handler handler, int what) {
		if (camera != null && previewing) {
			previewCallback.setHandler(handler, what);
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/**
	 * Volume up turns the torch on, volume down turns it off, where the camera has one.
	 */
	public synchronized void onVolumeKey(boolean up) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		List<String> flashModes = parameters.getSupportedFlashModes();
		if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
			parameters.setFlashMode(up ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(parameters);
		}
	}

	@Override
	public synchronized Rect getFrameRect() {
		if (frameRect == null) {
			if (camera == null || screenSize == null) {
				return null;
			}
			int side = Math.min(screenSize.x, screenSize.y) * 5 / 8;
			int left = (screenSize.x - side) / 2;
			int top = (screenSize.y - side) / 2;
			frameRect = new Rect(left, top, left + side, top + side);
		}
		return frameRect;
	}

	/**
	 * The scan frame in preview pixels. The frame is centred, so a turned preview only swaps the
	 * axes.
	 */
	synchronized Rect getFrameRectInPreview() {
		if (frameRectInPreview == null) {
			Rect rect = getFrameRect();
			if (rect == null || previewSize == null) {
				return null;
			}
			boolean turned = displayOrientation == 90 || displayOrientation == 270;
			int screenX = turned ? screenSize.y : screenSize.x;
			int screenY = turned ? screenSize.x : screenSize.y;
			int left = turned ? rect.top : rect.left;
			int top = turned ? rect.left : rect.top;
			int right = turned ? rect.bottom : rect.right;
			int bottom = turned ? rect.right : rect.bottom;
			frameRectInPreview = new Rect(left * previewSize.x / screenX, top * previewSize.y / screenY,
					right * previewSize.x / screenX, bottom * previewSize.y / screenY);
		}
		return frameRectInPreview;
	}

	synchronized Point getPreviewSize() {
		return previewSize;
	}

	/**
	 * The scan frame's part of a preview frame, or null while the camera is closed.
	 */
	PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFrameRectInPreview();
		if (rect == null) {
			return null;
		}
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(),
				rect.height(), false);
	}
}
