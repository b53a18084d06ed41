/*
 * Holds a single id, and running the task passes it to deleteImgAtPosition on a new ImgDatabase
 * built from the application context.
 */
package com.fennelin.plugin.lockscreen.ui.lockscreen.animation;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.common.image.ImgDatabase;

public class ImageLoadTask implements Runnable {
    private int imageId;

    public ImageLoadTask(int imageIds) {
        imageId = imageIds;
    }

    @Override
    public void run() {
        new ImgDatabase(AppConfig.getContext()).deleteImgAtPosition(imageId);
    }
}
