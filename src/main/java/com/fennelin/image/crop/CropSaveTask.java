/*
 * saveImage runs on the background thread and picks its target from the EXTRA_OUTPUT Uri, falling
 * back to the source Uri itself, so the crop can overwrite the input image. It resolves that Uri
 * to a file path, then writes the crop from the owner's cropView as PNG. handleResult then runs on
 * the UI thread, dismisses the dialog and hands the file Uri, or null on failure, to the owner.
 */
package com.fennelin.image.crop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import com.fennelin.image.bitmap.ImageOrientation;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes the cropped bitmap off the UI thread behind a progress dialog that cannot be cancelled,
 * then finishes the owner with RESULT_OK, or with RESULT_CANCELED when saving fails.
 */
class CropSaveTask extends AsyncTask<Void, Void, Uri> {

    /**
     * The activity that launched the task; its intent, cropView and result methods are used.
     */
    final CropImageAct owner;    // 该类的拥有者
    ProgressDialog     progressDialog;

    CropSaveTask(CropImageAct owner) {
        this.owner = owner;
    }

    @Override
    protected void onPreExecute() {
        // Indeterminate and not cancelable, so the user waits until handleResult dismisses it.
        progressDialog = ProgressDialog.show(owner, "", "图片保存中,请稍候...", true,
                false);
    }

    @Override
    protected Uri doInBackground(Void... args) {
        return saveImage(args);
    }

    @Override
    protected void onPostExecute(Uri uri) {
        handleResult(uri);
    }

    protected Uri saveImage(Void... args) {
        Intent intent = owner.getIntent();
        Uri uri = (Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        String path = ImageOrientation.resolvePath(uri == null ? intent.getData() : uri ,owner); // 图片地址
        File file = new File(path); // 指定图片放置
        try {
            Bitmap cropBitmap = owner.cropView.getCroppedImage();
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            cropBitmap.compress(CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            // A null Uri is turned into RESULT_CANCELED by handleResult.
            return null;
        }

        return Uri.fromFile(file);
    }

    protected void handleResult(Uri uri) {
        progressDialog.dismiss();

        Log.v("JRSEN", " Crop Image Save File Path " + (uri == null ? "null" : uri.getPath()));

        // On failure, the returned Intent carries null data.
        owner.finishWithResult(uri == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, new Intent().setData(uri)); // 返回一个设置了 uri 的intent
    }

}
