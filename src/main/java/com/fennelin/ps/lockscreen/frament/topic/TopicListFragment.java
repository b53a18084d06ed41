package com.fennelin.ps.lockscreen.frament.topic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;
import com.fennelin.ls.common.module.bean.social.TopicResponse;
import com.fennelin.ls.common.module.common.user.UserManager;
import com.fennelin.plugin.lockscreen.base.PluginBaseFragment;
import com.fennelin.ps.library.bbs.R;
import com.fennelin.ps.lockscreen.adapter.topic.HotCommentNavAdapter;
import com.fennelin.ps.lockscreen.adapter.topic.TopicAdapter;
import com.fennelin.ps.lockscreen.adapter.MultiTypeAdapter;
import com.fennelin.ps.lockscreen.act.ReleaseTopicAct;
import com.fennelin.ps.lockscreen.bean.MsgNewNum;
import com.fennelin.ps.lockscreen.net.NetStatus;
import com.fennelin.ps.lockscreen.frament.msg.UnreadCounter;
import com.fennelin.ps.lockscreen.task.topic.LoadTopicTask;
import com.fennelin.ps.lockscreen.util.LoginChecker;
import com.fennelin.ps.lockscreen.util.Navigator;
import com.fennelin.ps.lockscreen.util.ResultCode;
import com.fennelin.ps.lockscreen.util.ViewUtil;
import com.fennelin.ps.view.TopicNoteCard;
import com.fennelin.ps.widget.FennelinPullToRefreshListView;
import com.fennelin.util.log.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 话题列表
 *
 * @see LoadTopicTask
 */
