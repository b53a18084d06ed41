/*
 * Message centre with three tabs, private letters, notifications and supports, shown as pages of a
 * ViewPager. Each tab is a TabHolder of title, underline and badge; clicking a tab bar moves the
 * pager, and page changes call selectTab so only the matching tab is highlighted. Badge counts
 * start from the MsgNewNum extra, and the PagingController methods drive the badges: showState
 * sets the notification count, setCurrentPage sets the support count and reload lowers the
 * notification count by one.
 */
package com.fennelin.ps.lockscreen.act;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fennelin.plugin.lockscreen.widget.TitleBarView;
import com.fennelin.ps.library.bbs.R;
import com.fennelin.ps.lockscreen.bean.MsgNewNum;
import com.fennelin.ps.lockscreen.helper.PagingController;
import com.fennelin.ps.lockscreen.frament.msg.MsgNotificationFrag;
import com.fennelin.ps.lockscreen.frament.msg.MsgPrivateLetterListFrag;
import com.fennelin.ps.lockscreen.frament.msg.MsgSupportFrag;
import com.fennelin.ps.view.RedBgTextView;

public class MsgAct extends AbsActivity implements View.OnClickListener, PagingController {
    /**
     * The order gives the page positions 0, 1 and 2, which tabs and onClick rely on.
     */
    private static final Class<?>[] FRAGMENT_CLASSES = new Class<?>[]{
            MsgPrivateLetterListFrag.class, MsgNotificationFrag.class, MsgSupportFrag.class
    };

    private ViewPager viewPager;

    private TabHolder letterTab;
    private TabHolder notificationTab;
    private TabHolder supportTab;
    private TabHolder[] tabs;

    @Override
    public int getLayoutResId() {
        return R.layout.msg_act;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        // The intent must carry a MsgNewNum under "newsNum"; without it this line or the badge
        // setup throws a NullPointerException.
        MsgNewNum newsNum = (MsgNewNum) bundle.getSerializable("newsNum");

        // initViews must run first, since it creates the tabs whose badges the next two calls set.
        initViews();
        showState(newsNum.unReadNotificationNum);
        setCurrentPage(newsNum.unReadSupportNum);
    }

    private void initViews() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title);
        titleBarView.setTitleRes(R.string.msg_title);
        titleBarView.setLeftIcon(R.drawable.title_btn_back);

        letterTab = createTab(R.id.letterTv, R.id.letterNum, R.id.letterLine);
        notificationTab = createTab(R.id.notificationTv, R.id.notificationNum, R.id.notificationLine);
        supportTab = createTab(R.id.supportTv, R.id.supportNum, R.id.supportLine);

        tabs = new TabHolder[3];
        tabs[0] = letterTab;
        tabs[1] = notificationTab;
        tabs[2] = supportTab;

        // The pager starts on page 0, so tab 0 is highlighted before the pager exists.
        selectTab(0);

        findViewById(R.id.letterBar).setOnClickListener(this);
        findViewById(R.id.notificationBar).setOnClickListener(this);
        findViewById(R.id.supportBar).setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.msg_viewpager);
        MsgPagerAdapter msgPagerAdapter = new MsgPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(msgPagerAdapter);
        // The listener is a field initialized with the instance, so it is already set when
        // initViews runs.
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    private TabHolder createTab(int titleId, int badgeId, int lineId) {
        TabHolder tab = new TabHolder();
        tab.titleView = (TextView) findViewById(titleId);
        tab.badge = (RedBgTextView) findViewById(badgeId);
        // Badges start at 0 until initContent applies the counts.
        tab.badge.setCount(0);
        tab.tabLine = findViewById(lineId);
        return tab;
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Exactly one tab is selected for a position in 0 to 2; any other position clears all three.
     */
    final void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            TabHolder tab = tabs[i];
            boolean selected = i == position;
            tab.setTabSelected(selected);
        }
    }

    @Override
    public void showState(int msg) {
        notificationTab.badge.setCount(msg);
    }

    @Override
    public void setCurrentPage(int msg) {
        supportTab.badge.setCount(msg);
    }

    @Override
    public void reload() {
        notificationTab.badge.decrementCount();
    }

    @Override
    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.letterBar) {
            viewPager.setCurrentItem(0);
        } else if (id == R.id.notificationBar) {
            viewPager.setCurrentItem(1);
        } else if (id == R.id.supportBar) {
            viewPager.setCurrentItem(2);
        }
    }


    static class TabHolder {
        public TextView titleView;
        public View tabLine;
        public RedBgTextView badge;

        public void setTabSelected(boolean selected) {
            titleView.setSelected(selected);
            // INVISIBLE rather than GONE keeps the underline's space, so the tab row does not
            // shift when the selection changes.
            tabLine.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * FragmentPagerAdapter keeps each created fragment in the fragment manager and only detaches
     * it when off screen, so all three pages keep their state while the activity lives.
     */
    private class MsgPagerAdapter extends FragmentPagerAdapter {
        private Context context;

        public MsgPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            return Fragment.instantiate(context, FRAGMENT_CLASSES[position].getName(), null);
        }

        @Override
        public int getCount() {
            return FRAGMENT_CLASSES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Page titles are the fragment classes' simple names.
            return FRAGMENT_CLASSES[position].getSimpleName();
        }
    }
}
