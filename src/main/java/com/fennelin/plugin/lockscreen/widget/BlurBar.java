/*
 * Shows a blurred copy of a chosen image inside an inflated layout and fades the whole bar in and
 * out. setImage makes the bar visible and rebuilds the blurred bitmap only when the image name
 * differs from the one already shown. show and hide start the fade animations and store the wanted
 * end state in targetVisible. This view is the listener for both animations: when either one ends,
 * it clears both fading flags and applies targetVisible, so a finished hide leaves the bar GONE.
 */
package com.fennelin.plugin.lockscreen.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fennelin.ls.common.module.bean.common.image.ImgResponse;
import com.fennelin.ls.common.module.common.image.ImageManager;
import com.fennelin.ls.library.R;

/**
 * 带模糊效果的控制条
 */
public class BlurBar extends RelativeLayout implements Animation.AnimationListener {
    private ImageView blurImage;
    /**
     * Name of the image whose blur is currently displayed. setImage compares against it so that
     * repeated calls with the same image skip the blur work.
     */
    private String currentImageName;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;

    /**
     * Each flag is true while its animation is running. show and hide use them to ignore repeated
     * calls and to cancel the opposite fade.
     */
    private boolean isFadingIn;
    private boolean isFadingOut;
    /**
     * Visibility applied in onAnimationEnd: true means VISIBLE and false means GONE.
     */
    private boolean targetVisible;

    public BlurBar(Context context) {
        super(context);
        initViews();
    }

    public BlurBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BlurBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Every constructor calls this. Because the layout is inflated with attachToRoot true, root is
     * this view. Both animations report to this class.
     */
    private void initViews() {
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.plugin_blur, this, true);
        blurImage = (ImageView) root.findViewById(R.id.img_blur);
        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.plugin_fade_in);
        fadeInAnimation.setAnimationListener(this);
        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.plugin_fade_out);
        fadeOutAnimation.setAnimationListener(this);
    }

    public void setImage(ImgResponse.OneImg newImage) {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }

        // Images packaged in the APK are keyed by resFileName and others by file. imageName must
        // not be null, because equals is called on it.
        String imageName = newImage.isApkImg() ? newImage.getSubField().resFileName : newImage.getSubField().file;
        if (!imageName.equals(currentImageName)) {
            currentImageName = imageName;
            // 检测要不要清除重绘？
            // View.setBackgroundDrawable也有相同的实现
            Drawable oldBackground = blurImage.getBackground();
            if (oldBackground != null) {
                oldBackground.setCallback(null);
            }
            // Dropping the old bitmap before blurring means the view no longer holds it while the
            // new blur is being computed.
            blurImage.setImageBitmap(null);

            // The blur runs synchronously on the calling thread, so its cost falls on whoever
            // calls setImage.
            Bitmap bitmap = ImageManager.getInstance().blurImage(newImage);
            blurImage.setImageBitmap(bitmap);
        }
    }

    public void show() {
        // A second show while a fade-in is running does nothing. The view is made VISIBLE before
        // the animation starts, so the fade-in can be seen.
        if (!isFadingIn) {
            // 淡入
            isFadingIn = true;
            targetVisible = true;
            if (isFadingOut) {
                // 之前处于淡出状态，清除要执行的动画
                this.clearAnimation();
            }
            this.setVisibility(View.VISIBLE);
            this.startAnimation(fadeInAnimation);
        }
    }

    public void hide() {
        if (!isFadingOut) {
            // 淡出
            isFadingOut = true;
            targetVisible = false;
            if (isFadingIn) {
                // 之前处于淡入状态，清除要执行的动画
                this.clearAnimation();
            }
            // hide leaves the view visible while it fades. onAnimationEnd sets it to GONE once
            // targetVisible is false.
            this.startAnimation(fadeOutAnimation);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The flags are reset whichever animation finished, which lets the next show or hide run
        // again.
        isFadingIn = isFadingOut = false;
        this.setVisibility(!targetVisible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
