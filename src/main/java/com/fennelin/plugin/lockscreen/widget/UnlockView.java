/*
 * Draws a slide-to-unlock label, made of text plus an arrow, with a highlight band that sweeps
 * across it every frame until the user drags. Touch moves in the right half of the view scroll and
 * fade the label. Releasing beyond 30% of the view width calls performUnlock; a shorter release
 * lets a Scroller spring the label back through computeScroll. init fixes the geometry from screen
 * metrics, and onMeasure fixes the baseline once, which onDraw waits for.
 */
package com.fennelin.plugin.lockscreen.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.ui.setting.password.LockPassUnlockAct;
import com.fennelin.plugin.lockscreen.ui.setting.password.screens.PassSettings;
import com.fennelin.plugin.lockscreen.util.LockScreenUtils;
import com.fennelin.plugin.lockscreen.util.PrefsUtils;
import com.fennelin.util.event.EventBus;
import com.fennelin.util.event.EventMessage;

public class UnlockView extends View {

    public interface OnUnlockListener {
        void onUnlock();
    }


    /**
     * Start at once and vibrate 50 ms; performUnlock plays it once with repeat -1.
     */
    private final long[] vibratePattern = {
            0, 50
    };

    private String lockText;
    private int textPadding;
    private int textSize;

    private float textWidth, fontSpacing;

    private Paint textPaint;

    private LinearGradient gradient;
    private int defaultColor;
    private int slideColor;

    private float startX;
    /**
     * Right edge where the sweeping highlight wraps back to startX; it runs dipToPx(140) past the
     * end of the text and arrow.
     */
    float scrollEnd;
    private float shineX;

    private int frameDelay;
    private float density;
    private float speedFactor = 2.0f;


    private int viewWidth;
    private int viewHeight;

    private OnUnlockListener listener;
    private Vibrator vibrator;

    private Scroller scroller;

    public UnlockView(Context context) {
        super(context);
        init();
    }

    public UnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UnlockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        Context context = getContext();
        scroller = new Scroller(context);

        // Density drives dipToPx and the frame delay set below: 45 / density truncated, e.g. 15 ms
        // at density 3 and 22 ms at density 2.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        int scrWidth = dm.widthPixels;
        // Spring-back lasts |dragDistance| * speedFactor ms, so a 300 px drag returns in 300 ms on
        // screens wider than 720 px and in 600 ms otherwise.
        if (scrWidth > 720) {
            // 速度
            speedFactor = 1.0f;
        }
        // 每一帧的延迟刷新时间
        frameDelay = (int) (45 / density);

        Resources res = getResources();
        lockText = res.getString(R.string.lockscreen_locktxt);
        textPadding = res.getDimensionPixelSize(R.dimen.lockbar_txtpadding);
        textSize = res.getDimensionPixelSize(R.dimen.lockbar_txtsize);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setDither(true);
        defaultColor = getResources().getColor(R.color.lockbar_defcolor);
        slideColor = getResources().getColor(R.color.lockbar_slidecolor);

        textPaint.setColor(defaultColor);
        textPaint.setTextSize(textSize);

        textWidth = textPaint.measureText(lockText);
        fontSpacing = textPaint.getFontSpacing();

        // The arrow is 1.5x the text size; this paint only measures the arrow width, while onDraw
        // resizes textPaint to draw it.
        arrowPaint = new Paint(textPaint);
        arrowPaint.setTextSize(textSize * 1.5f);

        textOffset = textWidth + textPadding;
        totalWidth = textOffset + arrowPaint.measureText(arrowText);

