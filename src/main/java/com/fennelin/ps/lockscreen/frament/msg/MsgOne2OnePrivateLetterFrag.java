/*
 * Shows a one-to-one chat with the friend passed in the fragment arguments, oldest letter at the
 * top. b loads page 1 and a loads the current page; each starts a OneToOneChatTask that reports to
 * onChatLoaded. onChatLoaded puts the letters into the adapter's items and advances page.
 * appendLetter adds a letter at the bottom without a request, and a long press copies a letter's
 * text to the clipboard.
 */
package com.fennelin.ps.lockscreen.frament.msg;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;
import com.fennelin.ls.common.module.bean.social.msg.One2OneChatResponse;
import com.fennelin.ls.common.module.bean.social.msg.One2OneChatResponse.OneLetter;
import com.fennelin.plugin.lockscreen.base.PluginBaseFragment;
import com.fennelin.ps.library.bbs.R;
import com.fennelin.ps.lockscreen.adapter.message.ChatAdapter;
import com.fennelin.ps.lockscreen.net.NetStatus;
import com.fennelin.ps.lockscreen.task.message.OneToOneChatTask;
import com.fennelin.ps.lockscreen.task.message.OneToOneChatTask.OneToOneChatCallback;
import com.fennelin.ps.lockscreen.util.ResultCode;
import com.fennelin.ps.lockscreen.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 一对一聊天页面
 */
public class MsgOne2OnePrivateLetterFrag extends PluginBaseFragment implements OnItemClickListener, OnItemLongClickListener,
		OneToOneChatCallback, PullToRefreshBase.f<ListView> {

	public ChatAdapter adapter;

	private PullToRefreshListView listView;

	/** 分页的标志 */
	public AtomicInteger page = new AtomicInteger(1);

	private OneToOneChatTask loader;

	private List<OneLetter> letters = new ArrayList<OneLetter>();

	/** 好友的信息 */
	private UserInfo userInfo;

	public MsgOne2OnePrivateLetterFrag() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Friend info comes from the fragment arguments under "userInfo"; its userId is sent with
		// every chat request.
		userInfo = (UserInfo) getArguments().getSerializable("userInfo");
	}

	@Override
	public int getLayoutResId() {
		return R.layout.msg_one2one_letter_list_frag;
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		listView = (PullToRefreshListView) findView(R.id.msg_listview);
		// This fragment is registered as the pull listener, so pulls call back a or b below.
		listView.a((PullToRefreshBase.f) this);
		adapter = new ChatAdapter(getActivity(), letters, userInfo);
		listView.a(adapter);
		listView.a((OnItemClickListener) this);
		// listen long click
		((ListView) listView.k()).setOnItemLongClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load happens here only if no task has been started yet; b ignores its
		// argument, so null is passed.
		if (loader == null)
			b((PullToRefreshBase) null);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * 当聊天记录请求到返回数据的时候
	 */
	@Override
	public void onChatLoaded(One2OneChatResponse response, NetStatus netStatus) {
		listView.q();
		// A failure shows a toast built from the status and response and leaves the list and page
		// unchanged.
		if (netStatus != NetStatus.OK || response == null || !ResultCode.isOk(response.status)) {
			ToastUtils.showResponseToast("获取失败", netStatus, getActivity(), response);
			return;
		}
		List<OneLetter> letters = response.letters;
		if (letters == null || letters.isEmpty())
			return;

		final List<OneLetter> list = adapter.getItems();
		if (page.get() == 1) {
			list.clear();
		}
		// Letters come newest first; each older one goes above, so a later (older) page ends up
		// above the letters already shown.
		for (int i = 0; i < letters.size(); i++) {
			// Example: a response of [L3, L2, L1] is inserted as [L1, L2, L3] at the top, followed
			// by what was already there.
			list.add(0, letters.get(i));
		}

		adapter.notifyDataSetChanged();

		// If first page then scroll to bottom
		if (page.get() == 1)
			scrollToBottom();

		// Advances only after a successful, non-empty page, so the next pull handled by a asks for
		// the following page.
		page.incrementAndGet();
	}

	/**
	 * 滚动listView到最底部
	 */
	private void scrollToBottom() {
		ListView lv = (ListView) listView.k();
		// Selects the last position, which is -1 when the adapter is empty.
		lv.setSelection(adapter.getCount() - 1);
	}

	/**
	 * Append letter to last
	 */
	public void appendLetter(OneLetter letter) {
		adapter.getItems().add(letter);
		adapter.notifyDataSetChanged();
		scrollToBottom();
	}

	@Override
	public void a(PullToRefreshBase<ListView> refreshView) {
		// Loads the page currently stored, without resetting it.
		loader = new OneToOneChatTask(page.get(), this, userInfo.userId);
		loader.executeParallel(new String[0]);
	}

	@Override
	public void b(PullToRefreshBase<ListView> refreshView) {
		// Restarts from page 1, which onChatLoaded treats as replacing the list and scrolling to
		// the bottom.
		page.set(1);
		loader = new OneToOneChatTask(page.get(), this, userInfo.userId);
		loader.executeParallel(new String[0]);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		OneLetter letter = (OneLetter) parent.getAdapter().getItem(position);
		// Below API level 11 only the older android.text.ClipboardManager exists; newer levels set
		// a plain-text ClipData with an empty label.
		if (Build.VERSION.SDK_INT < 11) {
			ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setText(letter.content);
		} else {
			android.content.ClipboardManager cm = (android.content.ClipboardManager) getActivity().getSystemService(
					Context.CLIPBOARD_SERVICE);
			ClipData clipData = ClipData.newPlainText("", letter.content);
			cm.setPrimaryClip(clipData);
		}

		showToast("已复制到剪贴板");
		// Returning true consumes the long press.
		return true;
	}

}
