/*
 * Reads the images to show from the image database on whatever thread calls run, then posts an
 * empty message to itself so handleMessage hands the filled ImgResponse to the callback on the
 * looper thread this handler was built on. The response field carries the result between the two
 * steps.
 */
package com.fennelin.ls.common.module.common.image;

import android.os.Handler;
import android.os.Message;

import com.fennelin.ls.common.module.ResponseCallback;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse;

/**
 * Description : 查询图片数据库后，在其回调中处理的业务
 */
public class ImageFetchHandler extends Handler implements Runnable {
    ImgResponse response = new ImgResponse();
    ResponseCallback callback;
    private int count;

    public ImageFetchHandler(ResponseCallback callback, int count) {
        this.callback = callback;
        this.count = count;
    }

    public void run() {
        /**database*/
        ImageManager imgManager = ImageManager.getInstance();
        ImgDatabase db = imgManager.getDatabase();
        imgManager.insertDefaultImages();

        response.imgs = db.getDownloadedImgs(imgManager.getSettings().getCurImgId(), count);
        response.currentPos = db.getScrollPosition();
        // A stored scroll position outside the loaded list falls back to the first image, for
        // example 5 when only 3 images came back, or any negative value.
        if (response.currentPos >= response.imgs.size() || response.currentPos < 0) {
            response.currentPos = 0;
        }

        this.sendEmptyMessage(0);
    }

    @Override
    public void handleMessage(Message msg) {
        if (callback != null) {
            callback.onSuccess(response);
        }
    }
}
