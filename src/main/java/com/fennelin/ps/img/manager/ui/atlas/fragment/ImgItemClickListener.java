/*
 * Handles the delete and lock buttons inside grid cells. It reads the cell position from the view
 * tag, looks the image up in the fragment's shared list and forwards the action to the fragment's
 * listener.
 */
package com.fennelin.ps.img.manager.ui.atlas.fragment;

import android.view.View;

import com.fennelin.ls.common.module.bean.common.image.ImgResponse;
import com.fennelin.ls.library.R;

class ImgItemClickListener implements View.OnClickListener {
    final AtlasImgGridViewFrag fragment;

    ImgItemClickListener(AtlasImgGridViewFrag fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        // The tag must hold an Integer position into fragment.imgList, or the cast fails.
        final int position = (Integer) v.getTag();
        final ImgResponse.OneImg img = (ImgResponse.OneImg) fragment.imgList.get(position);
        final int id = v.getId();
        if (id == R.id.btn_del) {
            fragment.listener.onDeleteImg(img);
        } else if (id == R.id.btn_set_lock_img) {
            if (img.isLockImg()) {
                fragment.listener.onLockImg(img);
            } else {
                fragment.listener.onUnlockImg(img);
            }

        }
    }
}
