/*
 * Shows reply notifications in a paged pull-to-refresh list and opens the replied topic when one
 * is tapped. Loading starts once the fragment is both visible and built. A ReplyLoadTask fetches a
 * page and calls back onReplyLoaded, which fills the adapter's items and advances page. When the
 * hosting activity is a PagingController, it receives the unread total and reload requests. On
 * destroy, unless an item was tapped, a MarkReadTask may send a mark-read request and then clear
 * the local unread flags and the notification count in UnreadCounter.
 */
package com.fennelin.ps.lockscreen.frament.msg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.fennelin.ls.common.module.bean.CommonResponse;
import com.fennelin.ls.common.module.bean.social.NewReplyResponse;
import com.fennelin.ls.common.module.bean.social.NewReplyResponse.NewReply;
import com.fennelin.ls.common.module.bean.social.TopicResponse;
import com.fennelin.plugin.lockscreen.base.PluginBaseFragment;
import com.fennelin.ps.library.bbs.R;
import com.fennelin.ps.lockscreen.act.TopicDetailAct;
import com.fennelin.ps.lockscreen.adapter.message.ReplyAdapter;
import com.fennelin.ps.lockscreen.helper.ListResultHandler;
import com.fennelin.ps.lockscreen.helper.PagingController;
import com.fennelin.ps.lockscreen.bean.MsgNewNum;
import com.fennelin.ps.lockscreen.net.NetStatus;
import com.fennelin.ps.lockscreen.net.SocialRequest;
import com.fennelin.ps.lockscreen.task.ParallelAsyncTask;
import com.fennelin.ps.lockscreen.task.message.ReplyLoadTask;
import com.fennelin.ps.lockscreen.task.message.ReplyLoadTask.ReplyCallback;
import com.fennelin.ps.lockscreen.util.ResultCode;
import com.fennelin.ps.widget.FennelinPullToRefreshListView;
import com.fennelin.ps.widget.FennelinPullToRefreshListView.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MsgNotificationFrag extends PluginBaseFragment implements OnItemClickListener, ReplyCallback, LoadMoreListener {

	public ReplyAdapter adapter;

	private FennelinPullToRefreshListView listView;

	/**
	 * Next page to request. It starts at 1, onLoadMore resets it to 1, and it rises by one after
	 * each non-empty page arrives, so onRetry asks for the page after the last one loaded.
	 */
	public AtomicInteger page = new AtomicInteger(1);

	private ReplyLoadTask request;

	/**
	 * Handed to the ReplyAdapter as its items when the view is built.
	 */
	private List<NewReply> newReplies = new ArrayList<NewReply>();
	/** 消息中心容器的Activity */
	PagingController listener;
	/**
	 * Built with the list view and the shared page counter, and passed to every ReplyLoadTask.
	 */
	private ListResultHandler scrollHelper;

	/** 点击条目时将赋值为ture */
	private boolean clicked = false;

	/** 未读消息数量信息 */
	private MsgNewNum newNum = null;

	/** 重新加载前后维持的滚动位置 */
	private int scrollPosition = -1;

	public MsgNotificationFrag() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Left null when the host does not implement PagingController.
		if (activity instanceof PagingController)
			listener = (PagingController) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unread counts from the host activity's intent under "newsNum"; onDestroy and
		// MarkReadTask read them to decide whether to clear counts.
		newNum = (MsgNewNum) getActivity().getIntent().getExtras().getSerializable("newsNum");
	}

	@Override
	public int getLayoutResId() {
		return R.layout.msg_content_list_frag;
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		// When the view is rebuilt, keep the old footer status so onActivityCreated can put it
		// back on the new footer.
		if (listView != null)
			scrollPosition = listView.footer.getStatus();

		listView = (FennelinPullToRefreshListView) findView(R.id.msg_listview);
		listView.setOnLoadMoreListener((LoadMoreListener) this);
		adapter = new ReplyAdapter(getActivity(), newReplies);
		scrollHelper = new ListResultHandler(listView, page);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener((OnItemClickListener) this);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// resume position
		if (scrollPosition != -1)
			listView.footer.setStatus(scrollPosition);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Visibility can change before the view is built, so loadIfVisible also checks rootView.
		loadIfVisible();
	}

	private void loadIfVisible() {
		if (getUserVisibleHint() && rootView != null) {
			// request stays null until the first load, so the list loads only the first time it is
			// both visible and built.
			if (request == null)
				refresh();
		}
	}

	/**
	 * Refresh content
	 */
	public void refresh() {
		// Jump to the top and set the footer status to 0 and then 2 before starting a page-1 load.
		scrollToTop();
		listView.footer.setStatus(0);
		listView.footer.setStatus(2);
		onLoadMore();
	}

	/**
	 * 回滚的listview的顶部
	 */
	public void scrollToTop() {
		((ListView) listView.getRefreshableView()).setSelection(0);
	}

	@Override
	public void onLoadMore() {
		if (isTaskRunning(request)) {
			return;
		}

		// Every load-more call restarts from page 1; onReplyLoaded then clears the list and moves
		// page to 2 after a non-empty result.
		page.set(1);
		listView.setRefreshEnabled(true);
		request = new ReplyLoadTask(page.get(), this, scrollHelper);
		request.executeParallel(new String[0]);
	}

	@Override
	public void onRetry() {
		if (isTaskRunning(request)) {
			return;
		}

		// Unlike onLoadMore, this keeps page as it is and repeats the request for the page
		// currently stored.
		request = new ReplyLoadTask(page.get(), this, scrollHelper);
		request.executeParallel(new String[0]);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Records that the user opened an item, which makes onDestroy skip the mark-all-read step.
		clicked = true;
		NewReply replyNotifaction = (NewReply) parent.getAdapter().getItem(position);

		// Mark read
		if (!replyNotifaction.isReaded()) {
			replyNotifaction.setReaded();
			adapter.notifyDataSetChanged();

			// Asks the host to reload so its unread display reflects the item just read.
			if (listener != null)
				listener.reload();
		}

		if ((replyNotifaction.comm).isDeleted()) {
			showToast("话题已被删除");
		} else {
			Intent intent = new Intent(getActivity(), TopicDetailAct.class);
			Bundle data = new Bundle();

			// The topic is sent with its replies replaced by a one-element list holding only the
			// tapped reply, together with replyType 1, to TopicDetailAct.
			List<TopicResponse.Reply> rs = new ArrayList<TopicResponse.Reply>(1);
			rs.add(replyNotifaction.reply);
			replyNotifaction.comm.replies = rs;
			data.putSerializable("selectedComment", replyNotifaction.comm);
			data.putInt("replyType", 1);
			intent.putExtras(data);

			startActivity(intent);
		}

	}

	@Override
	public void onReplyLoaded(NewReplyResponse response, NetStatus netStatus) {
		// A failed network status, a null response or a non-OK status leaves the list and page
		// unchanged.
		if (netStatus != NetStatus.OK)
			return;

		if (response == null || !ResultCode.isOk(response.status)) {
			return;
		}

		if (listener != null) {
			// The host gets the server's reminder count even when the page holds no items.
			listener.showState(response.reminderNum);
		}

		List<NewReply> rs = response.reminders;
		if (rs != null && !rs.isEmpty()) {
			ReplyAdapter ca = adapter;
			List<NewReply> list = ca.getItems();
			// The first page replaces the list and later pages append; page only advances when
			// items arrived, so an empty result keeps it.
			if (page.get() == 1) {
				list.clear();
			}
			list.addAll(rs);
			ca.notifyDataSetChanged();
			page.incrementAndGet();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// If a message was clicked, nothing is marked as read here
		if (clicked) {
			return;
		}

		// Current is first page and has new notification
		if (listener.getCurrentPage() == 1 && newNum.unReadNotificationNum > 0) {
			// MarkReadTask is an inner class, so it keeps using this fragment's adapter, listener
			// and newNum when its result arrives.
			new MarkReadTask().executeParallel(new String[0]);
		}
	}

	/**
	 * Sends the mark-read request off the main thread, then on status 0 updates local items on the
	 * main thread through onPostExecute.
	 */
	class MarkReadTask extends ParallelAsyncTask {

		private SocialRequest api = new SocialRequest();

		@Override
		protected Object doInBackground(Object[] params) {
			return requestMarkRead((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onResponse((CommonResponse) result);
		}

		public MarkReadTask() {
		}

		protected CommonResponse requestMarkRead(String... params) {
			// Ignores params; the request is fetchBase() on a new SocialRequest.
			return api.fetchBase();
		}

		protected void onResponse(CommonResponse response) {
			super.onPostExecute(response);
			if (response == null || response.status != 0) {
				return;
			}
			List<NewReply> list = adapter.getItems();
			if (list == null || list.isEmpty()) {
				return;
			}

			// reload is called once per item that was still unread, so three unread items give
			// three reload calls.
			for (NewReply n : list) {
				if (!n.isReaded()) {
					n.setReaded();
					if (listener != null) {
						listener.reload();
					}
				}
			}

			adapter.notifyDataSetChanged();

			// Clears the notification count while keeping the stored support count.
			if (newNum.unReadNotificationNum > 0) {
				UnreadCounter.getInstance().setCounts(0, UnreadCounter.getInstance().getSupportCount());
			}
		}

	}
}
