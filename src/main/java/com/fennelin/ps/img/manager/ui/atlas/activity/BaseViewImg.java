/*
 * Decodes the image at the intent's data URI into a zoomable PhotoView and closes with a zoom
 * animation on a tap, a click on the preview or back. The save button copies the file behind that
 * URI into the favorites folder and asks the media scanner to index it. What delete does is left
 * to each subclass through onDeleteClicked.
 */
package com.fennelin.ps.img.manager.ui.atlas.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.fennelin.ls.library.R;
import com.fennelin.ls.library.imagefile.ImageFileUtil;
import com.fennelin.plugin.lockscreen.base.PluginBaseActivity;
import com.fennelin.util.io.StorageUtil;
import com.fennelin.util.io.StreamUtils;
import com.fennelin.util.file.UriUtil;
import com.jrsen.photoview.PhotoView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public abstract class BaseViewImg extends PluginBaseActivity implements View.OnClickListener, PhotoView.OnViewTapListener {

    protected PhotoView photoView;

    @Override
    public int getLayoutResId() {
        return R.layout.ls_support_base_view_img;
    }

    @Override
    public void initContent(Bundle bundle) {
        photoView = (PhotoView) findViewById(R.id.PreviewView);
        photoView.setOnViewTapListener(this);

        Uri uri = getIntent().getData();
        loadImage(uri);

        findViewById(R.id.btnSave).setOnClickListener(this);
        findViewById(R.id.btnDel).setOnClickListener(this);
    }

    /**
     * Reads through the ContentResolver so both content and file URIs work. The stream is closed
     * in finally even if decoding throws, and a missing file is only logged. Undecodable data
     * gives a null bitmap and an empty view.
     */
    protected void loadImage(Uri uri) {
        try {
            if (uri != null) {
                ContentResolver resolver = getContentResolver();
                InputStream inputStream = resolver.openInputStream(uri);
                try {
                    photoView.setImageBitmap(BitmapFactory.decodeStream(inputStream));
                } finally {
                    StreamUtils.closeQuietly(inputStream);
                }
            } else {
                showToastLong("参数非法");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackAction() {
        // The transition is set right after finish, so the closing screen uses the zoom animation
        // and the screen below shows none.
        finish();
        overridePendingTransition(R.anim.plugin_anim_none, R.anim.large_img_zoom_in);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.PreviewView) {
            onBackAction();
        } else if (id == R.id.btnSave) {
            Uri uri = getIntent().getData();
            // The URI is turned into a file path because the copy works on File objects.
            String path = UriUtil.getFilePath(uri, this);
            saveImageToGallery(new File(path), this);
        } else if (id == R.id.btnDel) {
            onDeleteClicked();
        }
    }

    protected abstract void onDeleteClicked();


    @Override
    public void onViewTap(View v, float x, float y) {
        onBackAction();
    }

    /**
     * Static so other activities can reuse it. The copy keeps the source file's name inside the
     * favorites folder, and nothing is copied when external storage is not ready.
     */
    public static void saveImageToGallery(File file, Activity activity) {
        if (!StorageUtil.isExternalStorageReady()) {
            Toast.makeText(activity, "没有sd卡，暂时不能保存", Toast.LENGTH_SHORT).show();
            return;
        }

        String fileName = file.getName();
        File favoriteFile = ImageFileUtil.createFavoriteFile(activity, fileName);
        boolean saved = ImageFileUtil.copyFile(activity, favoriteFile, file);
        notifySaveResult(activity, favoriteFile, saved);
    }

    private static void notifySaveResult(Activity activity, File favoriteFile, boolean saved) {
        if (saved) {
            Uri fileUri = Uri.fromFile(favoriteFile);
            // The scan broadcast makes the copied file show up in gallery apps without waiting for
            // a full rescan.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
            activity.sendBroadcast(intent);

            Toast.makeText(activity, "保存成功，请在相册中查看，保存路径" + favoriteFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

}
