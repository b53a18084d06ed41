/*
 * Draws a location label, a pin icon followed by text, at a movable point inside the view, with a
 * dashed outline around it until the first drag. showLocation stores and measures the text, places
 * it near the bottom-left on first use, and builds the touch area and the clamp area; moveBy
 * shifts the point within that clamp area. onTouchEvent turns a press held past the drag delay
 * into a drag, and a short press and release into a click callback. setSize should come before
 * showLocation, since measuring and placement use those values.
 */
package com.fennelin.image.effect.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fennelin.image.R;

/**
 * 定位文字
 * 
 */
public class LocationTextView extends TextView {
	/**
	 * Milliseconds a press must last before movement counts as a drag.
	 */
	private final long dragDelay = 300;
	private long lastTouchTime;
	public String text;
	private String label; // 带定位图标
	public float textWidth, textHeight;
	public String locatingText;

	private Paint textPaint, linePaint;
	public RectF textBounds, dragBounds;
	private float lastX, lastY;
	private boolean showLine = true;
	private boolean draggable = false;
	private boolean dragging;
	private boolean pressed;
	private Path linePath;
	/**
	 * -1 marks that no position has been placed yet; showLocation tests positionX against it.
	 */
	public float positionX = -1, positionY = -1;
	private float padding, halfPadding;
	private Bitmap icon;
	private int iconWidth, iconHeight;
	private int marginBottom;
	private DisplayMetrics displayMetrics;
	private OnLocationClickListener clickListener;
	private int width, height; // 自身大小

