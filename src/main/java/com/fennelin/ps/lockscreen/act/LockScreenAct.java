/*
 * Main lock-screen activity with two swipeable tabs: the lock screen at position 0 and the topic
 * list at position 1. TabPagerAdapter attaches itself to the pager and listens for page changes.
 * It keeps a map of the fragments currently instantiated, and on selection fires one-time guide
 * events and reloads the topic list. New intents and back presses both return to the first page.
 */
package com.fennelin.ps.lockscreen.act;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.fennelin.ls.library.ui.activity.MainActivity;
import com.fennelin.plugin.lockscreen.ui.lockscreen.LockScreenFragment;
import com.fennelin.plugin.lockscreen.util.PrefsUtils;
import com.fennelin.ps.library.bbs.R;
import com.fennelin.ps.lockscreen.bean.TabInfo;
import com.fennelin.ps.lockscreen.frament.topic.TopicListFragment;
import com.fennelin.ps.lockscreen.util.LockScreenInitializer;
import com.fennelin.util.event.EventBus;
import com.fennelin.util.event.EventMessage;
import com.fennelin.util.log.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LockScreenAct extends MainActivity {
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.act_lockscreen;
    }

    @Override
    public void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPaper);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this, viewPager);
        pagerAdapter.addTab(LockScreenFragment.class);
        pagerAdapter.addTab(TopicListFragment.class);

        LockScreenInitializer.init(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        viewPager.setCurrentItem(0);
        Logger.debug(getClass().getSimpleName() + " onNewIntent");
    }

    @Override
    public void onBackPressed() {
        // Back only returns to page 0; on page 0 nothing happens, since the base back handling is
        // never called, so the back key does not close the activity here.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
            return;
        }
    }

    class TabPagerAdapter extends FragmentStatePagerAdapter
            implements ViewPager.OnPageChangeListener {
        private final Context context;
        private final ArrayList<TabInfo> tabs;
        private final ViewPager viewPager;
        /**
         * Filled in instantiateItem and cleared in destroyItem, so it holds only fragments the
         * pager currently keeps; getFragment returns null for any other position.
         */
        private Map<Integer, Fragment> fragments = new HashMap<>();

        public TabPagerAdapter(FragmentManager fm, Context context, ViewPager viewPager) {
            super(fm);
            this.tabs = new ArrayList<TabInfo>();
            this.context = context;
            this.viewPager = viewPager;
            // The adapter binds itself to the pager here, so tabs added later appear through the
            // notifyDataSetChanged in addTab.
            viewPager.setAdapter(this);
            viewPager.setOnPageChangeListener(this);
        }

        public void addTab(Class<?> clss) {
            // Each call appends one page; the order of calls sets the page positions.
            TabInfo tab = new TabInfo(clss);
            tabs.add(tab);
            this.notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base may return a fragment restored from saved state instead of calling getItem,
            // so the map is filled here rather than in getItem.
            Object obj = super.instantiateItem(container, position);
            if (obj instanceof Fragment) {
                fragments.put(position, (Fragment) obj);
            }

            return obj;
        }

        @Override
        public Fragment getItem(int position) {
            TabInfo tabInfo = tabs.get(position);
            return Fragment.instantiate(context, tabInfo.clss.getName(), tabInfo.args);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            fragments.remove(position);
        }

        public Fragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // On the first page change ever, two events (codes 23 and 25) go out and the
            // "FIRST_GUIDE_SWIPE" preference is set, so later changes skip this.
            if(!PrefsUtils.getBoolean2("FIRST_GUIDE_SWIPE")){
                EventBus.getInstance().dispatch(new EventMessage(23, null));
                EventBus.getInstance().dispatch(new EventMessage(25, null));
                PrefsUtils.putBoolean("FIRST_GUIDE_SWIPE", true);
            }
            // Selecting the topic list reloads it each time, if that fragment is live, and records
            // a "topic_list" analytics event.
            if (position == 1) {
                Fragment fragment = getFragment(position);
                if (fragment != null && fragment instanceof TopicListFragment) {
                    ((TopicListFragment) fragment).reload();
                }
                MobclickAgent.onEvent(LockScreenAct.this, "topic_list");
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

}
