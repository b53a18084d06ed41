/*
 * Receives the outcome of the portrait upload that UserInfoAct.uploadImages starts. onStart and
 * onFinish set and clear the activity's uploading flag around the upload, so saveInfo ignores
 * further taps while it runs. A reply with status 0 continues into the profile update through
 * saveWithImage. A nonzero status or an error only shows a toast.
 */
package com.fennelin.plugin.lockscreen.ui.setting.activity;

import com.fennelin.ls.common.exception.ApiException;
import com.fennelin.ls.common.exception.ErrorCode;
import com.fennelin.ls.common.module.ResponseCallback;
import com.fennelin.ls.common.module.bean.common.image.UploadImgResponse;

class ImageUploadCallback implements ResponseCallback {
    final UserInfoAct activity;

    ImageUploadCallback(UserInfoAct act) {
        activity = act;
    }

    @Override
    public void onStart() {
        activity.uploading = true;
    }

    @Override
    public void onSuccess(Object result) {
        if (activity.destroyed) {
            return;
        }

        UploadImgResponse res = (UploadImgResponse) result;
        if (res.status != 0) {
            activity.showToastShort(res.msg);
        } else {
            // The upload result is looked up by photoFile's path in the same map that was handed
            // to the upload. If no entry is found, saveWithImage leaves imgId as it is and still
            // sends the profile update.
            UploadImgResponse.OneImgUploadResponse response = activity.uploadResults.get(activity.photoFile.getAbsolutePath());
            activity.saveWithImage(response);
        }

    }

    /**
     * Upload errors show a message, as UserInfoCallback does. onFinish still clears uploading, so
     * save can be tapped again.
     */
    @Override
    public void onError(ApiException exception) {
        if (activity.destroyed) {
            return;
        }
        activity.showToastShort(exception.getError() == ErrorCode.Network_NoConnected ? "当前网络不可用!" : "保存失败,请尝试重新保存!");
    }

    @Override
    public void onFinish() {
        activity.uploading = false;
    }
}
