/*
 * Inflates a title bar layout into this frame and passes taps on its two image buttons to one
 * callback: the left button as cancel, the right as confirm. Every constructor runs init, so the
 * child views exist before any setter or getter is used. The getters hand out the inner views so
 * that a screen can restyle or hide them.
 */
package com.fennelin.image.effect.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.image.R;

/**
 * 图片编辑标题栏
 * Left button cancels, right button confirms; both are reported to the TitleBarCallback. The
 * content comes from R.layout.image_titlebar (title_btn_left, title_text, title_btn_right).
 */
public class ImageTiltleBar extends FrameLayout implements View.OnClickListener {

	private ImageView leftButton;
	private ImageView rightButton;
	private TextView titleView;
	private TitleBarCallback callback;

	public ImageTiltleBar(Context context) {
		super(context);
		init();
	}

	public ImageTiltleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ImageTiltleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Passing true attaches the inflated layout to this frame, and the findViewById calls
		// below rely on that.
		LayoutInflater.from(getContext()).inflate(R.layout.image_titlebar, this, true);
		leftButton = (ImageView) findViewById(R.id.title_btn_left);
		titleView = (TextView) findViewById(R.id.title_text);
		rightButton = (ImageView) findViewById(R.id.title_btn_right);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	public void setCallback(TitleBarCallback callback) {
		this.callback = callback;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * The view between the two buttons (the title), which a screen without a title hides.
	 */
	public View getExtraView() {
		return titleView;
	}

	public ImageView getLeftButton() {
		return leftButton;
	}

	public ImageView getRightButton() {
		return rightButton;
	}

	@Override
	public void onClick(View v) {
		// With no callback set, taps on either button are ignored.
		if (callback == null) {
			return;
		}
		// Comparing by identity works because only the two buttons register this listener.
		if (v == leftButton) {
			callback.onCancel();
		} else if (v == rightButton) {
			callback.onConfirm();
		}
	}

	public interface TitleBarCallback {
		void onConfirm();

		void onCancel();
	}
}
