/*
 * Keeps locally added images in an ImgDatabase and reports each change on the shared EventBus: 35
 * for an add, 36 for a delete, 37 for clearing lock-image use and 38 for setting it. Adding copies
 * the picked file into the app's image directory, stores a row marked downloaded and sends the
 * stored image with a true flag. A missing directory or an I/O error sends an empty image with a
 * false flag instead. This work runs on the caller's thread, while startLoading runs an
 * ImageFetchHandler on a new thread.
 */
package com.fennelin.ps.img.manager.ui.local;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.ResponseCallback;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse.OneImg;
import com.fennelin.ls.common.module.common.image.ImageFetchHandler;
import com.fennelin.ls.common.module.common.image.ImgDatabase;
import com.fennelin.util.io.FileUtils;
import com.fennelin.util.io.StorageUtil;
import com.fennelin.util.event.EventBus;
import com.fennelin.util.event.EventMessage;
import com.fennelin.util.log.Logger;

import java.io.File;
import java.io.IOException;

public class LocalImgManager {

    ImgDatabase imgCache = new ImgDatabase(AppConfig.getContext());

    /**
     * 从本地相册添加。。。
     */
    public void addLocalImage(String imgFilePath){
        File filePath = StorageUtil.getImageDir(AppConfig.getContext());

        // Flag false on event 35 reports the add as failed.
        if (!filePath.exists()){
            EventMessage eventMsg = new EventMessage(35, ImgEvent.ofPlain(new OneImg()));
            EventBus.getInstance().dispatch(eventMsg);
            return;
        }

        try {
            // The copy is named from the current time in milliseconds plus .jpg, so the stored
            // path does not depend on the source file name.
            File imageFile = new File(filePath, System.currentTimeMillis() + ".jpg");
            imageFile.createNewFile();
            FileUtils.copyFile(new File(imgFilePath), imageFile);
            registerImage(imageFile.getAbsolutePath());

        }
        catch (IOException e) {
            e.printStackTrace();
            EventMessage eventMsg = new EventMessage(35, ImgEvent.ofPlain(new OneImg()));
            EventBus.getInstance().dispatch(eventMsg);
        }

    }

    /**
     * 注册添加的本地图片
     */
    private void registerImage(String imgFilePath) {
        Logger.log("imgMan", "addByLocalImpl imgFilePath " + imgFilePath);

        OneImg img = new OneImg();
        img.getSubField().file = imgFilePath;
        // Marked downloaded because the file is already on disk.
        img.getSubField().downloadState = ImgDatabase.downloadedState;
        img.imgType = 0;

        // The id returned by the insert is set on the image before the event, so listeners receive
        // the stored row's id.
        int imgId = imgCache.insertImg(img);
        img.getSubField().id = imgId;

        EventMessage eventMsg = new EventMessage(35, ImgEvent.ofFlagged(img));
        EventBus.getInstance().dispatch(eventMsg);
    }


    /**
     * 从本地相册删除。。。
     */
    public void deleteLocalImage(OneImg img){
        Logger.log("imgMan", "deleteByLocal img " + img);

        // Both the database row and the file are removed before listeners hear of it.
        imgCache.deleteImg(img.getId());
        img.deleteFile();

        EventMessage eventMsg = new EventMessage(36, ImgEvent.ofFlagged(img));
        EventBus.getInstance().dispatch(eventMsg);
    }



    /**
     * 从本地相册取消锁屏图片。。
     */
    public void cancelLockImage(OneImg img) {
        Logger.log("imgMan", "cancleLockImgByLocal img " + img);

        imgCache.setImgTypeSpecial(img.getId());

        EventMessage eventMsg = new EventMessage(37, ImgEvent.ofFlagged(img));
        EventBus.getInstance().dispatch(eventMsg);
    }


    /**
     * 从本地相册设置锁屏图片
     */
    public void setLockImage(OneImg img){
        Logger.log("imgMan", "setLockImgByLocal img " + img);

        imgCache.setImgTypeNormal(img.getId());

        EventMessage eventMsg = new EventMessage(38, ImgEvent.ofFlagged(img));
        EventBus.getInstance().dispatch(eventMsg);
    }

    public void startLoading(ResponseCallback callback){
        // Each call starts a separate thread.
        new Thread(new ImageFetchHandler(callback, -1)).start();
    }


    public final static class ImgEvent{
        public int code;

        public boolean flag;

        public OneImg image;

        public ImgEvent(int code, boolean flag, OneImg img){
            this.code = code;
            this.flag = flag;
            this.image = img;
        }

        /**
         * Both factories leave code at 0; only the flag differs.
         */
        public static ImgEvent ofPlain(OneImg img){
            return new ImgEvent(0, false, img);
        }

        public static ImgEvent ofFlagged(OneImg img){
            return new ImgEvent(0, true, img);
        }
    }
}
