/*
 * Shows a list of hot topics and opens a topic's detail screen on tap. reload scrolls to the top
 * and starts a LoadTopicTask through onLoadMore; onTopicsLoaded either shows the error in the
 * footer or merges the returned topics into the adapter's items, skipping ids already held in
 * topicIds. A new load starts only when taskIsActive reports no running hotTask.
 */
package com.fennelin.ps.lockscreen.act;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennelin.ls.common.AppConfig.AppConstants;
import com.fennelin.ls.common.module.bean.social.TopicResponse;
import com.fennelin.ls.common.module.bean.social.TopicResponse.Topic;
import com.fennelin.plugin.lockscreen.widget.TitleBarView;
import com.fennelin.ps.library.bbs.R;
import com.fennelin.ps.lockscreen.adapter.MultiTypeAdapter;
import com.fennelin.ps.lockscreen.adapter.topic.TopicAdapter;
import com.fennelin.ps.lockscreen.net.NetStatus;
import com.fennelin.ps.lockscreen.task.topic.LoadTopicTask;
import com.fennelin.ps.lockscreen.util.Navigator;
import com.fennelin.ps.lockscreen.util.ResultCode;
import com.fennelin.ps.widget.FennelinPullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TopicHotListAct extends AbsActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        LoadTopicTask.TopicListener, FennelinPullToRefreshListView.LoadMoreListener {
    private FennelinPullToRefreshListView listView;
    public MultiTypeAdapter adapter;
    private LoadTopicTask hotTask;
    /**
     * Page index for the next response; onLoadMore resets it to 1 and onTopicsLoaded raises it
     * after each non-empty page.
     */
    public int pageIndex = 1;
    private List<Object> items = new ArrayList<Object>();

    /**
     * Ids of topics already listed; cleared together with the items when a page-1 response
     * arrives, so the same topic id is not added twice.
     */
    private Set<Integer> topicIds = new HashSet<Integer>();
    @Override
    public int getLayoutResId() {
        return R.layout.hot_topic_list;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title);
        titleBarView.setTitleRes(R.string.topic_hot);
        titleBarView.setLeftIcon(R.drawable.title_btn_back);

        listView = (FennelinPullToRefreshListView) findViewById(R.id.commentLv);
        listView.setOnLoadMoreListener(this);
        adapter = new MultiTypeAdapter(getActivity(), items);
        adapter.registerHandler(new TopicAdapter(getActivity(), listView, items, adapter));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        reload();
    }


    public void reload() {
        scrollToTop();
        // Footer status 2 is set before the request starts.
        listView.footer.setStatus(2);
        onLoadMore();
    }

    /**
     * The switch has only a default branch, so clicks do nothing here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    public void scrollToTop() {
        ((ListView) listView.getRefreshableView()).setSelection(0);
    }

    @Override
    public void onLoadMore() {
        // A call while hotTask is running is ignored. Each call restarts at page 1 with refresh
        // turned back on, and setPage(1) is applied to the task as well.
        if (!taskIsActive(hotTask)) {
            pageIndex = 1;
            listView.setRefreshEnabled(true);
            hotTask = new LoadTopicTask(this, pageIndex);
            hotTask.setPage(1);
            hotTask.executeParallel(new String[0]);
        }
    }

    @Override
    public void onRetry() {
        // Unlike onLoadMore, this keeps pageIndex and the refresh setting, but the task still gets
        // setPage(1).
        if (!taskIsActive(hotTask)) {
            hotTask = new LoadTopicTask(this, pageIndex);
            hotTask.setPage(1);
            hotTask.executeParallel(new String[0]);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getAdapter().getItem(position);
        if (object instanceof Topic) {
            Navigator.openTopic((Topic) object, getActivity());
            // The analytics event is sent only for topic rows.
            MobclickAgent.onEvent(getActivity(), "topic_detail");
        }
    }

    @Override
    public void onTopicsLoaded(TopicResponse response, NetStatus errorStatus) {
        listView.finishLoadMore();
        // Any status but OK shows its message with footer status 5 and turns refresh off; the
        // items stay as they were.
        if (errorStatus != NetStatus.OK) {
            listView.footer.setStatus(5, errorStatus.message);
            listView.setRefreshEnabled(false);
        } else if (errorStatus == NetStatus.OK) {
            if (response != null) {
                // Without more pages refresh is turned off; status 6 is used only for an empty
                // first page, otherwise 4.
                if (ResultCode.isOk(response.status)) {
                    //更新topic
                    if (!AppConstants.isTrue(response.hasMore)) {
                        listView.setRefreshEnabled(false);
                        if (pageIndex == 1 && (response.comms == null || response.comms.isEmpty())) {
                            listView.footer.setStatus(6);
                        } else {
                            listView.footer.setStatus(4);
                        }
                    }
                    if (response.comms != null && !response.comms.isEmpty()) {
                        List<Object> items = adapter.getItems();
                        // A page-1 response replaces the list, later pages append. Example:
                        // topicIds holds 3 and 8 and page 2 brings 8 and 11, so only 11 is added.
                        if (pageIndex == 1) {
                            items.clear();
                            topicIds.clear();
                        }
                        for (Topic obj : response.comms) {
                            Integer id = obj.id;
                            if (!topicIds.contains(id)) {
                                topicIds.add(id);
                                items.add(obj);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // pageIndex advances only when the response had topics; an empty page
                        // leaves it unchanged.
                        pageIndex++;
                    }
                }
            }

        }
    }


}
