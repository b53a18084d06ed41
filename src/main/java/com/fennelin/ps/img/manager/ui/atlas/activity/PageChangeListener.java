package com.fennelin.ps.img.manager.ui.atlas.activity;

import android.support.v4.view.ViewPager;

/**
 * Keeps the tab row in step with the pager when the user swipes between the two pages.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

    private final AtlasMangerAct activity;

    PageChangeListener(AtlasMangerAct activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.selectTab(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