        // Centres label plus arrow on the screen width, not the view width, then shifts left by
        // dipToPx(10); the shine starts from that left edge.
        startX = scrWidth / 2 - totalWidth / 2 - dipToPx(10);
        shineX = startX;
        scrollEnd = startX + totalWidth + dipToPx(140);
    }

    /**
     * Scales by density / 3, so at density 3 a value gives the same number of pixels, and at
     * density 2 a value of 10 gives about 6.7 px.
     */
    private float dipToPx(float dpValue) {
        return (dpValue * density) / 3;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Width and baseline are captured only on the first measure with a non-zero height, and
        // baselineY stays -1 until then. With height 100 and font spacing 40, the baseline is 0 +
        // 50 + 20 = 70.
        if (viewHeight > 0 && baselineY == -1) {
            // 避免异常的重复调用
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            baselineY = scrollOffsetY + viewHeight / 2 + fontSpacing / 2;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (baselineY == -1) {
            return;
        }
        float x = startX;

        // A dragged label is drawn flat, with the touch-driven alpha and no shader, and the shine
        // is parked at startX so it restarts from the left after release.
        if (dragging) {
            textPaint.setShader(null);
            textPaint.setAlpha(alpha);
            shineX = startX;

            textPaint.setTextSize(textSize);
            canvas.drawText(lockText, x, baselineY, textPaint);
            // draw arrow.
            textPaint.setTextSize(textSize * 1.5f);
            canvas.drawText(arrowText, x + textOffset - dipToPx(10), baselineY + dipToPx(6), textPaint);
        } else {
            shineX += 5;
            if (shineX >= scrollEnd) {
                shineX = startX;
            }
            // The gradient ends at shineX and spans 30 * dpx before it, with shineX moving 5 px a
            // frame. Null positions space the eight colours evenly, so the two slideColor stops
            // form a band in the middle, and CLAMP leaves the rest of the text defaultColor.
            float dpx = dipToPx(10);
            // 文字渐变效果
            gradient = new LinearGradient(shineX - 15 * 2 * dpx, dpx * 10, shineX, dpx * 10,
                    new int[] {
                            defaultColor, defaultColor, defaultColor, slideColor, slideColor, defaultColor, defaultColor, defaultColor
                    }, null, Shader.TileMode.CLAMP);
            alpha = maxAlpha;
            textPaint.setShader(gradient);
            textPaint.setAlpha(alpha);

            textPaint.setTextSize(textSize);
            canvas.drawText(lockText, x, baselineY, textPaint);
            // draw arrow.
            textPaint.setTextSize(textSize * 1.5f);
            canvas.drawText(arrowText, x + textOffset - dpx, baselineY + dipToPx(6), textPaint);

            // Rescheduling each frame keeps the sweep running while not dragging.
            postInvalidateDelayed(frameDelay);
        }
    }

    int scrollOffsetX;
    int scrollOffsetY;

    @Override
    public void computeScroll() {
        // The offset never goes above 0. The animation is stopped as soon as the bar is back at 0.
        if (scroller.computeScrollOffset()) {
            scrollOffsetX = scroller.getCurrX();
            scrollOffsetY = scroller.getCurrY();
            // Positive scroll would carry the label left past its rest position, so overshoot is
            // clamped to 0, which also ends the animation below.
            if (scrollOffsetX > 0) {
                scrollOffsetX = 0;
                scrollOffsetY = 0;
            }
            scrollTo(scrollOffsetX, scrollOffsetY);
            postInvalidate();
            if (scrollOffsetX == 0) {
                scroller.abortAnimation();
            }
        }
    }

    float downX;
    float lastX;
    float dragDistance;
    boolean dragging;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(true);
        int action = event.getAction();
        float x = event.getX();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // A new touch stops any spring-back and dragging resumes from the current scroll.
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            downX = x;
            lastX = x;
            break;
        case MotionEvent.ACTION_UP:

            dragDistance = event.getX() - downX;
            // Unlock needs more than 30% of the measured width, e.g. 324 px on a 1080 px view.
            if (dragDistance > viewWidth * 0.3f) {
                performUnlock();
                scrollOffsetX = 0;
                scrollOffsetY = 0;
                alpha = 255;
            } else {
             // 模拟惯性滚动
                scroller.startScroll(getScrollX(), 0, (int) dragDistance, 0,
                        (int) (Math.abs(dragDistance) * speedFactor));
                postInvalidate();
            }
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            int deltaX = (int) (lastX - x);
            
            // Left-half moves are ignored and leave lastX alone, so the first move into the right
            // half scrolls by the whole distance since the last recorded point. Alpha fades with
            // x: at viewWidth 1000 and x 750, 191 - 143 = 48.
            if (x >  viewWidth / 2) {
                dragging = true;
                lastX = x;
                alpha = (int) (maxAlpha - (x * maxAlpha / viewWidth));
                scrollBy(deltaX, 0);
            }
            break;
        }
        return true;
    }

    private void performUnlock() {
        if (listener != null) {
            // 查看是否设置锁屏密码
            String password = PassSettings.getPassword();
            
            // The guide branch runs while GUIDE_HOME_KEY is unset and the state is not LOCKED;
            // setting the flag stops it recurring, and the label springs back instead of
            // unlocking.
            if(!PrefsUtils.getBooleanOrDefault("GUIDE_HOME_KEY", false)
            		&& LockScreenUtils.getLockState(getContext()) != LockScreenUtils.LockState.LOCKED){
                EventBus.getInstance().dispatch(new EventMessage(20, null));
                PrefsUtils.putBoolean("GUIDE_HOME_KEY", true);
                scroller.startScroll(getScrollX(), 0, (int) dragDistance, 0,
                        (int) (Math.abs(dragDistance) * speedFactor));
                postInvalidate();
            }
            
            // 有锁屏密码存在，跳到密码解锁页面
            else if (!TextUtils.isEmpty(password)) {
                // Casting the context to Activity means this path requires the view to live in an
                // Activity.
                Activity context = (Activity) getContext();
                Intent intent = new Intent((Activity) getContext(), LockPassUnlockAct.class);
                context.startActivity(intent);

                EventBus.getInstance().dispatch(new EventMessage(17, null));
                context.overridePendingTransition(R.anim.plugin_anim_left_in, R.anim.plugin_anim_none);

                scroller.startScroll(getScrollX(), 0, (int) dragDistance, 0,
                        (int) (Math.abs(dragDistance) * speedFactor));
                postInvalidate();
            }

            // 没有锁屏密码
            else {
                // Only this branch calls the listener, after one 50 ms vibration.
                vibrator.vibrate(vibratePattern, -1);
                listener.onUnlock();
            }
        }
    }

    float textOffset;
    float totalWidth;
    Paint arrowPaint;
    private final String arrowText = " >";
    private final int maxAlpha = 191;
    private int alpha = maxAlpha;
    float baselineY = -1;

    public void setOnUnlockListener(OnUnlockListener listener) {
        this.listener = listener;
    }

}
