/*
 * Runs when a topic's delete animation ends and takes the topic out of a list. It marks the topic
 * deleted, removes it from the shared item list, lowers the topic count of every UserCenterInfo
 * entry in that list, and refreshes the adapter. If the list ends up empty, the list view's footer
 * is set to status 0.
 */
package com.fennelin.ps.lockscreen.helper;

import android.view.animation.Animation;
import android.widget.BaseAdapter;

import com.fennelin.ls.common.module.bean.social.TopicResponse;
import com.fennelin.ps.lockscreen.bean.UserCenterInfo;
import com.fennelin.ps.widget.FennelinPullToRefreshListView;

import java.util.List;

public class DeleteTopicAnimationListener implements Animation.AnimationListener {
	private List<Object> items;
	private FennelinPullToRefreshListView listView;
	private TopicResponse.Topic topic;
	private BaseAdapter adapter;

	public DeleteTopicAnimationListener(BaseAdapter adapter, FennelinPullToRefreshListView listView, List<Object> items, TopicResponse.Topic topic) {
		this.adapter = adapter;
		this.listView = listView;
		this.items = items;
		this.topic = topic;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Without an adapter nothing happens at all, not even the removal from the list.
		if (adapter != null) {
			topic.setDeleted();
			items.remove(topic);
			for (Object o: items) {
				if (o instanceof UserCenterInfo) {
					((UserCenterInfo) o).topicNum--;
				}
			}
			adapter.notifyDataSetChanged();
			animation.cancel();
			if (items.isEmpty()) {
				if (listView != null) {
					listView.footer.setStatus(0);
				}
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
