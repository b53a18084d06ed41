/*
 * Shows a guide screen with the app name from config as its title and a downsampled image,
 * offering two buttons. The left button and the back key both set confirmed, so onBackAction
 * dispatches event 21 before finishing. The right button opens LockHomeKeyAct with a GUIDE_KEY
 * extra and finishes without the event. Every exit uses the same slide-out-left animation.
 */
package com.fennelin.plugin.lockscreen.ui.lockscreen.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.base.PluginBaseActivity;
import com.fennelin.plugin.lockscreen.ui.setting.activity.LockHomeKeyAct;
import com.fennelin.plugin.lockscreen.widget.PluginTitleBar;
import com.fennelin.util.event.EventBus;
import com.fennelin.util.event.EventMessage;

/**
 * 引导页
 *
 */
public final class GuidePageAct extends PluginBaseActivity implements View.OnClickListener {

    private ImageView guideImage;
    /**
     * Written by onClick and onBackPressed just before onBackAction reads it.
     */
    private boolean confirmed;

    @Override
    public int getLayoutResId() {
        return R.layout.plugin_guide_page;
    }

    @Override
    public void initContent(Bundle arguments) {
        PluginTitleBar titleBar = (PluginTitleBar) this.findViewById(R.id.title_bar);
        // The title-bar back button is hidden; the system back key still reaches onBackPressed.
        titleBar.getBackButton().setVisibility(View.GONE);
        titleBar.setTitle(AppConfig.getString("APPNAME"));

        guideImage = (ImageView) this.findViewById(R.id.guide_img);
        this.findViewById(R.id.btn_left).setOnClickListener(this);
        this.findViewById(R.id.btn_right).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bitmap is decoded again on every resume.
        loadGuideImage();
    }

    private void loadGuideImage() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 decodes at half the width and half the height, which is a quarter of
        // the pixels.
        options.inSampleSize = 2;
        options.inDither = true;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.phone, options);
        guideImage.setImageBitmap(bitmap);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the right-button branch uses this intent.
        Intent intent = new Intent();
        if (id == R.id.btn_left) {
            confirmed = true;
        } else if (id == R.id.btn_right) {
            confirmed = false;
            intent.setClass(this, LockHomeKeyAct.class);
            intent.putExtra("GUIDE_KEY", "GUIDE_KEY");
            startActivity(intent);
        }
        // Both buttons end in onBackAction, with confirmed as set just above.
        onBackAction();
    }

    @Override
    public void onBackPressed() {
        // Pressing back counts as confirming, so the event is sent.
        confirmed = true;
        onBackAction();
    }

    /**
     * 处理了回退事件
     */
    @Override
    public void onBackAction() {
        // Event 21 has no payload and is sent only when confirmed.
        if (confirmed) {
            EventBus.getInstance().dispatch(new EventMessage(21, null));
        }
        finish();
        overridePendingTransition(R.anim.plugin_anim_none, R.anim.plugin_anim_left_out);
    }

}
