/*
 * Backs a three-column image grid in which each cell is sized from the screen width, shows the
 * image's local file through Universal Image Loader, and carries a lock toggle and a delete
 * button. Both buttons report to one shared click listener with the item position as their tag.
 * Edit mode swaps which of the two is visible and disables clicks on the cells themselves.
 */
package com.fennelin.ps.img.manager.ui.atlas.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse;
import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.ui.viewimg.listener.ScaleTypeImageListener;
import com.fennelin.plugin.lockscreen.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

public final class AtlasImgAdapter extends BaseAdapter {

    private Activity activity;

    /**
     * Kept by reference, so changes to the caller's list appear after notifyDataSetChanged.
     */
    private List<ImgResponse.OneImg> imgs;

    private View.OnClickListener listener;

    private int itemWidth;

    private boolean editMode = false;

    public AtlasImgAdapter(Activity context, List<ImgResponse.OneImg> imageInfos, View.OnClickListener listener) {
        this.activity = context;
        this.imgs = imageInfos;
        this.listener = listener;
        int spacing = context.getResources().getDimensionPixelSize(R.dimen.lock_img_manager_item_spacing);
        int width = AppConfig.getInt("SCREEN_WIDTH", 0);
        // 每行三列，左右两侧及列间共四个间距
        int colCount = 3;
        // For example, a width of 1080 and spacing of 12 give (1080 - 48) / 3 = 344 pixels per
        // cell.
        itemWidth = (width - spacing * (colCount + 1)) / colCount;
    }

    @Override
    public int getCount() {
        return imgs.size();
    }

    @Override
    public Object getItem(int position) {
        return imgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.ls_atlas_img_item, parent, false);
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            // The size is set only on inflation because recycled views keep their params; height
            // is 1.6 times width, so 344 gives 550.
            params.width = itemWidth;
            params.height = (int) (1.6f * itemWidth);
            convertView.setLayoutParams(params);
        }

        ImgResponse.OneImg imageInfo = imgs.get(position);
        String file = imageInfo.getSubField().file;

        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(file), imageView, ImageOptions.lockImageOptions, new ScaleTypeImageListener(ImageView.ScaleType.CENTER_CROP));

        ImageView btnSet = (ImageView) convertView.findViewById(R.id.btn_set_lock_img);
        btnSet.setOnClickListener(listener);
        // The position tag lets the shared listener find the item, and it is reset on every bind
        // because views are recycled.
        btnSet.setTag(position);
        // The selected state shows whether the image is a lock image.
        btnSet.setSelected(imageInfo.isLockImg());
        btnSet.setVisibility(editMode ? View.GONE : View.VISIBLE);

        ImageView btnDel = (ImageView) convertView.findViewById(R.id.btn_del);
        btnDel.setOnClickListener(listener);
        btnDel.setTag(position);
        btnDel.setVisibility(editMode ? View.VISIBLE : View.GONE);

        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // In edit mode the cells ignore item clicks, leaving only the delete buttons active.
        return !editMode;
    }

    @Override
    public boolean isEnabled(int position) {
        return !editMode;
    }

    public void enableEditMode() {
        // notifyDataSetChanged rebinds the visible cells so the button visibility switch takes
        // effect at once.
        this.editMode = true;
        notifyDataSetChanged();
    }

    public void disableEditMode() {
        this.editMode = false;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return this.editMode;
    }

}
