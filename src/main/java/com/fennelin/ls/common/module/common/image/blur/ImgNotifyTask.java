/*
 * Runnable that, once run, passes each ImgResponse.OneImg in a raw list to BlurHelper.handleImage,
 * one at a time and in list order.
 */
package com.fennelin.ls.common.module.common.image.blur;

import com.fennelin.ls.common.module.bean.common.image.ImgResponse;

import java.util.List;

class ImgNotifyTask implements Runnable {
    final BlurHelper owner;
    final List images;

    ImgNotifyTask(BlurHelper owner, List images) {
        this.owner = owner;
        this.images = images;
    }

    @Override
    public void run() {
        // The raw list is cast without a check, so an element of any other type throws
        // ClassCastException when the loop reaches it.
        for (ImgResponse.OneImg img : (List<ImgResponse.OneImg>) images) {
            owner.handleImage(img);
        }
    }
}