public class TopicListFragment extends PluginBaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, LoadTopicTask.TopicListener, FennelinPullToRefreshListView.LoadMoreListener {
    /**
     * Next page to request. A value of 1 means the next response replaces the list. It only
     * advances after a successful response that contains topics.
     */
    public int page = 1;
    public MultiTypeAdapter adapter;
    View topMenu;
    NewsHolder topMenuHolder;
    private TopicNoteCard noticeView;
    private LoadTopicTask topicTask;
    private ArrayList<Object> topics = new ArrayList<Object>();
    /**
     * Ids of the topics already in the list. A topic repeated across pages, or within one
     * response, is added only once. It is cleared together with the list when page 1 arrives.
     */
    private Set<Integer> addedIds = new HashSet<Integer>();
    /**
     * True once hotCommentNav has been inserted into the current page-1 list, so the entry appears
     * at most once.
     */
    private boolean topAdded;
    /**
     * One shared instance. The list only ever holds this object as its nav entry.
     */
    TopicResponse.HotCommentNav hotCommentNav = new TopicResponse.HotCommentNav();
    private LocalBroadcastManager broadcastManager;
    private ReleaseTopicReceiver receiver;
    private int lastFirstVisible;
    private UserInfo userInfo;
    private FennelinPullToRefreshListView listView;
    /**
     * Set when the messages screen is opened, so the unread counters are read again on the next
     * onResume.
     */
    private boolean pendingCountRefresh = false;
    private int reminderNum, unreadSupportNum;
    /**
     * The target state of the floating menu. It is tracked here because the view stays VISIBLE
     * while the hide animation runs.
     */
    int menuVisibility = View.GONE;
    private Animation hideAnim, showAnim;
    private NewsHolder menuHeaderHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo = UserManager.getInstance().getUserStore().readUserInfo();
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        receiver = new ReleaseTopicReceiver();
        // Registered here and unregistered in onDestroy, so a release broadcast reloads the list
        // for as long as the fragment exists.
        broadcastManager.registerReceiver(receiver, new IntentFilter("releaseTopicSuccess"));
        hideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.menu_out);
        showAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.menu_in);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.topic_list;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // 顶部菜单栏
        topMenu = findView(R.id.topMenu);
        // Reapplies the last known state when the content view is built again.
        topMenu.setVisibility(menuVisibility);
        topMenuHolder = bindMenuHolder(topMenu);

        listView = (FennelinPullToRefreshListView) findView(R.id.commentLv);
        listView.setOnLoadMoreListener(this);
        // 通知
        View noteView = getActivity().getLayoutInflater().inflate(R.layout.topic_item_note, null);
        noticeView = new TopicNoteCard(noteView, (ListView) listView.getRefreshableView(), getActivity());
        // adapter
        adapter = new MultiTypeAdapter(getActivity(), topics);
        // Both handlers get the same topics list that the adapter was built with.
        adapter.registerHandler(new TopicAdapter(getActivity(), listView, topics, adapter));
        adapter.registerHandler(new HotCommentNavAdapter(getActivity(), topics, adapter));
        // add header
        ((ListView) listView.getRefreshableView()).addHeaderView(noteView);
        // The menu header is the second list header, after the notice. While position 0 or 1 is
        // first visible, onScroll keeps the floating topMenu hidden.
        View menuHeader = getActivity().getLayoutInflater().inflate(R.layout.topic_menu_header, null);
        menuHeaderHolder = bindMenuHolder(menuHeader);
        ((ListView) listView.getRefreshableView()).addHeaderView(menuHeader);
        listView.setAdapter(adapter);
        listView.setOnScrollListener((AbsListView.OnScrollListener) this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a non-empty list is saved. Every item in it must be serializable for the state to
        // be written.
        if (outState != null && !topics.isEmpty())
            outState.putSerializable("topics", topics);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores the items only. addedIds, topAdded and page are not restored, and the next
            // onLoadMore starts from page 1 and clears the list again.
            Object tps = savedInstanceState.get("topics");
            if (tps != null && tps instanceof ArrayList) {
                topics.addAll((ArrayList) tps);
                adapter.notifyDataSetChanged();
            }
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.userIcon) {
            Navigator.openUserCenter(getActivity(), UserManager.getInstance().getUserInfo());
        } else if (id == R.id.sendPhoto) {
            LoginChecker checker = new LoginChecker(getActivity(), 0, R.string.finish_msg_before_release_topic);
            if (checker.checkLogin()) {
                startActivity(new Intent(getActivity(), ReleaseTopicAct.class));
            }
        } else if (id == R.id.btnPrivateLetter) {
            // Both menu copies are changed together so the floating menu and the header stay in
            // step.
            showNewsBadge(topMenuHolder);
            showNewsBadge(menuHeaderHolder);
            // The message tabs change the counter only when they are gone, after onResume, so the
            // counts are handed from the counter, which the loads below also keep.
            Navigator.openMessages(new MsgNewNum(UnreadCounter.getInstance().getNotificationCount(),
                    UnreadCounter.getInstance().getSupportCount()), getActivity());
            // The counters passed above may be changed by the messages screen, so they are read
            // again in onResume.
            pendingCountRefresh = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingCountRefresh) {
            int num = UnreadCounter.getInstance().getNotificationCount();
            int numSupport = UnreadCounter.getInstance().getSupportCount();
            if (reminderNum != num) {
                reminderNum = num;
            }
            if (unreadSupportNum != numSupport) {
                unreadSupportNum = numSupport;
            }
            pendingCountRefresh = false;
        }
        // The user is resolved again on every resume.
        userInfo = UserManager.getInstance().resolveUserInfo(userInfo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        broadcastManager.unregisterReceiver(receiver);
    }

    @Override
    public void onLoadMore() {
        Logger.d("onPullDownToRefresh");
        if (!isTaskRunning(topicTask)) {
            page = 1;
            listView.setRefreshEnabled(true);
            topicTask = new LoadTopicTask(this, page);
            topicTask.executeParallel(new String[0]);
        }
    }

    @Override
    public void onRetry() {
        // Requests the same page again, so a failed page is retried rather than skipped.
        if (!isTaskRunning(topicTask)) {
            topicTask = new LoadTopicTask(this, page);
            topicTask.executeParallel(new String[0]);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position includes the two headers. parent.getAdapter() maps it, while
        // topics.get(position) would be off by two. Header clicks match neither branch.
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof TopicResponse.Topic) {
            Navigator.openTopic((TopicResponse.Topic) item, getActivity());
            MobclickAgent.onEvent(getActivity(), "topic_detail");
        } else if (item instanceof TopicResponse.HotCommentNav) {
            Navigator.openTopicHotList(getActivity());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Positions 0 and 1 are the headers, and the in-list menu is visible, so the floating copy
        // is hidden at once without animation.
        if (firstVisibleItem <= 1) {
            topMenu.clearAnimation();
            topMenu.setVisibility(View.GONE);
            menuVisibility = View.GONE;
        } else if (lastFirstVisible != firstVisibleItem) {
            // In this branch the values differ, so isUp means the first visible index grew.
            // Scrolling further into the list hides the menu and scrolling back shows it.
            boolean isUp = lastFirstVisible <= firstVisibleItem;
            int status = isUp ? View.GONE : View.VISIBLE;
            // Starts an animation only when the direction changes, so repeated callbacks in the
            // same direction do not restart it.
            if (status != menuVisibility) {
                // Cancels any animation still running in the opposite direction.
                topMenu.clearAnimation();
                menuVisibility = status;
                if (isUp) {
                    hideAnim.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {

                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {
                            // The view stays visible until the hide animation ends; otherwise the
                            // animation would not be drawn.
                            topMenu.setVisibility(View.GONE);
                        }
                    });
                    topMenu.startAnimation(hideAnim);
                } else {
                    showAnim.setAnimationListener(new Animation.AnimationListener() {

                        public void onAnimationStart(Animation animation) {
                            // The view must be visible when the show animation starts, or the
                            // animation cannot be seen.
                            topMenu.setVisibility(View.VISIBLE);
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {

                        }
                    });
                    topMenu.startAnimation(showAnim);
                }
            }
        }
        // Remembered to work out the scroll direction on the next callback.
        lastFirstVisible = firstVisibleItem;
    }

    @Override
    public void onTopicsLoaded(TopicResponse response, NetStatus status) {
        // status
        listView.finishLoadMore();
        // Any network failure shows its message in the footer and stops further loading until
        // reload or onLoadMore re-enables it.
        if (status != NetStatus.OK) {
            listView.footer.setStatus(5, status.message);
            listView.setRefreshEnabled(false);
        } else if (status == NetStatus.OK && response != null && ResultCode.isOk(response.status)) {
            // page
            boolean hasMore = AppConfig.AppConstants.isTrue(response.hasMore);
            // With no more pages, loading stops. The footer state differs between an empty first
            // page and the end of a non-empty list.
            if (!hasMore) {
                listView.setRefreshEnabled(false);
                if (page == 1 && (response.comms == null || response.comms.isEmpty())) {
                    listView.footer.setStatus(6);
                } else {
                    listView.footer.setStatus(4);
                }
            }
            // Overwritten by every successful response, including later pages.
            reminderNum = response.reminderNumber;
            unreadSupportNum = response.unReadSupportNum;
            UnreadCounter.getInstance().setCounts(reminderNum, unreadSupportNum);
            // A null or empty comms leaves the list and page unchanged.
            if (response.comms != null && !response.comms.isEmpty()) {
                List<Object> list = adapter.getItems();
                // refresh
                if (page == 1) {
                    list.clear();
                    addedIds.clear();
                    topAdded = false;
                    topMenuHolder.newsView.setVisibility(response.hasNews() ? View.VISIBLE : View.GONE);
                    menuHeaderHolder.newsView.setVisibility(response.hasNews() ? View.VISIBLE : View.GONE);
                }
                // add topics
                for (TopicResponse.Topic topic : response.comms) {
                    Integer id = topic.id;
                    if (!addedIds.contains(id)) {
                        // insert hot comment nav before the first non-top topic
                        if (page == 1 && !topAdded && !topic.isTop()) {
                            topAdded = true;
                            list.add(hotCommentNav);
                        }
                        addedIds.add(id);
                        list.add(topic);
                    }
                }
                adapter.notifyDataSetChanged();
                // Moves to the next page only after topics were received.
                page++;
            }
            if (response.notice != null && response.notice.size() > 0) {
                // Only the first notice is shown. An empty notice list keeps the card as it was.
                noticeView.bind(response.notice.get(0));
            }
        }
    }

    /**
     * 刷新
     */
    public void reload() {
        // Resolves the user, scrolls to the top, resets the footer and loads page 1. If a load is
        // already running, only the scroll and the footer reset take effect.
        UserInfo oldInfo = userInfo;
        userInfo = UserManager.getInstance().resolveUserInfo(oldInfo);
        scrollToTop();
        listView.setRefreshEnabled(true);
        listView.footer.setStatus(2);
        onLoadMore();
    }

    public void scrollToTop() {
        ((ListView) listView.getRefreshableView()).setSelection(0);
    }

    /**
     * 绑定菜单视图
     */
    private NewsHolder bindMenuHolder(View menu) {
        // Used for both the floating menu and the list header, so clicks from either copy reach
        // onClick. The badge starts hidden.
        NewsHolder topMenuHolder1 = new NewsHolder();
        menu.findViewById(R.id.userIcon).setOnClickListener(this);
        menu.findViewById(R.id.sendPhoto).setOnClickListener(this);
        menu.findViewById(R.id.btnPrivateLetter).setOnClickListener(this);
        topMenuHolder1.newsView = menu.findViewById(R.id.hasNews);
        topMenuHolder1.newsView.setVisibility(View.GONE);
        return topMenuHolder1;
    }

    /**
     * 新消息标记 view
     */
    private class NewsHolder {
        public View newsView;
    }

    private void showNewsBadge(NewsHolder holder) {
        ViewUtil.changeVisibility(holder.newsView, true);
    }

    class ReleaseTopicReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Reloads the list after each release success broadcast.
            if ("releaseTopicSuccess".equals(action)) {
                MobclickAgent.onEvent(getActivity(), "release_topic");
                reload();
            }
        }
    }
}
