/*
 * Draws the image as a circle with an optional border ring. Each of the three overridden image
 * setters calls updateBitmap, which turns the new drawable into a bitmap and wraps it in a clamped
 * BitmapShader. onDraw then fits that shader to the padded content area: it scales the bitmap to
 * cover the inner circle and centres it, fills the inner circle, and strokes the border outside
 * it. When there is no image, or the border uses up the whole radius, onDraw returns at once and
 * nothing of the image is drawn.
 */
package com.fennelin.ps.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fennelin.ps.library.bbs.R;

/**
 * 圆形头像：图片按中心裁剪成圆形，外圈可画边框（属性 border_width、border_color）
 */
public class CircleImageView extends ImageView {

    /**
     * Reused on every draw; setScale replaces its previous contents, so no old transform carries
     * over.
     */
    private final Matrix shaderMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int borderWidth = 0;
    private int borderColor = Color.BLACK;

    /** 当前图片转成的位图，没有图片时为null */
    private Bitmap bitmap;
    private BitmapShader shader;

    /**
     * Created from code, the view keeps a border width of 0, so no ring is drawn.
     */
    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Reads border_width and border_color from the XML attributes, falling back to 0 and black
        // when they are absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
        a.recycle();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBitmap();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBitmap();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBitmap();
    }

    private void updateBitmap() {
        bitmap = toBitmap(getDrawable());
        // CLAMP repeats the edge pixels outside the bitmap, but onDraw scales the bitmap to cover
        // the circle, so those pixels are not reached inside it.
        shader = bitmap == null ? null : new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        invalidate();
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // 颜色等没有固有尺寸的图片画成一个小位图
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 2;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 2;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Returning before any drawing means ImageView's own drawing is skipped too, so without an
        // image only the background shows.
        if (shader == null) {
            return;
        }
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float centerX = getPaddingLeft() + contentWidth / 2f;
        float centerY = getPaddingTop() + contentHeight / 2f;
        // For 100x100 content with a 4-pixel border, the outer radius is 50 and the inner radius
        // is 46.
        float outerRadius = Math.min(contentWidth, contentHeight) / 2f;
        float innerRadius = outerRadius - borderWidth;
        if (innerRadius <= 0) {
            return;
        }

        // 按中心裁剪：位图缩放到刚好盖住内圆
        float scale = Math.max(2 * innerRadius / bitmap.getWidth(), 2 * innerRadius / bitmap.getHeight());
        // For a 200x100 bitmap and an inner radius of 46, scale = max(92/200, 92/100) = 0.92, so
        // the bitmap becomes 184x92 and its short side spans the circle exactly.
        shaderMatrix.setScale(scale, scale);
        // This moves the scaled bitmap's centre onto the circle's centre; with the example above
        // and a centre of (50, 50), the shift is (-42, 4).
        shaderMatrix.postTranslate(centerX - bitmap.getWidth() * scale / 2f, centerY - bitmap.getHeight() * scale / 2f);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        canvas.drawCircle(centerX, centerY, innerRadius, bitmapPaint);

        if (borderWidth > 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            // A stroke is centred on its path, so a radius of outerRadius - borderWidth/2 makes
            // the ring cover the band from the inner to the outer radius, for example 46..50 when
            // the stroke sits at 48.
            canvas.drawCircle(centerX, centerY, outerRadius - borderWidth / 2f, borderPaint);
        }
    }
}
