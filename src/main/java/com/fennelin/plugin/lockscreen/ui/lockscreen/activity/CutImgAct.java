/*
 * Crops an image to the screen size, runs the crop through an effects editor, then stores the
 * result as a local lock-screen image. onCreate starts the crop with request 3, and its result
 * goes to scaleImage, which starts the editor with request 2. The editor's output is copied to a
 * temp file, recorded in the image database by saveAsOneImg and dispatched on the event bus. If
 * the launch carried an image id, the image is then downloaded by that id and topicId; otherwise
 * the local file is uploaded and UploadResultCallback downloads it by the key the server returns.
 */
package com.fennelin.plugin.lockscreen.ui.lockscreen.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.BaseActivity;
import android.text.TextUtils;

import com.fennelin.ls.common.module.EmptyCallback;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse.OneImg;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse.SubField;
import com.fennelin.ls.common.module.bean.common.image.UploadImgResponse;
import com.fennelin.ls.common.module.bean.common.image.UploadImgResponse.OneImgUploadResponse;
import com.fennelin.ls.common.module.common.image.ImageManager;
import com.fennelin.ls.library.imageedit.ImageEditParams;
import com.fennelin.ls.library.imagefile.ImageFileUtil;
import com.fennelin.util.event.EventBus;
import com.fennelin.util.event.EventMessage;
import com.fennelin.util.file.PathUtil;
import com.fennelin.util.io.StorageUtil;
import com.fennelin.util.screen.ScreenSize;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class CutImgAct extends BaseActivity {

    /**
     * Image id from the launch intent; null or empty selects the upload branch in onActivityResult
     * instead of the download-by-id branch.
     */
    private String imageId;
    private int topicId;

    /**
     * Launches with an empty image id and topic 0, so a successful result is uploaded rather than
     * downloaded by id.
     */
    @Deprecated
    public static void startWithUri(Context context, Uri fileUri, int type) {
        startWithImageId(context, fileUri, "", 0);
    }

    /**
     * The three extra keys must match the ones read back in onCreate.
     */
    public static void startWithImageId(Context context, Uri fileUri, String imageId, int topicId) {
        Intent intent = new Intent(context, CutImgAct.class);
        intent.putExtra("fileUri", fileUri);
        intent.putExtra("IMAGE_ID", imageId);
        intent.putExtra("TOPIC_ID", topicId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getExtras();
        Uri fileUri = (Uri) args.getParcelable("fileUri");
        this.imageId = args.getString("IMAGE_ID");
        this.topicId = args.getInt("TOPIC_ID");
        // The crop starts at once; this activity shows nothing of its own and lives only to
        // receive the two results.
        cropImage(fileUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK continues the chain; a cancelled crop or edit shows the failure toast and
        // finishes the activity.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Crop finished (request 3): pass the cropped image's URI on to the editor.
                case 3:
                    scaleImage(data.getData());
                    break;
                // Editor finished (request 2).
                case 2:
                    if (null != data) {
                        // Resolves the returned content URI to a filesystem path before copying.
                        File imgFile = new File(PathUtil.getPath(data.getData(), this));
                        OneImg img = saveAsOneImg(imgFile, this);
                        if (img != null) {
                            MobclickAgent.onEvent(this, "topic_set_lockimg");
                            showToastShort("设为锁屏成功");
                            // Event code 1 carries the newly stored OneImg to listeners.
                            EventMessage em = new EventMessage(1, img);
                            EventBus.getInstance().dispatch(em);
                            // Known image id: fetch that image from the server under the launch
                            // topic.
                            if (!TextUtils.isEmpty(imageId)) {
                                ImageManager.getInstance().downloadImage(imageId, topicId, 1, null);
                            } else {
                                String localPath = imgFile.getAbsolutePath();
                                ArrayList<String> localPaths = new ArrayList<String>();
                                localPaths.add(localPath);
                                // The upload fills uploadResults keyed by local path, and the
                                // callback reads the entry for localPath from this same map, so
                                // both must share this instance.
                                HashMap<String, OneImgUploadResponse> uploadResults = new HashMap<String, OneImgUploadResponse>(1);
                                UploadResultCallback callback = new UploadResultCallback(uploadResults, localPath);
                                ImageManager.getInstance().uploadImagesAsync(localPaths, 0, uploadResults, callback);
                            }
                        } else {
                            showToastShort("设为锁屏失败");
                        }
                    }
                    // Finishes after request 2 even when data was null.
                    super.onActivityResult(requestCode, resultCode, data);
                    finish();
                    break;
                // Any other request code is ignored and the activity stays open.
                default:
                    break;
            }
        } else {
            showToastShort("设为锁屏失败");
            super.onActivityResult(requestCode, resultCode, data);
            finish();
        }
    }

    /**
     * Opens the effects editor on the cropped image, writing its output back to the same URI; the
     * result comes back as request 2.
     */
    private void scaleImage(Uri uri) {
        Intent intent = ImageEditParams.createEffectIntent(this);
        intent.setDataAndType(uri, "image/*");

        // 设置裁剪
        intent.putExtra("scale", false);
        intent.putExtra("output", uri);
        intent.putExtra("outputFormat", "JPEG");
        startActivityForResult(intent, 2);
    }

    /**
     * Copies imgFile to a fresh temp file, then builds a OneImg that points at the copy, is marked
     * with the database's downloaded state, and gets the row id returned by insertImg. Any
     * exception during the copy or the insert returns null, which onActivityResult reports as
     * failure.
     */
    public static OneImg saveAsOneImg(File imgFile, Context context) {
        OneImg img = null;
        try {
            File file = StorageUtil.getTempFile(context); // 设为锁屏的图片
            ImageFileUtil.copyFile(context, file, imgFile);

            img = new OneImg();
            SubField subField = img.getSubField();

            subField.file = file.getAbsolutePath();
            subField.downloadState = ImageManager.getInstance().getDatabase().downloadedState;
            img.getSubField().id = ImageManager.getInstance().getDatabase().insertImg(img);
        } catch (Exception e) {
            e.printStackTrace();
            img = null;
        }
        return img;
    }

    /**
     * Starts the crop screen with its target size set to the screen width and height, writing a
     * JPEG into a new cache file; the result arrives as request 3.
     */
    public void cropImage(Uri fileUri) {
        // 读入图片
        Intent intent = ImageEditParams.createCropIntent(this);
        intent.setDataAndType(fileUri, "image/*");
        intent.putExtra("CROP_X", ScreenSize.width);
        intent.putExtra("CROP_Y", ScreenSize.height);

        // 裁剪后的图片直接写入另一个文件
        File cutFile = ImageFileUtil.createCacheFile(this, "shareImg", "img");
        Uri output = Uri.fromFile(cutFile);
        intent.putExtra("output", output);
        intent.putExtra("outputFormat", "JPEG");

        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 3);
    }

    /**
     * A static nested class, so it holds no reference to the activity, which has usually finished
     * before the upload completes.
     */
    static class UploadResultCallback extends EmptyCallback {

        HashMap<String, OneImgUploadResponse> uploadResults;
        String localPath;

        private UploadResultCallback(HashMap<String, OneImgUploadResponse> uploadResults, String localPath) {
            super();
            this.uploadResults = uploadResults;
            this.localPath = localPath;

        }

        @Override
        public void onSuccess(Object response) {
            UploadImgResponse uploadImgResponse = (UploadImgResponse) response;
            // Only status 0 is handled; it looks up the response stored under localPath and
            // downloads the image by its server key, passing 0 for the other two arguments.
            if (uploadImgResponse.status == 0) {
                OneImgUploadResponse one = uploadResults.get(localPath);
                ImageManager.getInstance().downloadImage(one.key, 0, 0, null);
            }
        }
    }

}
