/*
 * Vertical image pager for the lock screen. initViews starts a background ImageFetchHandler whose
 * LoadCallback fills the adapter, restores the position, marks the shown image read, attaches the
 * page listener and schedules blurring through ImageHandler. Page changes mark images read, count
 * swipe directions and dispatch events. onPause stores the current image id, and onDestroy cancels
 * pending loads, reports the swipe counts and may start pruning old images. The other methods act
 * on the image at the pager's current item.
 */
package com.fennelin.plugin.lockscreen.ui.lockscreen.click;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.DirectionalViewPager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.EmptyCallback;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse.OneImg;
import com.fennelin.ls.common.module.common.image.ImageFetchHandler;
import com.fennelin.ls.common.module.common.image.ImageManager;
import com.fennelin.ls.library.R;
import com.fennelin.ls.library.imagefile.ImageShareHelper;
import com.fennelin.plugin.lockscreen.ui.lockscreen.adapter.ImagePagerAdapter;
import com.fennelin.plugin.lockscreen.ui.lockscreen.animation.ImageLoadTask;
import com.fennelin.plugin.lockscreen.ui.lockscreen.animation.TouchClickDetector;
import com.fennelin.plugin.lockscreen.util.PrefsUtils;
import com.fennelin.plugin.lockscreen.widget.BlurBar;
import com.fennelin.util.io.StorageUtil;
import com.fennelin.util.event.EventBus;
import com.fennelin.util.event.EventMessage;
import com.fennelin.util.log.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImgFlowPanel extends BasePanel {

    DirectionalViewPager pager;
    ImagePagerAdapter adapter;
    private ImageManager imageManager;
    private BlurBar blurBar;
    private LoadCallback loadCallback;
    private PageChangeListener pageListener;
    private ImageHandler handler;

    public ImgFlowPanel(Activity activity, Bundle arguments) {
        super(activity, arguments);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.plugin_imgflow;
    }

    @Override
    protected void initViews() {
        blurBar = (BlurBar) findView(R.id.imgflow_blur);
        pager = (DirectionalViewPager) findView(R.id.imgflow);
        pager.setOrientation(1); // 纵向
        // 添加自定义Touch事件
        pager.setOnTouchListener(new TouchClickDetector(shareClickListener, pager));
        // The adapter starts empty, and LoadCallback later replaces the list contents in place, so
        // the adapter keeps the same list object.
        adapter = new ImagePagerAdapter(new ArrayList<OneImg>(),
                getActivity());
        pager.setAdapter(adapter);

        // A Handler built without a Looper argument binds to the current thread's looper, so
        // ImageHandler messages run on the thread that calls initViews.
        handler = new ImageHandler();
        imageManager = ImageManager.getInstance();

        loadCallback = new LoadCallback();
        new Thread(new ImageFetchHandler(loadCallback, 0)).start();

        // This is attached to the pager only after the first successful load, so the
        // setCurrentItem call there is not counted as a swipe.
        pageListener = new PageChangeListener();
    }

    @Override
    public void onPause(){
        // 记录当前最后一张图片ID
        int count = adapter.getCount();
        // Guards against an empty list and against a current item beyond the end of the list.
        if (count > 0) {
            int position = pager.getCurrentItem();
            if (position < count) {
                OneImg img = adapter.getImages().get(
                        position);
                imageManager.getSettings()
                        .setCurImgId(img.getId());
            }
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Any exception from cleanup is discarded so the panel still finishes destroying.
            cleanupOldImages();
        } catch (Exception e) {
        }
    }

    View.OnClickListener shareClickListener = new ShareClickListener(this);

    public void showBlur() {
        blurBar.show();
    }

    public void hideBlur() {
        blurBar.hide();
    }

    public void refreshBlur() {
        if (!PrefsUtils.getBooleanOrDefault(
                "SHOW_BLUR_IMG", true)) {
            blurBar.setVisibility(View.GONE);
            return;
        }

        // With no images there is nothing to blur, so the bar is hidden.
        if (adapter.getCount() <= 0) {
            blurBar.setVisibility(View.GONE);
            return;
        }

        int index = pager.getCurrentItem();

        OneImg img = adapter.getImages().get(index);
        blurBar.setImage(img);
    }

    public void cleanupOldImages() {
        // Cancelling first means a load that finishes after destroy leaves the views alone.
        loadCallback.cancel();
        pageListener.reportScroll();

        if (AppConfig.getBoolean("AUTO_DELETE_OLD_IMG", true)) {
            long sdCardSize = StorageUtil.getAvailableSize(Environment.getExternalStorageDirectory().getPath());
            int keepCount = 50;
            // The panel keeps 100 images when the available size divided by 1024 twice exceeds 50,
            // otherwise 50. With 200 images and ample space, ImageLoadTask(100) starts on a new
            // thread; with 80 images nothing runs.
            if (sdCardSize / 1024 / 1024 > 50) {
                keepCount = 100;
            }
            if (adapter != null && adapter.getCount() > keepCount) {
                new Thread(new ImageLoadTask(keepCount)).start();
            }
        }
    }

    public void addImage(OneImg img) {
        int index = pager.getCurrentItem();
        // The new image is inserted at the current index, so the image shown before moves one slot
        // later.
        adapter.getImages().add(index, img);
        adapter.notifyDataSetChanged();
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private int forwardSwipes;
        private int backwardSwipes;
        private int lastPage;

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Until the FIRST_GUIDE_SWIPE preference is true, every page change dispatches events
            // 23 and 24.
            if (!PrefsUtils
                    .getBoolean2("FIRST_GUIDE_SWIPE")) {
                EventBus.getInstance().dispatch(
                        new EventMessage(23, null));
                EventBus.getInstance().dispatch(
                        new EventMessage(24, null));
            }
            OneImg img = adapter.getImages().get(position);
            Logger.debug("onPageSelected " + img.url);
            imageManager.getDatabase().markRead(img);

            // lastPage starts at 0, and equal positions count as backward. Pages 0, 1, 2, 1 give
            // two forward swipes and one backward swipe.
            if (position > lastPage) {
                forwardSwipes++;
            } else {
                backwardSwipes++;
            }
            lastPage = position;

            EventBus.getInstance().dispatch(
                    new EventMessage(1004, img));
        }

        /**
         * Sends the counts to the analytics event onScrollImg, forward swipes under __ct__ and
         * backward swipes under pre; cleanupOldImages calls it once.
         */
        public void reportScroll() {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("__ct__", "" + forwardSwipes);
            map.put("pre", "" + backwardSwipes);
            MobclickAgent.onEvent(getActivity(), "onScrollImg", map);
        }
    }
    
    private class ImageHandler extends Handler{
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
            // Sent one second after each load. It builds the blurred bitmaps of the adapter's
            // current list.
            case 2:
                ImageManager.getInstance().blurImages(adapter.getImages());
                break;
            }
        }
    }

    private class LoadCallback extends EmptyCallback {
        private boolean cancelled;

        @Override
        public void onSuccess(Object data) {
            if (cancelled) {
                return;
            }

            ImgResponse response = (ImgResponse) data;
            List<OneImg> datas = response.imgs;
            int curentPos = response.currentPos;

            // Clear and addAll keep the adapter's own list object, which other methods read
            // through getImages.
            adapter.getImages().clear();
            adapter.getImages().addAll(datas);
            adapter.notifyDataSetChanged();

            Logger.debug("curentPos " + curentPos);

            // Out-of-range positions fall back to 0: with 3 images, 5 or -1 become 0, while 2 is
            // kept.
            curentPos = (curentPos > 0 && curentPos < adapter.getImages()
                    .size()) ? curentPos : 0;

            pager.setCurrentItem(curentPos);
            
            // An empty response skips the read mark, since get(0) would throw.
            if (adapter.getImages().size() > 0) {
                OneImg img = adapter.getImages().get(curentPos);
                imageManager.getDatabase().markRead(img);
            }
            
            pager.setOnPageChangeListener(pageListener);
            refreshBlur();
            
            // Blurring waits one second after the load and works on the list as it stands at that
            // moment.
            handler.sendEmptyMessageDelayed(2, 1000);
        }

        public void cancel() {
            cancelled = true;
        }
    }
    
    public void deleteImage() {
        String text;
        // The last image is never deleted, and the toast reports the refusal.
        if (adapter.getImages().size() <= 1) {
            text = "删除失败，最后一张不能删";
        } else {
            int position = pager.getCurrentItem();
            OneImg img = adapter.getImages().get(position);
            // Images bundled with the app are only recorded by resource file name in settings;
            // other images lose their database row and their file.
            if (img.isApkImg()) {
                imageManager.getSettings().addDeleteImgName(img.getSubField().resFileName);
            } else {
                imageManager.getDatabase().deleteImg(img.getId());
                img.deleteFile();
            }

            adapter.getImages().remove(position);
            adapter.notifyDataSetChanged();

            text = "删除成功";
        }
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    public void removeImage(OneImg img) {
        List<OneImg> images = adapter.getImages();
        // Images are matched by id, and only the first match is removed.
        for (int i = 0; i < images.size(); i++) {
            OneImg _img = images.get(i);
            if (img.getId() == _img.getId()) {
                images.remove(i);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    public void saveImage() {
        if (adapter.getCount() <= 0) {
            return;
        }
        int position = pager.getCurrentItem();
        OneImg img = adapter.getImages().get(position);
        ImageShareHelper.saveImage(img, getActivity());
    }

    public void setAsWallpaper() {
        // Passes the current image to ImageShareHelper.shareImage; any exception, such as an index
        // error on an empty list, is discarded.
        try {
            int position = pager.getCurrentItem();
            OneImg img = adapter.getImages().get(position);
            ImageShareHelper.shareImage(img, getActivity());
        } catch (Exception e) {

        }
    }

    public void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Uses request code 1, and the picked image comes back through the hosting activity's
        // onActivityResult.
        getActivity().startActivityForResult(intent, 1);
    }
}
