/*
 * Wires the overlay to the shown image: whenever a bitmap is set, or the view is laid out with a
 * non-zero width, the image's on-screen rectangle is passed to CropOverlayView, which places the
 * crop box inside it. getCroppedImage then reads the box from the shared Edge coordinates and maps
 * it back to bitmap pixels.
 */
package com.fennelin.image.crop.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fennelin.image.R;
import com.fennelin.image.crop.library.cropwindow.CropOverlayView;
import com.fennelin.image.crop.library.cropwindow.edge.Edge;
import com.fennelin.image.crop.library.util.BitmapRects;

/**
 * 裁剪控件：ImageView 居中(只缩小不放大)显示图片，上面盖一层 CropOverlayView。
 * 布局 image_crop_imageview 中两者同大小，所以图片区域 (BitmapRects.getFitRect) 与裁剪框共用一个坐标系。
 */
public class CropImageView extends FrameLayout {

    private ImageView imageView;
    private CropOverlayView cropOverlayView;

    private Bitmap bitmap;

    public CropImageView(Context context) {
        super(context);
        // Without attributes: guidelines while touching, a free aspect ratio, 1:1 as the ratio
        // used once it is fixed, and no initial image.
        init(context, CropOverlayView.GUIDELINES_ON_TOUCH, false, 1, 1, 0);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CropImageView, 0, 0);
        try {
            init(context,
                    ta.getInteger(R.styleable.CropImageView_guidelines, CropOverlayView.GUIDELINES_ON_TOUCH),
                    ta.getBoolean(R.styleable.CropImageView_fixAspectRatio, false),
                    ta.getInteger(R.styleable.CropImageView_aspectRatioX, 1),
                    ta.getInteger(R.styleable.CropImageView_aspectRatioY, 1),
                    ta.getResourceId(R.styleable.CropImageView_imageResource, 0));
        } finally {
            // A TypedArray must be recycled after reading, so this runs even if init throws.
            ta.recycle();
        }
    }

    private void init(Context context, int guidelines, boolean fixAspectRatio,
                      int aspectRatioX, int aspectRatioY, int imageResource) {
        LayoutInflater.from(context).inflate(R.layout.image_crop_imageview, this, true);

        imageView = (ImageView) findViewById(R.id.ImageView_image);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        cropOverlayView = (CropOverlayView) findViewById(R.id.CropOverlayView);
        // The ratio and guideline mode are stored before any image rect exists; the overlay places
        // no box until setBitmapRect arrives.
        cropOverlayView.setInitialAttributeValues(guidelines, fixAspectRatio, aspectRatioX, aspectRatioY);

        if (imageResource != 0) {
            // At construction the ImageView has no width yet, so the overlay is positioned later
            // in onLayout.
            setImageBitmap(BitmapFactory.decodeResource(getResources(), imageResource));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The fit rect needs the ImageView's size, so the box is placed only once the view has
        // been measured. setBitmapRect ignores an unchanged rect, so routine layouts keep the
        // user's box.
        if (bitmap != null && imageView.getWidth() > 0) {
            cropOverlayView.setBitmapRect(BitmapRects.getFitRect(bitmap, imageView));
        }
    }

    /**
     * 设置要裁剪的图片，裁剪框在布局完成后按图片区域摆放
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        if (bitmap != null && imageView.getWidth() > 0) {
            cropOverlayView.setBitmapRect(BitmapRects.getFitRect(bitmap, imageView));
        }
    }

    /**
     * 裁剪比例 aspectRatioX : aspectRatioY，setFixedAspectRatio(true) 时生效
     */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        cropOverlayView.setAspectRatio(aspectRatioX, aspectRatioY);
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        cropOverlayView.setFixedAspectRatio(fixAspectRatio);
    }

    /**
     * 按原图分辨率取出裁剪框内的部分
     */
    public Bitmap getCroppedImage() {
        // Needs a non-null bitmap and a laid-out view, because the scales divide by the displayed
        // size.
        Rect displayRect = BitmapRects.getFitRect(bitmap, imageView);

        float scaleX = bitmap.getWidth() / (float) displayRect.width();
        float scaleY = bitmap.getHeight() / (float) displayRect.height();

        // Example: a 2000x1000 bitmap shown as a 1000x500 rect at (40, 250) gives a scale of 2, so
        // a box left edge at 140 maps to x = (140 - 40) * 2 = 200.
        int x = Math.round((Edge.LEFT.getDefaultOffset() - displayRect.left) * scaleX);
        int y = Math.round((Edge.TOP.getDefaultOffset() - displayRect.top) * scaleY);
        int width = Math.round(Edge.getWidth() * scaleX);
        int height = Math.round(Edge.getHeight() * scaleY);

        // 取整可能超出原图一两个像素
        x = Math.max(0, Math.min(x, bitmap.getWidth() - 1));
        y = Math.max(0, Math.min(y, bitmap.getHeight() - 1));
        // Width is at least 1 and no more than what remains right of x; e.g. x 1999 with width 5
        // in a 2000-wide bitmap becomes 1.
        width = Math.max(1, Math.min(width, bitmap.getWidth() - x));
        height = Math.max(1, Math.min(height, bitmap.getHeight() - y));

        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }
}
