/*
 * Shows a swipeable full-screen gallery of topic images handed over by start(), opening at the
 * chosen position. onCreate reads the intent extras back, gives the list to ImagePagerAdapter and
 * registers that adapter with the pager indicator as its page change listener. The save and
 * set-lock-image buttons act on the current page's large image, and only once it exists in the
 * image loader's disk cache. Any other click closes the gallery with a zoom animation. That
 * includes a tap on the image itself, because this activity is the click listener passed to the
 * adapter.
 */
package com.fennelin.plugin.lockscreen.ui.viewimg.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.BaseActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;

import com.fennelin.ls.common.module.bean.social.TopicResponse.TopicImg;
import com.fennelin.ls.library.R;
import com.fennelin.ls.library.imagefile.ImageShareHelper;
import com.fennelin.plugin.lockscreen.ui.lockscreen.activity.CutImgAct;
import com.fennelin.plugin.lockscreen.ui.viewimg.adapter.ImagePagerAdapter;
import com.fennelin.plugin.lockscreen.widget.ViewPaperIndicator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class ViewLargeImgAct extends BaseActivity implements OnClickListener {
    private ViewPager pager;
    private ImagePagerAdapter adapter;
    private String imgId;
    private int topicId;

    /**
     * Packs the extras under the keys POS, IMGS, TOPIC_ID and IMG_ID that onCreate reads back; the
     * list travels as a Serializable extra. The entry animation is applied only when the context
     * is an Activity, because overridePendingTransition is an Activity method.
     */
    public static void start(ArrayList<TopicImg> topicImgList, Context context, int position, String imgId, int topicId) {
        Intent intent = new Intent(context, ViewLargeImgAct.class);
        intent.putExtra("POS", position);
        intent.putExtra("IMGS", topicImgList);
        intent.putExtra("TOPIC_ID", topicId);
        intent.putExtra("IMG_ID", imgId);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity)context).overridePendingTransition(R.anim.large_img_zoom_out, 0);
        }
    }

    @SuppressWarnings("unchecked") @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_img_act);

        ArrayList<TopicImg> items = (ArrayList<TopicImg>) getIntent().getSerializableExtra("IMGS");
        // Absent extras default to position 0 and topic id 0.
        int pos = getIntent().getIntExtra("POS", 0);
        topicId = getIntent().getIntExtra("TOPIC_ID", 0);
        imgId = getIntent().getStringExtra("IMG_ID");
        // A missing image id becomes an empty string, so CutImgAct never receives null for it.
        if (imgId == null)
            imgId = "";

        pager = (ViewPager) findViewById(R.id.imgViewPaper);
        adapter = new ImagePagerAdapter(items, this, this);
        pager.setAdapter(adapter);
        ViewPaperIndicator indicator = (ViewPaperIndicator) findViewById(R.id.guide_rgroup);

        // The adapter is handed to the indicator as the page change listener rather than being
        // added to the pager directly.
        indicator.setPageChangeListener(adapter);
        indicator.setViewPager(pager);
        // Runs after setAdapter so the position refers to a page that already exists.
        pager.setCurrentItem(pos);

        findViewById(R.id.saveImg).setOnClickListener(this);
        findViewById(R.id.setLockImg).setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.saveImg || id == R.id.setLockImg) {
            int position = pager.getCurrentItem();
            TopicImg img = adapter.getItems().get(position);
            // The lookup key is the large-image URL, the same one the adapter loads into the
            // zoomable view.
            File imageFile = ImageLoader.getInstance().getDiskCache().get(img.lUrl);
            // Whether the file exists, rather than the lookup itself, decides if the download has
            // finished; otherwise a short toast is shown.
            if (imageFile.exists()) {
                if (id == R.id.saveImg) {
                    ImageShareHelper.saveImageFile(this, imageFile);
                    MobclickAgent.onEvent(this, "topic_save_img");
                } else if (id == R.id.setLockImg) {
                    CutImgAct.startWithImageId(this, Uri.fromFile(imageFile), imgId, topicId);
                }
            } else {
                showToastShort("图片没有下载完成");
            }
        } else {
            close();
        }
    }

    /**
     * Pairs finish with a zoom-in exit animation that mirrors the zoom-out used on entry; the back
     * key also goes through here.
     */
    private void close() {
        finish();
        overridePendingTransition(0, R.anim.large_img_zoom_in);
    }

    @Override public void onBackPressed() {
        close();
    }
}
