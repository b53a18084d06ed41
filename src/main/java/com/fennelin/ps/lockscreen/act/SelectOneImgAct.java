/*
 * A screen with no layout (layout id 0) that gets an image from the camera or gallery, crops it
 * through ImageEditParams' crop intent and, for imgType 0, passes it through the effect intent
 * before returning file paths to the caller. Results chain by request code: 0 (camera) and 1
 * (gallery) start the crop, 2 (crop done) starts the effect step for type 0 or returns
 * "cutFilePath" for type 1, and 3 (effect done) returns "cutImgFile" and "largeImgFile".
 * cutImgFile and largeImgPath go into the saved state so they survive recreation while an external
 * activity runs. A non-OK result at any step, or a cancelled dialog, finishes with no result set,
 * so the caller sees RESULT_CANCELED.
 */
package com.fennelin.ps.lockscreen.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.library.imageedit.ImageEditParams;
import com.fennelin.ls.library.imagefile.ImageFileUtil;
import com.fennelin.ps.library.bbs.R;
import com.fennelin.ps.view.dialog.SelectDialog;
import com.fennelin.util.file.PathUtil;
import com.fennelin.util.io.StorageUtil;
import com.fennelin.util.screen.ScreenSize;

import java.io.File;

public class SelectOneImgAct extends AbsActivity implements DialogInterface.OnCancelListener, AdapterView.OnItemClickListener {
    private File cutImgFile;
    private String largeImgPath;
    /**
     * Read from the "getImgType" extra. 0 means pick, crop and apply effects; 1 means gallery
     * only, then crop to a screen-width ratio. Any other value starts nothing.
     */
    private int imgType = 0;
    private int selectType;

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // The theme is applied only when the extra is present; ReleaseTopicAct passes a
        // translucent fullscreen theme.
        int themeId = getIntent().getIntExtra("themeId", -1);
        if (themeId > -1)
            setTheme(themeId);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            imgType = extras.getInt("getImgType");
            selectType = extras.getInt("selectType", 0);
        }

        // For imgType 0, selectType 1 opens the gallery, 2 opens the camera, and anything else
        // shows a chooser dialog.
        if (imgType == 0) {
            if (selectType == 1) {
                openGallery();
            } else if (selectType == 2) {
                openCamera();
            } else {
                // onItemClick maps dialog position 0 to the camera and 1 to the gallery; other
                // positions do nothing.
                SelectDialog selectDialog = new SelectDialog(this, this, R.array.select_img_options);
                selectDialog.setOnCancelListener(this);
                selectDialog.show();
            }
        } else if (imgType == 1) {
            openGallery();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null fields are skipped, and onRestoreInstanceState ignores missing or empty strings.
        if (cutImgFile != null) {
            outState.putString("cutImgFileStr", cutImgFile.getAbsolutePath());
        }
        if (largeImgPath != null) {
            outState.putString("largeImgFilePathStr", largeImgPath);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String cutImgFileStr = savedInstanceState.getString("cutImgFileStr");
        String largeImgFilePathStr = savedInstanceState.getString("largeImgFilePathStr");
        if (!TextUtils.isEmpty(cutImgFileStr)) {
            cutImgFile = new File(cutImgFileStr);
        }
        if (!TextUtils.isEmpty(largeImgFilePathStr)) {
            largeImgPath = largeImgFilePathStr;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                openCamera();
                break;
            case 1:
                openGallery();
                break;
        }
    }

    private void openCamera() {
        // Without external storage the activity finishes with no result after a toast.
        if (!StorageUtil.isExternalStorageAvailable()) {
            showToastShort("没有sd卡，暂时不能拍照");
            finish();
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The file name comes from the current time in milliseconds, so each capture gets a
            // new file. Its path is kept so request code 0 can find the photo, because the camera
            // writes to EXTRA_OUTPUT.
            File imgFile = ImageFileUtil.createCacheFile(this, System.currentTimeMillis() + "", "img");
            largeImgPath = imgFile.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
            startActivityForResult(intent, 0);
        }
    }

    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // Uses the path chosen in openCamera rather than the result intent.
                    startCropWithSize(Uri.fromFile(new File(largeImgPath)));
                    break;
                case 1:
                    // For a gallery pick, the large path is resolved from the content uri for the
                    // caller, while the uri itself is what goes to the crop.
                    largeImgPath = PathUtil.getPath(data.getData(), this);
                    startCropWithSize(data.getData());
                    break;
                case 2:
                    // For type 0 the uri returned by the crop activity goes to the effect editor.
                    if (imgType == 0)
                        startCropImage(data.getData());
                    else if (imgType == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("cutFilePath", cutImgFile.getAbsolutePath());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                case 3:
                    // Final step for type 0: ReleaseTopicAct reads these two keys and adds
                    // cutImgFile first, then largeImgFile.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("cutImgFile", cutImgFile.getAbsolutePath());
                    bundle.putString("largeImgFile", largeImgPath);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                default:
                    break;
            }
        } else {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startCropImage(Uri path) {
        Intent intent = ImageEditParams.createEffectIntent(this);
        intent.setDataAndType(path, "image/*");
        intent.putExtra("scale", false);
        // The effect editor writes back to the same uri it reads from.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, path);
        intent.putExtra("outputFormat", "JPEG");
        startActivityForResult(intent, 3);
    }

    public void startCropWithSize(Uri path) {
        Intent intent = ImageEditParams.createCropIntent(this);
        intent.setDataAndType(path, "image/*");
        intent.putExtra("crop", "true");

        // -1 is the marker for "no size", and then no CROP_X/CROP_Y extras are sent.
        int cropX = -1;
        int cropY = -1;
        if (imgType == 0) {
            cropX = AppConfig.AppConstants.baseWidth;
            cropY = AppConfig.AppConstants.scaledWidth;
        } else if (imgType == 1) {
            // Type 1 crops to the screen width by 64% of it; for example, a width of 1080 gives
            // 1080 × 0.64 = 691.2, truncated to 691.
            cropX = ScreenSize.width;
            cropY = (int) (ScreenSize.width * 0.64f);
        }

        if (cropX > -1 && cropY > -1) {
            intent.putExtra("CROP_X", cropX);
            intent.putExtra("CROP_Y", cropY);
        }
        // A null file means storage could not be used; the activity shows a toast and finishes
        // with no result.
        cutImgFile = ImageFileUtil.createPhotoFile(this);
        if (cutImgFile == null) {
            showToastShort("sd卡不可用");
            finish();
        } else {
            // The crop writes its output to cutImgFile instead of returning bitmap data, and its
            // result arrives as request code 2.
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cutImgFile));
            intent.putExtra("outputFormat", "JPEG");
            startActivityForResult(intent, 2);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        finish();
    }
}
