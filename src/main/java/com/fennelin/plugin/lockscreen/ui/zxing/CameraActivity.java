/*
 * Scans QR codes and barcodes from the camera preview. SurfaceCallback and onResume both post a
 * delayed message to RestartHandler. That handler calls initCamera2, which opens the camera on the
 * current surface holder and creates a CaptureHandler; the CaptureHandler starts a DecodeThread,
 * starts the preview and requests frames. Decode results come back to CaptureHandler, which either
 * passes a success to handleDecodeResult or requests another frame. onStop cancels pending
 * restarts, quits the handler and closes the camera. Decoded text starting with http opens the
 * in-app web view and closes the scanner; other text is shown in the result bar.
 */
package com.fennelin.plugin.lockscreen.ui.zxing;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.library.R;
import com.fennelin.ls.library.ui.activity.WebViewAct;
import com.fennelin.plugin.lockscreen.base.PluginBaseActivity;
import com.fennelin.plugin.lockscreen.ui.zxing.camera.CameraManager;
import com.fennelin.plugin.lockscreen.ui.zxing.camera.DecodeThread;
import com.fennelin.plugin.lockscreen.widget.PluginTitleBar;
import com.fennelin.plugin.lockscreen.widget.ScanView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

import java.io.IOException;

public final class CameraActivity extends PluginBaseActivity {
	
	private static final String TAG = CameraActivity.class.getSimpleName();
	/**
	 * Non-null only while the camera is running: set in initCamera2 and cleared in onStop, so
	 * getHandler returns null in between.
	 */
	private CaptureHandler captureHandler;
	private CameraManager cameraManager;
	/**
	 * Written by SurfaceCallback; tells onResume whether a preview surface already exists.
	 */
	boolean hasSurface;
	ScanView scanView;
	private View resultView;
	private TextView resultText;
	private Context context;
	private SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
	/**
	 * PREVIEW means a frame request is outstanding, SUCCESS means the last decode succeeded and
	 * nothing is requested, DONE is set by quit.
	 */
	enum DecodeState { PREVIEW, SUCCESS, DONE }
	/**
	 * Must match the code and delay that SurfaceCallback hard-codes (1 and 50 ms), because both
	 * post to the same RestartHandler, which acts only on code 1.
	 */
	private final int restartWhat = 1;
	private final int restartDelay = 50;
	Handler restartHandler = new RestartHandler(this);

	@Override
	public int getLayoutResId() {
		return R.layout.plugin_qrcode;
	}
	
	@Override
	public void initContent(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		PluginTitleBar mTitleBar = (PluginTitleBar) findViewById(R.id.camera_titlebar);
		mTitleBar.setTitle("二维码");
		
		surfaceView = (SurfaceView) findViewById(R.id.camera_preview);
		scanView = (ScanView) findViewById(R.id.camera_scanview);
		context = this;
		hasSurface = false;
		
		resultView = findViewById(R.id.camera_resultbar);
		resultText = (TextView)findViewById(R.id.camera_scanresult);
		// Leaving without a decode reports RESULT_CANCELED; a successful decode replaces this with
		// RESULT_OK.
		setResult(PluginBaseActivity.RESULT_CANCELED);
		cameraManager = new CameraManager(getApplication());
		scanView.setScanner(cameraManager);
		captureHandler = null;
		// SurfaceCallback later replaces this holder with the one passed to surfaceCreated.
		surfaceHolder = surfaceView.getHolder();
	}

