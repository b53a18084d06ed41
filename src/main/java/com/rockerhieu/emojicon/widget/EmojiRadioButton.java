/*
 * Radio button that draws its button drawable itself instead of in the standard button slot. The
 * drawable is centred across the width and placed vertically by the view's gravity. Measuring
 * makes the view square, with both sides taken from the height.
 */
package com.rockerhieu.emojicon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.RadioButton;

public class EmojiRadioButton extends RadioButton {
	
	private Drawable buttonDrawable;

	public EmojiRadioButton(Context context) {
		super(context);
	}
	
	@Override
	public void setButtonDrawable(int resid) {
		buttonDrawable = getResources().getDrawable(resid);
		// The parent gets a transparent drawable, so only the copy drawn in onDraw is visible.
		super.setButtonDrawable(android.R.color.transparent);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (buttonDrawable == null) {
			return;
		}
		// Copies the view's checked and pressed states so the drawable shows the right state
		// image.
		buttonDrawable.setState(getDrawableState());
		final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
		final int height = buttonDrawable.getIntrinsicHeight();

		// Stays 0, the top edge, for any vertical gravity other than bottom or centre.
		int y = 0;

		switch (verticalGravity) {
		case Gravity.BOTTOM:
			y = getHeight() - height;
			break;
		case Gravity.CENTER_VERTICAL:
			// For example, a 48-pixel-high view with a 32-pixel drawable gives y = 8.
			y = (getHeight() - height) / 2;
			break;
		}
		final int width = buttonDrawable.getIntrinsicWidth();
		final int x = (getWidth() - width) / 2;
		buttonDrawable.setBounds(x, y, x + width, y + height);
		buttonDrawable.draw(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width and height are both set from the height spec's size before the parent measures,
		// which keeps the button square.
		int size = MeasureSpec.getSize(heightMeasureSpec);
		setWidth(size);
		setHeight(size);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
