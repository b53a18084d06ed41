/*
 * Background task that writes the edited bitmap and returns its Uri. onPreExecute shows a progress
 * dialog that the user cannot cancel. doInBackground saves the first bitmap passed to execute.
 * onPostExecute dismisses the dialog and then either starts a follow-up activity with the saved
 * image or finishes the activity with the result.
 */
package com.fennelin.image.effect.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.fennelin.image.bitmap.BitmapUtils;

/**
 *  保存图片
 */
class SaveImageTask extends AsyncTask<Bitmap, Void, Uri> {

    ProgressDialog progressDialog;

    final ImageEffectAct activity;

    SaveImageTask(ImageEffectAct activity) {
        this.activity = activity;
    }

    @Override
    protected Uri doInBackground(Bitmap...params) {

        return saveImage(params);
    }

    @Override
    protected void onPostExecute(Uri result) {
        finishSave(result);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(activity, "", "图片保存中,请稍候...", true, false);
    }


    /**
     * The target Uri is the "output" extra when present and the intent's data otherwise; the
     * format string comes from the "outputFormat" extra and is passed on even when null.
     */
    protected Uri saveImage(Bitmap... bitmaps) {
        String str = activity.getIntent().getStringExtra("outputFormat");
        Uri localUri1 = (Uri) activity.getIntent().getParcelableExtra("output");
        Uri localUri2 = null;
        if (localUri1 == null)
            localUri2 = activity.getIntent().getData();
        else
            localUri2 = localUri1;
        return BitmapUtils.saveBitmap(bitmaps[0], activity, localUri2, str);
    }

    protected void finishSave(Uri paramUri) {
        progressDialog.dismiss();
        // With actionAfterSave equal to 1, the saved image goes to another activity under request
        // code 3; any other value returns it to the caller.
        if (activity.actionAfterSave == 1) {
            Intent localIntent = new Intent("com.fennelin.ls.intent.action.addlockimg");
            localIntent.setDataAndType(paramUri, "image/*");
            activity.startActivityForResult(localIntent, 3);
        } else {
            Intent localIntent = new Intent();
            localIntent.setData(paramUri);
            // -1 and 0 are RESULT_OK and RESULT_CANCELED, so a null Uri is reported as cancelled.
            activity.setResult(paramUri != null ? -1 : 0, localIntent);
            activity.finish();
        }
    }
}