	@Override
	public void onResume() {
		super.onResume();
		// When the surface already exists, surfaceCreated will not fire again, so the camera
		// restart is posted directly; otherwise the callback is registered and surfaceCreated
		// posts it.
		if (hasSurface) { // SurfaceView 已经存在,调用 surfaceCreated(),已经执行,并且停止的时候并未执行过surfaceDestroyed
			restartHandler.sendEmptyMessageDelayed(restartWhat, restartDelay);
		} else {
			surfaceHolder.addCallback(surfaceCallback);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	
	@Override
	public void onStop() {
		super.onStop();
		// Dropping the pending restart keeps the camera from being reopened after stop. The
		// capture handler quits before the camera closes, so preview and decoding stop first.
		if(restartHandler != null) {
			restartHandler.removeMessages(restartWhat);
		}
		if (captureHandler != null) {
			captureHandler.quit();
			captureHandler = null;
		}
		if(cameraManager != null) {
			cameraManager.close();
		}
		// The callback stays registered while a surface exists, so surfaceDestroyed can still
		// clear hasSurface.
		if (!hasSurface) {
			surfaceView.getHolder().removeCallback(surfaceCallback);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// All three keys return true so the system does not act on them; volume up and down are
		// passed to the camera manager as true and false.
		switch (keyCode) {
			case KeyEvent.KEYCODE_CAMERA:
				break; // Handle these events so they don't launch the Camera app
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				cameraManager.onVolumeKey(false);
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
				cameraManager.onVolumeKey(true);
				break;
			default:
				return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	public Handler getHandler() {
		return captureHandler;
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	public void invalidateScanner() { // 显示正在扫描中
		scanView.recycleCache();
	}
	
	
	/**
	 * Returns true only when the decoded text is non-empty; false tells CaptureHandler to request
	 * another frame. On success, RESULT_OK with the text under QRCODE_KEY and a 50 ms vibration
	 * happen before either branch.
	 */
	public boolean handleDecodeResult(Result rawResult, Bitmap barcode,float scaleFactor) {
		ParsedResult result = ResultParser.parseResult(rawResult);
		// The points are drawn only when the decoder supplied a bitmap.
		if (barcode != null) {
			drawResultPoints(barcode, scaleFactor, rawResult);
		}
		Intent intent = new Intent();
		String decodeString = result.getDisplayResult().toString();
		intent.putExtra("QRCODE_KEY", decodeString);
		
		boolean success = true;
		if(TextUtils.isEmpty(decodeString)) {
			Toast.makeText(this, R.string.plugin_qrcode_unsupported, Toast.LENGTH_SHORT).show();
			success = false;
		} else {
			setResult(RESULT_OK, intent);
			((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);
			if (decodeString.startsWith("http")) {
				Intent it = new Intent(this, WebViewAct.class);
				it.putExtra(AppConfig.AppConstants.dataKey, decodeString);
				startActivity(it);
				onBackAction();
			} else {
				resultView.setVisibility(View.VISIBLE);
				resultText.setText(decodeString);
			}
		}
		return success;
	}
	
	/**
	 * Marks where the decoder found the code by scaling point coordinates into bitmap space; for
	 * example, a point at x=100 with factor 0.5 is drawn at x=50. Two points become one line, four
	 * points of a UPC-A or EAN-13 code become two lines, and anything else becomes dots of width
	 * 10.
	 */
	private void drawResultPoints(Bitmap barcode, float scaleFactor, Result rawResult) {
		ResultPoint[] points = rawResult.getResultPoints();
		if (points != null && points.length > 0) {
			Canvas canvas = new Canvas(barcode);
			Paint paint = new Paint();
			paint.setColor(0xC099CC00);
			if (points.length == 2) {
				paint.setStrokeWidth(4.0f);
				drawLine(canvas, paint, points[0], points[1], scaleFactor);
			} else if (points.length == 4 && (rawResult.getBarcodeFormat() == BarcodeFormat.UPC_A || rawResult.getBarcodeFormat() == BarcodeFormat.EAN_13)) {
				// Hacky special case -- draw two lines, for the barcode and metadata
				drawLine(canvas, paint, points[0], points[1], scaleFactor);
				drawLine(canvas, paint, points[2], points[3], scaleFactor);
			} else {
				paint.setStrokeWidth(10.0f);
				for (ResultPoint point : points) {
					canvas.drawPoint(scaleFactor * point.getX(), scaleFactor * point.getY(), paint);
				}
			}
		}
	}

	
	/**
	 * A null endpoint skips the line instead of throwing.
	 */
	private void drawLine(Canvas canvas, Paint paint, ResultPoint a, ResultPoint b, float scaleFactor) {
		if (a != null && b != null) {
			canvas.drawLine(scaleFactor * a.getX(), 
							scaleFactor * a.getY(), 
							scaleFactor * b.getX(), 
							scaleFactor * b.getY(), 
							paint);
		}
	}
	
	
	/**
	 * A single instance, so the add in onResume and the remove in onStop refer to the same
	 * callback.
	 */
	SurfaceCallback surfaceCallback = new SurfaceCallback(this);
	/**
	 * Finding the camera already open counts as a failure and closes the activity, as does any
	 * IOException or RuntimeException while opening. The handler is created only when none exists,
	 * so a repeated restart does not start a second decode thread.
	 */
	final void initCamera2() { // 调用 surfaceCreated 再启动窗口
		if (cameraManager.isOpen()) { // 已经打开,不再执行
			Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
			Toast.makeText(context, "当前相机不可用", Toast.LENGTH_SHORT).show();
			onBackAction();
		} else {
			try {
				cameraManager.open(surfaceHolder);
				if (captureHandler == null) {
					captureHandler = new CaptureHandler(this, cameraManager);
				}
			} catch (IOException ioe) {
				Log.w(TAG, ioe);
				Toast.makeText(context, "当前相机不可用", Toast.LENGTH_SHORT).show();
				onBackAction();
			} catch (RuntimeException e) {
				Log.w(TAG, "Unexpected error initializing camera", e);
				Toast.makeText(context, "当前相机不可用", Toast.LENGTH_SHORT).show();
				onBackAction();
			}
		}
	}

	
	@Override
	public void onBackAction() {
		finish();
		overridePendingTransition(R.anim.plugin_anim_none, R.anim.plugin_anim_down);
	}
	
	
	/**
	 * Created from RestartHandler's callback, so it runs on the main thread. It handles codes 6
	 * (restart), 3 (decode succeeded), 2 (decode failed), 4 (open URL) and 7 (return result). It
	 * requests frames with code 1 on the decode thread's handler and sends code 5 there to stop
	 * that thread.
	 */
	class CaptureHandler extends Handler {
		
		private final CameraActivity activity;
		private final DecodeThread decodeThread;
		private DecodeState state;
		private final CameraManager cameraManager;

		public CaptureHandler(CameraActivity activity, CameraManager cameraManager) {
			this.activity = activity;
			decodeThread = new DecodeThread(activity, null);
			decodeThread.start();
			// Starting at SUCCESS lets the restartPreview call below pass its guard and issue the
			// first frame request.
			state = DecodeState.SUCCESS;
			this.cameraManager = cameraManager;
			cameraManager.startPreview(); // Start ourselves capturing previews and decoding.
			restartPreview();
		}

		@Override
		public void handleMessage(Message message) {
			Bitmap newBitmap;
			float scaleFactor;
			ActivityInfo ai;
			switch (message.what) {
				case 6: // 重启动窗口
					Log.d(TAG, "Got restart preview message");
					restartPreview();
					break;
				case 3: // 解码成功
					Log.d(TAG, "Got decode succeeded message");
					state = DecodeState.SUCCESS;
                    Bundle bundle = message.getData();
					if (bundle != null) {
						byte[] compressedBitmap = bundle.getByteArray("barcode_bitmap");
						if (compressedBitmap != null) {
							newBitmap = BitmapFactory.decodeByteArray(compressedBitmap, 0, compressedBitmap.length, null);
							// A mutable ARGB_8888 copy is needed because drawResultPoints draws on
							// the bitmap through a Canvas.
							newBitmap = newBitmap.copy(Bitmap.Config.ARGB_8888, true);
						} else {
							newBitmap = null;
						}
						scaleFactor = bundle.getFloat("barcode_scaled_factor");
					} else {
						newBitmap = null;
						scaleFactor = 1.0f;
					}
					// On success the state stays SUCCESS and no frame is requested, so scanning
					// pauses until a restart message arrives.
					if (activity.handleDecodeResult((Result)message.obj, newBitmap, scaleFactor)) { // 成功
                        System.out.println();
					} else { // 相机继续扫描
						state = DecodeState.PREVIEW;
						cameraManager.requestPreviewFrame(decodeThread.getHandler(), 1);
					}
					break;
				case 2: // 解码失败
					// We're decoding as fast as possible, so when one decode fails, start another.
					state = DecodeState.PREVIEW;
                    cameraManager.requestPreviewFrame(decodeThread.getHandler(), 1);
					break;
				// Resolves the default handler for the URL; when that handler is the stock browser
				// or Chrome, the intent is pinned to its package and starts in a new task.
				case 4:
					Log.d(TAG, "Got product query message");
					String url = (String) message.obj;
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					intent.setData(Uri.parse(url));
					ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
					String browserPackageName1  = null;
					if (resolveInfo != null && resolveInfo.activityInfo != null) {
						ai = resolveInfo.activityInfo;
						browserPackageName1  = ai.packageName;
						Log.d(TAG, "Using browser in package " + browserPackageName1);
					}
					// Needed for default Android browser / Chrome only apparently
					if ("com.android.browser".equals(browserPackageName1 ) || "com.android.chrome".equals(browserPackageName1 )) {
						intent.setPackage(browserPackageName1);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("com.android.browser.application_id", browserPackageName1);
					}
					try {
						activity.startActivity(intent);
					} catch (ActivityNotFoundException ignored) {
						Log.w(TAG, "Can't find anything to handle VIEW of URI " + url);
					}
					break;
				// The Intent carried in obj becomes the activity result before the activity
				// closes.
				case 7:
					Log.d(TAG, "Got return scan result message");
					activity.setResult(RESULT_OK, (Intent) message.obj);
					activity.onBackAction();
					break;
			}
		}

		/**
		 * DONE is set first so that any later restartPreview does nothing. The join waits at most
		 * 500 ms for the decode thread. Queued success and failure messages are then removed so
		 * none are handled after quit.
		 */
		public void quit() {
			state = DecodeState.DONE;
			cameraManager.stopPreview();
			Message quit = Message.obtain(decodeThread.getHandler(), 5);
			quit.sendToTarget();
			try {
				decodeThread.join(500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} // Be absolutely sure we don't send any queued up messages
			removeMessages(3);
			removeMessages(2);
		}

		/**
		 * Acts only from SUCCESS: a restart while a frame is outstanding (PREVIEW) or after quit
		 * (DONE) is ignored, so frame requests are never duplicated.
		 */
		private void restartPreview() {
			if (state == DecodeState.SUCCESS) {
				state = DecodeState.PREVIEW;
				cameraManager.requestPreviewFrame(decodeThread.getHandler(), 1);
				activity.invalidateScanner();
			}
		}
	}

	
}
