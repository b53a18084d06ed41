/*
 * Shows a mixed list of topics and user entries by registering three item handlers on the
 * multi-type base, all sharing this adapter's item list. The editable flag becomes the topic
 * handler's delete permission and is passed to both user handlers.
 */
package com.fennelin.ps.lockscreen.adapter;

import android.content.Context;
import android.widget.AbsListView.OnScrollListener;

import com.fennelin.ps.lockscreen.adapter.topic.TopicAdapter;
import com.fennelin.ps.lockscreen.adapter.type.group.UserCenterAdapter;
import com.fennelin.ps.lockscreen.adapter.type.group.UserDetailAdapter;
import com.fennelin.ps.widget.FennelinPullToRefreshListView;

import java.util.List;

public class MessageListAdapter extends MultiTypeAdapter {
	/**
	 * Written by callers, not here. It starts at 0, which equals SCROLL_STATE_IDLE, so isIdle is
	 * true until another state is written.
	 */
	public int state;
	
	public boolean isIdle(){
		return state==OnScrollListener.SCROLL_STATE_IDLE;
	}
	
	public MessageListAdapter(Context context, final FennelinPullToRefreshListView pullToRefreshListView, List<Object> items,UserCenterAdapter.Listener listener,boolean editable) {
		super(context, items);
		TopicAdapter tAdapter=new TopicAdapter(context,pullToRefreshListView,items,this);
		tAdapter.hideUserInfo = true;
		tAdapter.canDelete = editable;
		UserCenterAdapter  userCAdater=new UserCenterAdapter(context, items, this,listener);
		userCAdater.editable=editable;
		registerHandler(tAdapter);
		registerHandler(userCAdater);
		registerHandler(new UserDetailAdapter(context, items, this,editable));
	}
	
	public int getCount(){
		return super.getCount();
	}
}
