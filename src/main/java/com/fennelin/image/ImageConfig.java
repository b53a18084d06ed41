package com.fennelin.image;

/**
 * 图片编辑模块的共享设置
 */
public final class ImageConfig {

    /**
     * Name of the city last located (without "市"), shared by the editor screens for the location
     * watermarks.
     */
    public static String path;

    private ImageConfig() {
    }
}
