/*
 * Opens the system picker for any image type and, when an image comes back under request 1, passes
 * its URI to CutImgAct for cropping. The activity then finishes, whether or not a picture was
 * chosen.
 */
package com.fennelin.plugin.lockscreen.ui.lockscreen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.BaseActivity;

public class PickImgFromGalleryAct extends BaseActivity {

    private int requestCode;

    public static void start(Context context, int requestCode) {
        Intent intent = new Intent(context, PickImgFromGalleryAct.class);
        Bundle bundle = new Bundle();
        bundle.putInt("actRequestCode", 1);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default of 1 matches the only request code handled in onActivityResult.
        requestCode = getIntent().getIntExtra("actRequestCode", 1);
        pickImage();
    }

    /**
     * 从手机图库中选择图片
     */
    public void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");// 设置文件类型
        intent.setAction(Intent.ACTION_GET_CONTENT);// 设置系统action动作
        // ACTION_GET_CONTENT with an image type lets the user pick from any app that provides
        // images.
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // startWithUri sends an empty image id, so CutImgAct will upload the result.
                    CutImgAct.startWithUri(this, data.getData(), 1);
                    break;
            }
        }
        // Also finishes on cancel or an unhandled code, so no empty screen stays behind.
        finish();
        super.onActivityResult(requestCode, resultCode, data);
    }
}
