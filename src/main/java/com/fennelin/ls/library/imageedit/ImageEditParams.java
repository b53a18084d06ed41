/*
 * A single process-wide holder, created eagerly, for the width, height and source, temp and output
 * paths of an image edit. It also provides factories for intents to the crop and effect
 * activities. Fields start at 0 or null and keep their last values until they are overwritten;
 * nothing here resets them between edits.
 */
package com.fennelin.ls.library.imageedit;

import android.content.Context;
import android.content.Intent;

import com.fennelin.image.crop.CropImageAct;
import com.fennelin.image.effect.activity.ImageEffectAct;

public class ImageEditParams {

    /**
     * Assigned when the class loads, so getInstance never returns null.
     */
    static ImageEditParams instance = new ImageEditParams();
    private int width;
    private int height;
    private String sourcePath;
    private String tempPath;
    private String outputPath;

    public static ImageEditParams getInstance() {
        return instance;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public String getTempPath() {
        return tempPath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public static Intent createCropIntent(Context context) {
        // The intent carries no extras, so none of the values above travel with it.
        Intent intent = new Intent(context, CropImageAct.class);
        return intent;
    }

    public static Intent createEffectIntent(Context context) {
        Intent intent = new Intent(context, ImageEffectAct.class);
        return intent;
    }

}
