/*
 * Manages lock-screen images in two pager tabs built from one grid fragment class: page 0 shows
 * only images whose isLockImg is true, and page 1 shows every image. LocalImgManager loads the
 * list into allImgs through onSuccess. Each add, delete or lock-state change from the grid or the
 * add dialog goes to the manager, shows a blocking progress dialog, and comes back as an EventBus
 * event handled in onEvent. Every change ends in refreshGrids, which recomputes the lock subset
 * and lockImgCount from allImgs. Adding chains camera or picker, a crop screen and an effect
 * screen through onActivityResult request codes.
 */
package com.fennelin.ps.img.manager.ui.atlas.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.exception.ApiException;
import com.fennelin.ls.common.module.ResponseCallback;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse;
import com.fennelin.ls.library.R;
import com.fennelin.ls.library.imagefile.ImageFileUtil;
import com.fennelin.ls.library.imageedit.ImageEditParams;
import com.fennelin.image.bitmap.ImageOrientation;
import com.fennelin.plugin.lockscreen.base.PluginBaseActivity;
import com.fennelin.plugin.lockscreen.util.PrefsUtils;
import com.fennelin.plugin.lockscreen.widget.TitleBarView;
import com.fennelin.ps.img.manager.ui.local.LocalImgManager;
import com.fennelin.ps.img.manager.ui.atlas.dialog.AddImgDialog;
import com.fennelin.ps.img.manager.ui.atlas.dialog.ImgActionListener;
import com.fennelin.ps.img.manager.ui.atlas.dialog.IntentLauncher;
import com.fennelin.ps.img.manager.ui.atlas.fragment.AtlasImgGridViewFrag;
import com.fennelin.util.event.EventBus;
import com.fennelin.util.event.EventListener;
import com.fennelin.util.event.EventMessage;
import com.fennelin.util.log.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AtlasMangerAct extends PluginBaseActivity implements View.OnClickListener,
        ResponseCallback, ImgActionListener, IntentLauncher, EventListener {

    /**
     * Both pages use the same fragment class; getItem passes the page index as the "position"
     * argument so each instance can tell which page it is.
     */
    private static final Class<?>[] fragmentClasses = new Class[]{AtlasImgGridViewFrag.class,
            AtlasImgGridViewFrag.class};

    private ViewPager viewPager;

    private ViewGroup radioGroup;

    private FragmentTabAdapter pagerAdapter;

    private LocalImgManager imageManager;

    private EventBus eventBus;

    private ProgressDialog progressDialog;

    /**
     * Holds the last loaded list plus later adds and removes; the all-images page is handed this
     * very list, while the lock page gets a filtered copy made on each refresh.
     */
    private List<ImgResponse.OneImg> allImgs = new ArrayList<ImgResponse.OneImg>();

    ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

    /**
     * Preference key under which startCameraCapture stores the path of the camera output file.
     */
    private String cacheFileKey = "CACHE_IMAGE_FILE";
    /**
     * Number of lock images in allImgs, recomputed by collectLockImgs on each refresh; it stays 0
     * until the first refresh, which makes onLockImg refuse.
     */
    private int lockImgCount;

    private String imagePath;

    /**
     * Request 9 crops from this field rather than from the result intent, so it is saved in
     * onSaveInstanceState to survive the activity being recreated while another app is in front.
     */
    private Uri cacheUri;
    /**
     * Counters of successful deletes and adds, sent to analytics when leaving through
     * onBackAction.
     */
    private int deleteCount;
    private int addCount;

    @Override
    public int getLayoutResId() {
        return R.layout.ls_atlas;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        initTitleBar();
        initEventBus(savedInstanceState);
    }

    /**
     * Starts the asynchronous load with this activity as the ResponseCallback and subscribes to
     * four result codes; each listener added here is removed again in onDestroy, since the bus is
     * a shared instance.
     */
    private void initEventBus(Bundle savedInstanceState) {
        imageManager = new LocalImgManager();
        imageManager.startLoading(this);

        if (savedInstanceState != null) {
            // Restores the camera URI stored by onSaveInstanceState under the same key.
            cacheUri = savedInstanceState.getParcelable("mCacheImgFileKey");
        }

        // 监听添加(35)、删除(36)、设置锁屏图(37)、取消锁屏图(38)的结果
        eventBus = EventBus.getInstance();
        eventBus.addListener(35, this);
        eventBus.addListener(36, this);
        eventBus.addListener(38, this);
        eventBus.addListener(37, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cacheUri != null) {
            outState.putParcelable("mCacheImgFileKey", cacheUri);
        }
    }

    @Override
    public void onDeleteImg(ImgResponse.OneImg image) {
        // Refuses to delete the only remaining lock image; with two lock images, deleting one is
        // allowed and lockImgCount drops to 1 on the next refresh.
        if (lockImgCount == 1 && image.isLockImg()) {
            showToastLong("最少保留一张图片");
            return;
        }

        imageManager.deleteLocalImage(image);
        // The dialog stays up until onEvent receives the delete result (code 36).
        showProgress();
    }


    private void initTitleBar() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebar);

        titleBarView.setTitle("锁屏图片");
        titleBarView.setLeftIcon(R.drawable.btn_back_selector);
        titleBarView.setRightIcon(R.drawable.btn_delect_selector);
        titleBarView.setRightClickListener(this);
        titleBarView.setSubjoinIcon(R.drawable.btn_add_img_manager);
        titleBarView.setSubjoinClickListener(this);

        radioGroup = (ViewGroup) findViewById(R.id.radiogroup);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // The adapter must be attached before selectTab(0), which sets the current item and
        // refreshes the grids.
        pagerAdapter = new FragmentTabAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        selectTab(0);

        findViewById(R.id.lock_screen_img).setOnClickListener(this);
        findViewById(R.id.all_img).setOnClickListener(this);
    }


    /**
     * Marks the buttons inside header child i as selected only when i equals position, so header
     * order in the layout must match page order; it then switches page and refreshes.
     */
    void selectTab(int position) {
        int count = radioGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = radioGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                int size = ((ViewGroup) child).getChildCount();
                for (int k = 0; k < size; k++) {
                    View button = ((ViewGroup) child).getChildAt(k);
                    button.setSelected(position == i);
                }
            }
        }

        viewPager.setCurrentItem(position);
        refreshGrids();
    }

    @Override
    public void onBackAction() {
        HashMap<String, String> map = new HashMap<String, String>();
        // The analytics map takes string values, so both counters are sent as text, with "__ct__"
        // carrying the add count.
        map.put("__ct__", addCount + "");
        map.put("del", deleteCount + "");
        MobclickAgent.onEvent(this, "atlas_man", map);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideProgress();
        eventBus.removeListener(35, this);
        eventBus.removeListener(36, this);
        eventBus.removeListener(38, this);
        eventBus.removeListener(37, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Logger.debug("LOGTAG", "Request Code" + requestCode);
        // Only RESULT_OK is handled; a cancelled camera, picker or editor leaves all state
        // unchanged and shows no dialog.
        switch (resultCode) {
            case Activity.RESULT_OK:
                // Camera (9) or picker (16) results go to startCrop, whose crop screen returns as
                // 19; that opens the effect screen, which returns as CROP_ALL_VIEW, and its output
                // is added to the manager.
                switch (requestCode) {
                    case 9:
                        startCrop(9, cacheUri);
                        break;
                    case 16:
                        // startCrop reads cacheUri.getPath() for sources 16 and 17, so the picked
                        // URI is stored here first.
                        cacheUri = intent.getData();
                        startCrop(16, cacheUri);
                        break;
                    case 17:
                        startCrop(17, intent.getData());
                        break;
                    case CROP_ALL_VIEW:
                        // 通过Uri获取编辑后的本地图片路径
                        imagePath = ImageOrientation.getPathFromUri(intent.getData(), this);
                        // The result arrives as event 35 in onEvent, which hides the progress
                        // dialog.
                        imageManager.addLocalImage(this.imagePath);
                        showProgress();
                        break;
                    case 19:
                        startSystemCrop(CROP_ALL_VIEW, intent.getData());
                        break;
                }
                break;
        }
    }

    private void showProgress() {
        if (progressDialog == null) {
            // Indeterminate and not cancelable, so the user waits for onEvent to hide it; later
            // calls reuse the same instance.
            progressDialog = ProgressDialog.show(this, "", "设置中...", true, false);
        } else {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        // Also called from onDestroy, so a dialog that is still showing is dismissed along with
        // the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void startCrop(int sourceCode, Uri sourceFileUri) {
        Logger.debug("LOGTAG", " Uri路径 " +
                (sourceFileUri == null ? "Uri为空" : sourceFileUri.getPath()) +
                getClass().getSimpleName());
        // A null source, such as a picker that returned no data, ends the add with a toast.
        if (sourceFileUri == null) {
            showToastShort("图片获取失败");
            return;
        }
        File outputFile = null;
        // Sources 16 and 17 write the crop to a new favorites file named by the current time in
        // milliseconds, while camera source 9 writes back over its own capture URI.
        switch (sourceCode) {
            case 16:
            case 17:
                String fileName = generateFileName(cacheUri.getPath());
                outputFile = ImageFileUtil.createFavoriteFile(this, fileName);
                break;
            default:
                break;
        }
        Intent crop = ImageEditParams.createCropIntent(this);
        crop.setDataAndType(sourceFileUri, "image/*");
        // The target crop size is the screen size from AppConfig, or 0 when it is not set.
        crop.putExtra("CROP_X", AppConfig.getInt("SCREEN_WIDTH", 0));
        crop.putExtra("CROP_Y", AppConfig.getInt("SCREEN_HEIGHT", 0));
        Uri sourceUri = (outputFile != null ? Uri.fromFile(outputFile) : sourceFileUri);
        crop.putExtra(MediaStore.EXTRA_OUTPUT, sourceUri);
        // Its result, request 19, hands the returned URI on to the effect screen in
        // startSystemCrop.
        startActivityForResult(crop, 19);
    }


    private static final int CROP_ALL_VIEW = 18;

    /**
     * Opens the effect editor, which writes JPEG back over its own input URI and reports under
     * sourceCode; the only caller passes CROP_ALL_VIEW.
     */
    private void startSystemCrop(int sourceCode, Uri sourceFileUri) {
        Intent crop = ImageEditParams.createEffectIntent(this);
        crop.setDataAndType(sourceFileUri, "image/*");
        crop.putExtra("scale", false);
        crop.putExtra(MediaStore.EXTRA_OUTPUT, sourceFileUri);
        crop.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(crop, sourceCode);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The add icon opens the image source dialog with its footer hidden.
        if (id == TitleBarView.SUBJOIN_BUTTON_ID) {
            AddImgDialog.ImgSourceBuilder dialog = new AddImgDialog.ImgSourceBuilder(this, this);
            dialog.setFooterEnabled(false);
            dialog.show2();
        } else if (id == TitleBarView.RIGHT_BUTTON_ID) {
            // The delete icon toggles multi-select on the page now showing; onBackPressed undoes
            // the same toggle.
            AtlasImgGridViewFrag fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
            if (fragment.isMultiSelect()) {
                fragment.disableMultiSelect();
            } else {
                fragment.enableMultiSelect();
            }

        } else if (id == R.id.back) {
            onBackAction();
        } else if (id == R.id.lock_screen_img) {
            selectTab(0);
        } else if (id == R.id.all_img) {
            selectTab(1);
        }
    }

    @Override
    public void onStart() {
        // Activity.onStart and ResponseCallback.onStart share this name; the image loading never
        // calls the callback form, so this is the activity's own start.
        super.onStart();
    }

    @Override
    public void onSuccess(Object value) {
        // Replaces the list with the loaded one rather than merging, then redraws both pages.
        allImgs.clear();
        List<ImgResponse.OneImg> sub = ((ImgResponse) value).imgs;
        allImgs.addAll(sub);
        refreshGrids();
    }

    /**
     * Pages the pager has not instantiated return null and are skipped.
     */
    final void refreshGrids() {
        List<ImgResponse.OneImg> locks = collectLockImgs();

        AtlasImgGridViewFrag lock = pagerAdapter.getFragment(0);
        if (lock != null) {
            lock.setImgList(locks);
        }

        AtlasImgGridViewFrag all = pagerAdapter.getFragment(1);
        if (all != null) {
            all.setImgList(allImgs);
        }
    }

    /**
     * Filters allImgs by isLockImg, keeping their order, and records the count; for example, five
     * images with two locked give a two-item list and lockImgCount 2.
     */
    private List<ImgResponse.OneImg> collectLockImgs() {
        List<ImgResponse.OneImg> locks = new ArrayList<ImgResponse.OneImg>();
        for (ImgResponse.OneImg img : allImgs) {
            if (img.isLockImg()) {
                locks.add(img);
            }
        }
        this.lockImgCount = locks.size();
        return locks;
    }

    @Override
    public void onError(ApiException e) {
        showToastShort("加载失败");
    }

    @Override
    public void onBackPressed() {
        // Back first leaves multi-select on the current page; when multi-select is off, back
        // behaves normally.
        AtlasImgGridViewFrag fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
        if (fragment.isMultiSelect()) {
            fragment.disableMultiSelect();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onEvent(EventMessage message) {
        // Data is read as an ImgEvent for every code, and the progress dialog is hidden before any
        // branch, whether the action succeeded or not.
        LocalImgManager.ImgEvent event = (LocalImgManager.ImgEvent) message.getData();
        hideProgress();
        switch (message.getCode()) {
            case 35:
                if (event != null && event.flag) {
                    MobclickAgent.onEvent(this, "atlas_add");
                    addCount++;
                    // The new image is broadcast under code 1 for other listeners, then put at the
                    // front of the list.
                    EventMessage eventMessage = new EventMessage(1, event.image);
                    EventBus.getInstance().dispatch(eventMessage);

                    // 添加锁屏图成功
                    showToastShort("添加成功");
                    allImgs.add(0, event.image);
                    refreshGrids();
                } else {
                    // 添加锁屏图失败
                    showToastShort("添加失败");
                }
                break;
            case 36:
                if (event != null && event.flag) {
                    MobclickAgent.onEvent(this, "atlas_delete");
                    deleteCount++;
                    //删除锁屏图广播
                    EventMessage eventMessage = new EventMessage(39, event.image);
                    EventBus.getInstance().dispatch(eventMessage);

                    // 删除锁屏图成功
                    showToastShort("删除成功");
                    // Removal uses the list's equality match on the event's image object.
                    allImgs.remove(event.image);
                    refreshGrids();
                } else {
                    // 删除锁屏图失败
                    showToastShort("删除失败");
                }
                break;
            case 38:
                if (event != null && event.flag) {
                    // 设置成功
                    event.image.imgType = 0;
                    EventMessage eventMessage = new EventMessage(1, event.image);
                    EventBus.getInstance().dispatch(eventMessage);
                    showToastShort("设置成功");
                    refreshGrids();
                } else {
                    // 设置失败
                    showToastShort("设置失败");
                }
                break;
            case 37:
                if (event != null && event.flag) {
                    // 取消设置成功
                    event.image.imgType = 1;
                    EventMessage eventMessage = new EventMessage(39, event.image);
                    EventBus.getInstance().dispatch(eventMessage);
                    showToastShort("设置成功");
                    refreshGrids();
                } else {
                    // 取消设置失败
                    showToastShort("设置失败");
                }
                break;
        }
    }

    @Override
    public void onLockImg(ImgResponse.OneImg image) {
        // Refuses when one or no lock images remain, and otherwise asks the manager to cancel this
        // image's lock state; for example, with lockImgCount 3 the request goes ahead.
        if (lockImgCount <= 1) {
            showToastShort("最后一张了");
        } else {
            imageManager.cancelLockImage(image);
            showProgress();
        }
    }

    @Override
    public void startCameraCapture(Intent intent, Uri cacheFile) {
        // The URI is kept both in the field, for the request 9 result, and as a path in
        // preferences under cacheFileKey.
        this.cacheUri = cacheFile;
        PrefsUtils.putString(cacheFileKey, cacheFile.getPath());
        Logger.debug("LOGTAG", " Uri路径 " +
                (cacheUri == null ? "Uri为空" : cacheUri.getPath()) +
                getClass().getSimpleName() + "赋值操作");
        startActivityForResult(intent, 9);
    }

    @Override
    public void onUnlockImg(ImgResponse.OneImg image) {
        // Calls setLockImage; its result comes back through onEvent like the other actions.
        imageManager.setLockImage(image);
        showProgress();
    }

    @Override
    public void startPick(Intent intent) {
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_pic)), 16);
    }

    @Override
    public void startAlbum(Intent intent) {

    }

    @Override
    public void onRefresh() {
        refreshGrids();
    }

    private class FragmentTabAdapter extends FragmentPagerAdapter {

        /**
         * Holds only the pages the pager currently has instantiated, keyed by position, so
         * getFragment returns null for any other position.
         */
        private SparseArray<Fragment> fragments = new SparseArray<Fragment>();

        private Context context;

        public FragmentTabAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return a fragment restored by the FragmentManager instead of calling
            // getItem, so recording it here covers both cases.
            Object obj = super.instantiateItem(container, position);
            if (obj instanceof Fragment) {
                fragments.put(position, (Fragment) obj);
            }
            return obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Dropping the entry keeps getFragment from handing out a detached fragment.
            fragments.remove(position);
        }

        public AtlasImgGridViewFrag getFragment(int position) {
            return (AtlasImgGridViewFrag) fragments.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            args.putInt("position", position);
            return Fragment.instantiate(context, fragmentClasses[position].getName(), args);
        }

        @Override
        public int getCount() {
            return fragmentClasses.length;
        }

    }

    /**
     * Returns the current time in milliseconds as text, so the name depends only on the clock.
     */
    private String generateFileName(String filePath) {
        String time = System.currentTimeMillis() + "";
        return time;
    }

}
