/*
 * Receives the result of an ImageListLoadTask. onSuccess stores the returned entries and may start
 * a download, and onFinish saves the raised version and clears the task's running flag.
 */
package com.fennelin.ls.common.module.common.image;

import com.fennelin.ls.common.constant.ResultCode;
import com.fennelin.ls.common.module.EmptyCallback;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse;

import java.util.List;

class ImageListCallback extends EmptyCallback {

    final int listVersion;

    final ImageDownloadManager.ImageListLoadTask owner;

    ImageListCallback(ImageDownloadManager.ImageListLoadTask owner, int listVersion) {
        this.owner = owner;
        this.listVersion = listVersion;
    }

    @Override
    public void onSuccess(Object data) {

        ImgResponse imgResponse = (ImgResponse) data;

        boolean success = imgResponse != null && ResultCode.isOk(imgResponse.status);

        if (success) {
            List<ImgResponse.OneImg> imgs = imgResponse.imgs;
            if (imgs != null && !imgs.isEmpty()) {
                ImgDatabase db = owner.manager.getDatabase();
                db.insertImgs(imgs);
                // ImageDownloadTask re-checks the flag under the class lock, so a thread started
                // here exits at once if a download is already active.
                if (!ImageDownloadManager.downloading) {
                    Thread t = new Thread(new ImageDownloadManager.ImageDownloadTask());
                    t.start();
                }
                // The version is raised by one before it is recorded; for example, a response ver
                // of 5 makes owner.listVersion 6.
                imgResponse.ver++;
                owner.listVersion = imgResponse.ver;
            }
        }
    }

    @Override
    public void onFinish() {
        // Saved only when onSuccess raised the version. startTime is the moment the task object
        // was created, not when the list arrived.
        if (owner.listVersion > listVersion) {
            owner.prefs.setImgListStateUpdateTime(owner.startTime);
            owner.prefs.setImgListStateVersion(owner.listVersion);
        }
        synchronized (ImageDownloadManager.class) {
            ImageDownloadManager.listTaskRunning = false;
        }
    }
}
