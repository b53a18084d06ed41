/*
 * Composites a source bitmap with an optional overlay drawable, stretched to the source size, into
 * an offscreen result bitmap and displays that result. The result bitmap and canvas are created on
 * the first measure at the source's size, so setSourceBitmap must come before layout, and render
 * does nothing until then. Each render clears the result and redraws both layers. The release of
 * any touch reports a tap.
 */
package com.fennelin.image.effect.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PhotoEffectView extends View {
	private Bitmap sourceBitmap, resultBitmap;
	private Canvas resultCanvas;
	private Paint bitmapPaint, viewPaint;
	/**
	 * -1 until the first onMeasure copies the source bitmap's size; after that they stay fixed.
	 */
	private int viewWidth = -1, viewHeight = -1;
	private PhotoTapListener listener;
	private int overlayResId = -1;

	public PhotoEffectView(Context context) {
		super(context);
		init();
	}

	public PhotoEffectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PhotoEffectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		bitmapPaint = new Paint();
		bitmapPaint.setDither(true);
		bitmapPaint.setFilterBitmap(true);
		viewPaint = new Paint(bitmapPaint);
	}

	public void setSourceBitmap(Bitmap bitmap) {
		sourceBitmap = bitmap;
		render();
	}

	public void setOverlayResource(int resId) {
		overlayResId = resId;
		render();
	}

	public Bitmap getResultBitmap() {
		return resultBitmap;
	}

	public void render() {
		if (resultCanvas != null) {
			// CLEAR mode zeroes every pixel, so a removed overlay or a smaller source leaves
			// nothing behind.
			resultCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			if (sourceBitmap != null) {
				resultCanvas.drawBitmap(sourceBitmap, 0f, 0f, bitmapPaint);
			}
			if (overlayResId > 0) { // -1: none; 0: no drawable of that name
				Bitmap overlay = BitmapFactory.decodeResource(getResources(), overlayResId);
				// The overlay is decoded again on every render and stretched to the size captured
				// at the first measure.
				overlay = Bitmap.createScaledBitmap(overlay, viewWidth, viewHeight, true);
				resultCanvas.drawBitmap(overlay, 0f, 0f, bitmapPaint);
			}
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the first measure allocates; later sources are drawn into that same bitmap.
		if(viewWidth == -1) {
			viewWidth = sourceBitmap.getWidth();
			viewHeight = sourceBitmap.getHeight();
			resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			resultCanvas = new Canvas(resultBitmap);
			render();
		}
		setMeasuredDimension(sourceBitmap.getWidth(), sourceBitmap.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);
		if (resultBitmap != null && !resultBitmap.isRecycled()) {
			canvas.drawBitmap(resultBitmap, 0f, 0f, viewPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				if (listener != null) {
					listener.onTap();
				}
				break;
		}
		// Returns true for every event so the view keeps receiving the gesture and sees ACTION_UP.
		return true;
	}

	public void setPhotoTapListener(PhotoTapListener listener) {
		this.listener = listener;
	}

	public interface PhotoTapListener {
		void onTap();
	}
}
