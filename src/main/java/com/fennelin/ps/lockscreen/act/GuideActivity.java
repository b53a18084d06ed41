/*
 * Guide that pages through three full-screen images in a ViewPager, with the first three children
 * of navBar acting as page dots. When GuideFlags.isGuideShown() is false and the intent lacks the
 * "fromPage" flag, onCreate skips the pages and goes straight to AppConfig's receiver class.
 * finishGuide is the shared exit, used by back presses and by the button on the last
 * GuideFragment, and chooses between closing and starting the receiver class.
 */
package com.fennelin.ps.lockscreen.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.BaseActivity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.sharesdk.R;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ps.lockscreen.act.guide.GuideFlags;

/**
 * Newbie guide.
 */
public class GuideActivity extends BaseActivity {
    /**
     * The array length sets the page count; getItem treats index 2 as the last page.
     */
    private static final int[] GUIDE_IMAGES = new int[]{R.drawable.guide_lib_guide1, R.drawable.guide_lib_guide2,
            R.drawable.guide_lib_guide3};

    private ViewPager viewPager;
    private ViewGroup navBar;
    /**
     * -1 means no dot has been selected yet, so updateIndicator has nothing to clear the first
     * time.
     */
    private int selectedIndex = -1;
    private GuidePagerAdapter pagerAdapter;

    private boolean fromPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_lib_guide_act);

        fromPage = getIntent().getBooleanExtra("fromPage", false);

        if (!GuideFlags.isGuideShown() && !fromPage) {
            Intent intent = new Intent(this, AppConfig.getReceiverClass());
            startActivity(intent);
            finish();
        } else {
            initViews();
        }
    }

    private void initViews() {
        navBar = (ViewGroup) findViewById(R.id.navBar);

        // Only three dots are wanted, one per image; with five children, indices 3 and 4 are
        // hidden.
        if (navBar.getChildCount() > 3) {
            for (int i = 3; i < navBar.getChildCount(); i++) {
                navBar.getChildAt(i).setVisibility(View.GONE);
            }
        }

        viewPager = (ViewPager) findViewById(R.id.viewPaper);
        pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pagerAdapter);
        // Page 0 is shown first, so its dot is selected by hand; onPageSelected handles later
        // changes.
        updateIndicator(0);
    }

    @Override
    public void onBackPressed() {
        // The base handling runs first, and finishGuide may then still start the receiver class.
        super.onBackPressed();
        finishGuide();
    }

    public void finishGuide() {
        pagerAdapter = null;
        viewPager = null;
        // A guide opened with "fromPage" just closes with a fade, whatever the flag holds.
        if(fromPage){
            finish();
            overridePendingTransition(R.anim.plugin_anim_none,R.anim.plugin_fade_in);
        }else if (!GuideFlags.isGuideShown()) {
            Intent intent = new Intent(this, AppConfig.getReceiverClass());
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.plugin_anim_none,R.anim.plugin_fade_in);
        } else {
            finish();
        }
    }

    private void updateIndicator(int index) {
        if (selectedIndex != -1) {
            ((ImageView) navBar.getChildAt(selectedIndex)).setSelected(false);
        }

        ((ImageView) navBar.getChildAt(index)).setSelected(true);
        selectedIndex = index;
    }

    class GuidePagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
        private final Context context;

        public GuidePagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            // Only the last page, position 2, gets the button that ends the guide.
            return GuideFragment.newInstance(GUIDE_IMAGES[position], position == 2, context);
        }

        @Override
        public int getCount() {
            return GUIDE_IMAGES.length;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            updateIndicator(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
