/*
 * Wraps one ImageView, inflated from a layout into this RelativeLayout, that shows a blurred copy
 * of an image, and fades the whole container in or out. show() and hide() start one of two
 * preloaded animations and record the visibility to apply afterwards. onAnimationEnd, reached
 * through the listener set in the constructor, clears the busy flag and applies that visibility.
 */
package com.fennelin.ls.library.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fennelin.ls.common.module.bean.common.image.ImgResponse;
import com.fennelin.ls.common.module.common.image.ImageManager;
import com.fennelin.ls.library.R;

public class AnimatedImageView extends RelativeLayout implements
		Animation.AnimationListener {
	/**
	 * Both animations are loaded once in the constructor and report back to this view as their
	 * listener.
	 */
	private Animation showAnimation, hideAnimation;

	/**
	 * visible is the state applied when the running animation ends; animating blocks overlapping
	 * requests.
	 */
	private boolean visible, animating;
	private ImageView imageView;

	public void setImage(ImgResponse.OneImg oneImg) {
		imageView.setImageBitmap(ImageManager.getInstance().blurImage(oneImg));
	}

	public void show() {
		// A call made while any animation is running is dropped, not queued, so hide() during a
		// fade-in has no effect.
		if (!animating) {
			animating = true;
			visible = true;
			startAnimation(showAnimation);
		}
	}

	public void hide() {
		if (!animating) {
			animating = true;
			visible = false;
			startAnimation(hideAnimation);
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		animating = false;
		// GONE rather than INVISIBLE, so a hidden view takes no layout space.
		this.setVisibility(visible ? VISIBLE : GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	public AnimatedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.plugin_blur, this, true).findViewById(R.id.img_blur);
		showAnimation = AnimationUtils.loadAnimation(context, R.anim.plugin_fade_in);
		showAnimation.setAnimationListener(this);
		hideAnimation = AnimationUtils.loadAnimation(context, R.anim.plugin_fade_out);
		hideAnimation.setAnimationListener(this);
	}
}
