/*
 * Builds one ViewPager page per TopicImg. Each page holds a thumbnail loaded from sUrl, a zoomable
 * GestureImageView loaded from lUrl, and a progress bar shown until the large image arrives.
 * Instantiated pages are tracked by position so that onPageSelected can reset the zoom of the
 * newly shown image. destroyItem drops pages from that tracking. Taps on the zoomable image go to
 * the click listener given at construction.
 */
package com.fennelin.plugin.lockscreen.ui.viewimg.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;

import com.fennelin.ls.common.module.bean.social.TopicResponse.TopicImg;
import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.ui.viewimg.listener.ImageLoadProgressListener;
import com.fennelin.plugin.lockscreen.ui.viewimg.listener.ScaleTypeImageListener;
import com.fennelin.plugin.lockscreen.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.polites.android.GestureImageView;

import java.util.List;

public  class ImagePagerAdapter extends PagerAdapter implements OnPageChangeListener {
    List<TopicImg> items;
    protected LayoutInflater inflater;
    /**
     * Holds only the pages that are currently instantiated, keyed by page position; destroyItem
     * removes entries.
     */
    private SparseArray<GestureImageView> views = new SparseArray<GestureImageView>();
    private OnClickListener clickListener;

    /**
     * Uses the View-container overloads of PagerAdapter; the returned page view itself is the key
     * object that isViewFromObject compares against.
     */
    @Override public Object instantiateItem(View container, int position) {
        return createItemView(container, position);
    }

    public ImagePagerAdapter(List<TopicImg> items, Context context, OnClickListener clickListener) {
        super();
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
    }

    public List<TopicImg> getItems() {
        return items;
    }

    @Override public int getCount() {
        return items.size();
    }

    @Override public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView((View)object);
        // Keeps the position map in step with the pager, so onPageSelected never resets a view
        // that has been removed.
        views.remove(position);
    }

    public View createItemView(View container, int position) {
        TopicImg img = items.get(position);
        // Inflated without a parent; the page is added to the pager by hand below.
        View view = inflater.inflate(R.layout.view_img_item, null);

        ImageView smallImg = (ImageView) view.findViewById(R.id.smallImg);
        GestureImageView ges_img = (GestureImageView) view.findViewById(R.id.ges_img);// lUrl
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        ges_img.setOnClickListener(clickListener);

        // ScaleTypeImageListener shows the thumbnail CENTER_INSIDE while it loads and switches it
        // to CENTER_CROP once loaded.
        ImageLoader.getInstance().displayImage(img.sUrl, smallImg, ImageOptions.iconOptions, new ScaleTypeImageListener(
                ScaleType.CENTER_CROP));
        // When the large image completes, the listener hides the thumbnail and the progress bar;
        // on failure or cancel it puts a failure drawable into the thumbnail.
        ImageLoader.getInstance().displayImage(img.lUrl, ges_img, ImageOptions.plainOptions,
                new ImageLoadProgressListener(smallImg, progressBar));

        views.put(position, ges_img);
        ((ViewPager)container).addView(view);
        return view;
    }

    @Override public void onPageScrollStateChanged(int arg0) {
    }

    @Override public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Restores the default zoom of the page that has just become current; a position that is not
     * instantiated yields null and is skipped.
     */
    @Override
    public void onPageSelected(int arg0) {
        GestureImageView imageView = views.get(arg0);
        if (imageView != null) {
            imageView.reset();
        }
    }
}
