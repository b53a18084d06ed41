/*
 * Pages through a list of OneImg, one page per image. Each page is inflated from a layout and
 * filled by Universal Image Loader from the image's local file path. The adapter keeps the
 * caller's list reference and reads it on each call, so changes to that list show after
 * notifyDataSetChanged.
 */
package com.fennelin.plugin.lockscreen.ui.lockscreen.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.fennelin.ls.common.module.bean.common.image.ImgResponse.OneImg;
import com.fennelin.ls.library.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    List<OneImg> images;
    protected LayoutInflater inflater;
    /**
     * Shared by all instances: the same placeholder is shown while loading and on failure, and
     * decoded bitmaps are cached in memory.
     */
    private static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
    .showImageOnLoading(R.drawable.plugin_default_user_icon)
    .showImageOnFail(R.drawable.plugin_default_user_icon)
    .cacheInMemory(true)
    .build();

    public ImagePagerAdapter(List<OneImg> photos, Context context) {
        this.images = photos;
        inflater = LayoutInflater.from(context);
    }

    public List<OneImg> getImages() {
        return this.images;
    }

    /**
     * Returning POSITION_NONE makes ViewPager rebuild every page on notifyDataSetChanged, so
     * insertions and removals show up.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        OneImg photo = images.get(position);
        // Inflated without a parent, then added to the pager by hand below.
        View scrollContainer = inflater.inflate(R.layout.plugin_imgflow_item, null);
        ImageView image = (ImageView) scrollContainer.findViewById(R.id.item_img);
        // The loader expects a URI, so the local path is wrapped in the file scheme.
        String imageUri = ImageDownloader.Scheme.FILE.wrap(photo.getSubField().file);

        ImageLoader.getInstance().displayImage(imageUri, image, displayOptions);
        ((ViewPager) container).addView(scrollContainer);
        return scrollContainer;
    }

}
