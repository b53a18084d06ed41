/*
 * Lists private-letter conversations in a paged pull-to-refresh list and opens a one-to-one chat
 * when one is tapped. A PrivateLetterTask loads a page using the shared page counter and
 * ListResultHandler, then reports to onLettersLoaded. onLettersLoaded fills the adapter's items
 * and advances page. The first load happens in onActivityCreated when no task has been created
 * yet.
 */
package com.fennelin.ps.lockscreen.frament.msg;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.fennelin.ls.common.module.bean.social.msg.PrivateLetterResponse;
import com.fennelin.ls.common.module.bean.social.msg.PrivateLetterResponse.PrivateLetter;
import com.fennelin.plugin.lockscreen.base.PluginBaseFragment;
import com.fennelin.ps.library.bbs.R;
import com.fennelin.ps.lockscreen.adapter.message.PrivateLetterAdapter;
import com.fennelin.ps.lockscreen.helper.ListResultHandler;
import com.fennelin.ps.lockscreen.net.NetStatus;
import com.fennelin.ps.lockscreen.task.message.PrivateLetterTask;
import com.fennelin.ps.lockscreen.task.message.PrivateLetterTask.PrivateLetterCallback;
import com.fennelin.ps.lockscreen.util.Navigator;
import com.fennelin.ps.lockscreen.util.ResultCode;
import com.fennelin.ps.widget.FennelinPullToRefreshListView;
import com.fennelin.ps.widget.FennelinPullToRefreshListView.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 私信列表的列表显示
 */
public class MsgPrivateLetterListFrag extends PluginBaseFragment implements OnItemClickListener, PrivateLetterCallback,
		LoadMoreListener {

	public PrivateLetterAdapter adapter;

	private FennelinPullToRefreshListView listView;

	/** 分页的标志 */
	public AtomicInteger page = new AtomicInteger(1);

	private PrivateLetterTask loader;
	/**
	 * Given the list view and page counter, and passed to every PrivateLetterTask.
	 */
	private ListResultHandler helper;

	private List<PrivateLetter> letters = new ArrayList<PrivateLetter>();

	/** 重新加载前后维持的滚动位置 */
	private int scrollPosition = -1;

	public MsgPrivateLetterListFrag() {
	}

	@Override
	public int getLayoutResId() {
		return R.layout.msg_content_list_frag;
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		// On a rebuilt view, keep the old footer status so onActivityCreated can restore it.
		if (listView != null)
			scrollPosition = listView.footer.getStatus();

		listView = (FennelinPullToRefreshListView) findView(R.id.msg_listview);
		listView.setOnLoadMoreListener((LoadMoreListener) this);
		adapter = new PrivateLetterAdapter(getActivity(), letters);
		helper = new ListResultHandler(listView, page);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener((OnItemClickListener) this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A null loader means nothing has been loaded yet; otherwise the earlier footer status is
		// put back instead of reloading.
		if (loader == null) {
			refresh();
		} else {
			// resume position
			if (scrollPosition != -1)
				listView.footer.setStatus(scrollPosition);
		}
	}

	/**
	 * Refresh content
	 */
	public void refresh() {
		scrollToTop();
		// Scroll to the top and set the footer status to 0 and then 2, then start a page-1 load.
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
		if (isTaskRunning(loader))
			return;

		// Always reloads from page 1; after a non-empty result, page becomes 2.
		page.set(1);
		listView.setRefreshEnabled(true);

		loader = new PrivateLetterTask(page.get(), this, helper);
		loader.executeParallel(new String[0]);
	}

	@Override
	public void onRetry() {
		if (isTaskRunning(loader)) {
			return;
		}

		// Requests the stored page without resetting it.
		loader = new PrivateLetterTask(page.get(), this, helper);
		loader.executeParallel(new String[0]);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PrivateLetter letter = (PrivateLetter) parent.getAdapter().getItem(position);
		// Clears the unread count only locally, before the chat opens.
		letter.unReadCount = 0;
		adapter.notifyDataSetChanged();
		// 发起聊天页面
		Navigator.openOneToOneLetter(getActivity(), letter.user);
	}

	@Override
	public void onLettersLoaded(PrivateLetterResponse response, NetStatus netStatus) {
		// Failures and empty results leave both the list and page unchanged.
		if (netStatus != NetStatus.OK)
			return;

		if (response == null || !ResultCode.isOk(response.status)) {
			return;
		}

		List<PrivateLetter> rs = response.letters;
		if (rs == null || rs.isEmpty())
			return;

		PrivateLetterAdapter ca = adapter;
		List<PrivateLetter> list = ca.getItems();
		// Page 1 replaces the list; later pages are appended.
		if (page.get() == 1) {
			list.clear();
		}
		list.addAll(rs);
		ca.notifyDataSetChanged();
		page.incrementAndGet();

	}

}
