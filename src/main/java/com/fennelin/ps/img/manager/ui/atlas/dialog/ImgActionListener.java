/*
 * Callbacks a host activity implements to delete, lock or unlock one image and to request a list
 * reload.
 */
package com.fennelin.ps.img.manager.ui.atlas.dialog;

import com.fennelin.ls.common.module.bean.common.image.ImgResponse;

public interface ImgActionListener {

    void onDeleteImg(ImgResponse.OneImg img);

    void onLockImg(ImgResponse.OneImg img);

    void onUnlockImg(ImgResponse.OneImg img);

    void onRefresh();
}
