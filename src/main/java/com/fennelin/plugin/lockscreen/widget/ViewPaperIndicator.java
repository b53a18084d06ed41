/*
 * Shows one dot per ViewPager page and keeps the selected dot in step with the pager. setViewPager
 * installs this view as the pager's page-change listener and builds the dots from the adapter
 * count, so the pager needs its adapter before that call. Pager callbacks are passed on to the
 * listener given to setPageChangeListener, which is how other code can still observe page changes.
 * With one page or none the indicator is hidden and no dots are built.
 */
package com.fennelin.plugin.lockscreen.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fennelin.ls.library.R;

/**
 * ViewPager 页面指示器
 * 
 */
public class ViewPaperIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    /**
     * Index of the dot currently marked selected, or -1 before any is.
     */
    private int selectedIndex = -1;

    private ViewPager.OnPageChangeListener pageListener;
    private ViewPager viewPager;

    public ViewPaperIndicator(Context context) {
        super(context);
    }

    public ViewPaperIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPaperIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置指示器页码
     * 
     * @param pageCount
     */
    private void setPageCount(int pageCount) {
        if (pageCount <= 1) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            // Old dots are cleared first, so rebuilding does not add duplicates.
            removeAllViews();
            for (int i = 0; i < pageCount; i++) {
                ImageView indicator = new ImageView(getContext());
                indicator.setBackgroundResource(R.drawable.btn_guide_dot);

                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // The current page's dot starts selected. Dots after the first are spaced 30 raw
                // pixels apart, not scaled by density.
                if (i > 0) {
                    params.leftMargin = 30;
                }
                // Requires viewPager; setViewPager assigns it before calling this.
                if (i == viewPager.getCurrentItem()) {
                    selectedIndex = i;
                    indicator.setSelected(true);
                }
                indicator.setLayoutParams(params);
                addView(indicator);
            }
        }
    }

    /**
     * 页码跳转至
     * 
     * @param index
     */
    private void selectPage(int index) {
        // Children are the ImageViews added in setPageCount, one per page index.
        if (selectedIndex != -1) {
            (((ImageView) getChildAt(selectedIndex))).setSelected(false);
        }
        (((ImageView) getChildAt(index))).setSelected(true);
        selectedIndex = index;

        // When reached from onPageSelected, the pager is already on this page.
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int index, float arg1, int arg2) {
        if (pageListener != null) {
            pageListener.onPageScrolled(index, arg1, arg2);
        }
    }

    @Override
    public void onPageSelected(int index) {
        selectPage(index);
        if (pageListener != null) {
            pageListener.onPageSelected(index);
        }
    }

    public void setViewPager(ViewPager mViewPager) {
        this.viewPager = mViewPager;
        viewPager.setOnPageChangeListener(this);
        setPageCount(viewPager.getAdapter().getCount());
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

}
