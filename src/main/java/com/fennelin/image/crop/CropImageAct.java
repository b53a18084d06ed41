/*
 * Shows the image whose Uri arrives as the intent data in a CropImageView, decoding it through
 * BitmapDecoder into the bitmap field, which this activity owns and recycles in onDestroy. The
 * crop window's aspect ratio can be locked from the CROP_X/CROP_Y extras or, with "aspect_adjust",
 * to a square. Confirm hands off to CropSaveTask, which writes the crop and comes back through
 * finishWithResult. Cancel and back return RESULT_CANCELED.
 */
package com.fennelin.image.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.fennelin.image.R;
import com.fennelin.image.bitmap.BitmapDecoder;
import com.fennelin.image.bitmap.ImageOrientation;
import com.fennelin.image.crop.library.CropImageView;

/**
 *
 * 头像裁剪包装类，包在核心库外围,在配置中可从该类启动裁剪流程.进行图片裁剪.
 过程,将裁剪以及保存的流程全权处理,返回的结果是一个设置了data为裁剪后图片位置的Intent.
 *
 */

public class CropImageAct extends FragmentActivity implements View.OnClickListener {

    CropImageView cropView;
    Bitmap        bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.image_act_crop_image);

        cropView = (CropImageView) findViewById(R.id.CropImageView);

        // Must run after cropView is looked up. An "aspect_adjust" square set further down
        // replaces the ratio set here.
        applyCropOffset(); // 设置裁剪框偏移!

        Uri uri = getIntent().getData();

        // resolvePath is only reached when the Uri is present.
        Log.v("JRSEN", uri == null ? " URI 是空的 " : " 查看大图URI路径 " + ImageOrientation.resolvePath(uri, getApplicationContext()));

        if (uri == null) {
            Toast.makeText(this, "必须传递图片uri", Toast.LENGTH_SHORT).show();
            // No return is needed here because the else branch holds the rest; the buttons are
            // never wired on this path.
            this.finish();
        } else {
            Rect ts;

            try {
                ts = new Rect();

                bitmap = BitmapDecoder.getInstance(getApplicationContext()).decode(uri); // 获取uri图片

                if (bitmap == null) {
                    Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
                    this.finish();
                    // Returning here leaves before the button listeners are attached.
                    return;
                }

                cropView.setImageBitmap(bitmap); // 设置裁剪图片

                // Any exception thrown in this block, from decoding or from reading the extras, is
                // only printed. The screen then stays open with its buttons wired.
                boolean aspect_adjust = getIntent().getExtras().getBoolean("aspect_adjust", false); // 自定义框大小
                if (aspect_adjust) {
                    int width  = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // The shorter side is used for both arguments, so the ratio is always 1:1. For
                    // example, an 800x600 bitmap gives setAspectRatio(600, 600).
                    int aspect = width >= height ? height : width;

                    cropView.setAspectRatio(aspect, aspect); // 裁剪比例
                    cropView.setFixedAspectRatio(true); // 锁定
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            findViewById(R.id.btn_cancel).setOnClickListener(this);
            findViewById(R.id.btn_confirm).setOnClickListener(this);
        }
    }

    /**
     * 设置裁剪位置
     */
    private void applyCropOffset() {
        int crop_x = getIntent().getIntExtra("CROP_X", 0);
        int crop_y = getIntent().getIntExtra("CROP_Y", 0);

        // Both extras must be non-zero: CROP_X=4 with CROP_Y=3 locks the window to 4:3, but if
        // only one is given the window stays free.
        if ((crop_x != 0) && (crop_y != 0)) {
            cropView.setAspectRatio(crop_x, crop_y);
            cropView.setFixedAspectRatio(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bitmap stays null when the Uri was missing or decoding failed; the isRecycled check
        // avoids recycling it a second time.
        if ((bitmap != null) && (!bitmap.isRecycled())) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btn_cancel) {
            finishWithCode(RESULT_CANCELED);
            finish();
        } else if (id == R.id.btn_confirm) {
            // The activity is finished later by CropSaveTask, once the file is written.
            saveCroppedImage();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithCode(RESULT_CANCELED);
    }

    private void finishWithCode(int resultCode) {
        setResult(resultCode);
        finish();
    }

    /**
     * Package-private so CropSaveTask can deliver its Intent and close the activity.
     */
    final void finishWithResult(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }

    private void saveCroppedImage() {
        new CropSaveTask(this).execute();
    }
}