	public LocationTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public LocationTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init();
	}

	public LocationTextView(Context context) {
		super(context);
		init();
	}

	private void init() {
		displayMetrics = getResources().getDisplayMetrics();
		int textSize = getResources().getDimensionPixelSize(R.dimen.location_txt_size);
		marginBottom = getResources().getDimensionPixelSize(R.dimen.location_txt_marginbottom);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setDither(true);
		textPaint.setTextSize(textSize);
		textPaint.setColor(Color.WHITE);

		linePaint = new Paint();
		linePaint.setColor(Color.WHITE);
		linePaint.setStrokeWidth(5.0f);
		linePaint.setStyle(Paint.Style.STROKE);

		linePath = new Path();
		float[] intervals = new float[] { dpToPx(10), dpToPx(10) };
		DashPathEffect dashPathEffect = new DashPathEffect(intervals, 0);
		linePaint.setPathEffect(dashPathEffect);
		padding = dpToPx(30);
		halfPadding = padding / 2.0f;
		locatingText = getResources().getString(R.string.locating);
		icon = BitmapFactory.decodeResource(getResources(), R.drawable.image_location);
		iconWidth = icon.getWidth();
		iconHeight = icon.getHeight();
	}

	/**
	 * 获得带定位标签的文字
	 * 
	 * @return
	 */
	public String getLabel() {
		// Null for empty text or text exactly equal to the locating placeholder, so callers only
		// get a resolved place name.
		if (!TextUtils.isEmpty(text) && !text.equals(locatingText)) {
			return text;
		}
		return null;
	}

	/**
	 * dp转px <br>
	 * （此类专用，在density基础上除3）
	 * 
	 * @param dp
	 * @return
	 */
	private float dpToPx(float dp) {
		// Example: at density 3.0, dpToPx(30) = 30 * 3 / 3 = 30 px; at density 1.5 it gives 15 px.
		return dp * displayMetrics.density / 3;
	}

	/**
	 * 返回生成的Bitmap
	 * 
	 * @return
	 */
	public Bitmap renderBitmap() {
		if (!TextUtils.isEmpty(text) && !text.equals(locatingText)) {
			// Width is icon + half padding + text, height is icon + half padding; the text
			// baseline sits at the icon's bottom edge, so descenders fall into the half padding
			// below.
			Bitmap bitmap = Bitmap.createBitmap((int) (iconWidth + halfPadding + textWidth), (int) (iconHeight + halfPadding), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(icon, 0f, 0f, textPaint);
			canvas.drawText(text, iconWidth + padding / 2, iconHeight, textPaint);
			return bitmap;
		}
		return null;
	}

	public PointF getPosition() {
		return new PointF(positionX, positionY);
	}

	/**
	 * 设置自身大小
	 * 
	 * @param width
	 * @param height
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		// A height equal to the full screen height switches to the alternate bottom margin
		// resource.
		if (this.height == displayMetrics.heightPixels) {
			marginBottom = getResources().getDimensionPixelSize(R.dimen.location_txt_marginbottom2);
		}
	}

	/**
	 * 当前显示的地理位置
	 * 
	 * @param text
	 */
	public void showLocation(String text) {
		this.text = text;
		if (TextUtils.isEmpty(text)) {
			setVisibility(View.GONE);
		} else {
			if (getVisibility() != View.VISIBLE) {
				setVisibility(View.VISIBLE);
			}
			this.text = text;
			textWidth = textPaint.measureText(text);
			textHeight = textPaint.getFontSpacing();
			// Text that starts with the placeholder can't be dragged, so onTouchEvent declines
			// presses until a real location arrives.
			draggable = !text.startsWith(locatingText);
			if (positionX == -1) { // 第一次更新地理位置文字
				positionX = dpToPx(50);
				// If the view is less than 50 scaled dp shorter than the screen, the alternate
				// bottom margin applies before positionY is fixed.
				if (displayMetrics.heightPixels - height < dpToPx(50)) {
					marginBottom = getResources().getDimensionPixelSize(R.dimen.location_txt_marginbottom2);
				}
				positionY = height - marginBottom;
			}
			// The touch area reaches a full padding above the position and below the icon, which
			// makes the label easier to hit.
			textBounds = new RectF(positionX, positionY - padding, positionX + textWidth + iconWidth + halfPadding, positionY + iconHeight + padding);
			// Range that positionX and positionY may take, keeping icon and text inside width and
			// height; e.g. width 1080, text 200, icon 40, half padding 15 gives a right limit of
			// 825.
			dragBounds = new RectF(0, padding / 2, width - textWidth - iconWidth - halfPadding, height - iconHeight - padding / 2);
			if (showLine) {
				// The dashed outline is widened by half padding on each side of the touch area; the
				// outline of an earlier label is dropped first.
				linePath.reset();
				linePath.addRect(textBounds.left - padding / 2, textBounds.top, textBounds.right + padding / 2, textBounds.bottom, Path.Direction.CCW);
			}
			invalidate();
		}
	}

	/**
	 * 根据移动距离设置文字位置
	 * 
	 * @param xDis
	 * @param yDis
	 */
	public void moveBy(float xDis, float yDis) {
		positionX += xDis;
		positionY += yDis;
		// Clamps each axis to dragBounds; showLocation must have run first, since dragBounds and
		// textBounds are null before that.
		if (positionX <= dragBounds.left) {
			positionX = dragBounds.left;
		}
		if (positionX >= dragBounds.right) {
			positionX = dragBounds.right;
		}
		if (positionY <= dragBounds.top) {
			positionY = dragBounds.top;
		}
		if (positionY >= dragBounds.bottom) {
			positionY = dragBounds.bottom;
		}
		// linePath is not rebuilt here, but a drag sets showLine to false, so the old outline is
		// no longer drawn.
		textBounds.set(positionX, positionY - padding, positionX + textWidth + iconWidth + halfPadding, positionY + iconHeight + padding);
		invalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		if (TextUtils.isEmpty(text)) {
			canvas.drawText("", positionX, positionY, textPaint);
		} else {
			// super.draw is not called, so only this label is rendered; the icon's top-left is at
			// the position and the text sits to its right.
			canvas.drawBitmap(icon, positionX, positionY, textPaint);
			canvas.drawText(text, positionX + iconWidth + padding / 2, positionY + iconHeight, textPaint);
			if (showLine) {
				canvas.drawPath(linePath, linePaint);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Measured size comes only from setSize, and is zero until setSize is called.
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// A label that is unplaced or not draggable returns false on down, so the rest of
				// that gesture is not delivered here; a press outside textBounds also ends with
				// false.
				if (textBounds != null && draggable) {
					dragging = false;
					pressed = false;
					if (textBounds.contains(x, y)) {
						pressed = true;
						lastTouchTime = System.currentTimeMillis();
						lastX = x;
						lastY = y;
						return true;
					}
				} else {
					return false;
				}
			}
			break;
			case MotionEvent.ACTION_UP: {
				// A press that never became a drag counts as a click; the flags stay set in that
				// case until the next down resets them.
				if (pressed && !dragging && clickListener != null) {
					clickListener.onLocationClick();
					return true;
				}
				dragging = false;
				pressed = false;
			}
			break;
			case MotionEvent.ACTION_MOVE: {
				// Moving starts a drag only after dragDelay ms since the press; once dragging,
				// every move applies the delta from the previous point.
				if (pressed && (dragging || System.currentTimeMillis() - lastTouchTime > dragDelay)) {
					dragging = true;
					moveBy(x - lastX, y - lastY);
					lastX = x;
					lastY = y;
					// Nothing in this class sets showLine back to true, so the outline stays
					// hidden after the first drag.
					showLine = false;
					return true;
				}
			}
			break;
		}
		return false;
	}

	public void setOnLocationClickListener(OnLocationClickListener listener) {
		this.clickListener = listener;
	}

	public interface OnLocationClickListener {
		void onLocationClick();
	}
}
