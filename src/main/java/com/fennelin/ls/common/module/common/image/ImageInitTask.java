/*
 * Background job started by ImageManager.startInitTask: it seeds the default images once, then
 * blurs every image the database returns for state 0.
 */
package com.fennelin.ls.common.module.common.image;

import com.fennelin.ls.common.module.bean.common.image.ImgResponse;

import java.util.List;

class ImageInitTask implements Runnable {
    final ImageManager manager;

    ImageInitTask(ImageManager manager) {
        this.manager = manager;
    }

    public void run() {
        manager.insertDefaultImages();
        ImgDatabase db = new ImgDatabase();
        List<ImgResponse.OneImg> needBlurImages = db.getImgsByState(0);
        manager.blurImages(needBlurImages);
    }
}
