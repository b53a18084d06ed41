/*
 * Shows a paged list of SupportTopic items in a pull-to-refresh list and opens the topic when one
 * is tapped. Requests go through CommentApi.loadSupportList with one shared MsgSupportCallback.
 * That callback updates the footer, calls onSupportsLoaded with the result and clears loading. The
 * loaded flag makes the first refresh happen once, when the fragment is both visible and built. On
 * destroy, the support count in UnreadCounter is cleared when the host reports page 2 and the
 * intent had unread supports.
 */
package com.fennelin.ps.lockscreen.frament.msg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.fennelin.ls.common.module.EmptyCallback;
import com.fennelin.ls.common.module.bean.social.SupportListResponse;
import com.fennelin.ls.common.module.bean.social.SupportListResponse.SupportTopic;
import com.fennelin.ls.common.module.social.api.CommentApi;
import com.fennelin.plugin.lockscreen.base.PluginBaseFragment;
import com.fennelin.ps.library.bbs.R;
import com.fennelin.ps.lockscreen.adapter.message.SupportListAdapter;
import com.fennelin.ps.lockscreen.bean.MsgNewNum;
import com.fennelin.ps.lockscreen.helper.PagingController;
import com.fennelin.ps.lockscreen.net.NetStatus;
import com.fennelin.ps.lockscreen.util.Navigator;
import com.fennelin.ps.lockscreen.util.ResultCode;
import com.fennelin.ps.widget.FennelinPullToRefreshListView;
import com.fennelin.ps.widget.FennelinPullToRefreshListView.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MsgSupportFrag extends PluginBaseFragment implements OnItemClickListener, LoadMoreListener
{

	public SupportListAdapter adapter;

	FennelinPullToRefreshListView listView;

	/** 分页的标志 */
	public AtomicInteger page = new AtomicInteger(1);

	/**
	 * Set once the first refresh has started, so later visibility changes do not reload.
	 */
	private boolean loaded;

	/**
	 * True while a request is in flight; onLoadMore and onRetry set it and the callback's onFinish
	 * clears it.
	 */
	boolean loading;

	/** 消息中心容器的Activity */
	private PagingController listener;

	private List<SupportTopic> supports = new ArrayList<SupportTopic>();

	/** 未读消息数量信息 */
	private MsgNewNum newNum = null;

	/** 重新加载前后维持的滚动位置 */
	private int scrollPosition = -1;

	/**
	 * One callback instance serves every request and works directly on this fragment's listView,
	 * page and loading.
	 */
	EmptyCallback callback = new MsgSupportCallback( this );

	public MsgSupportFrag()
	{

	}

	@Override
	public void onAttach( Activity activity )
	{
		super.onAttach( activity );
		if( activity instanceof PagingController )
			listener = (PagingController)activity;
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		newNum = (MsgNewNum)getActivity().getIntent().getExtras().getSerializable( "newsNum" );
	}

	@Override
	public int getLayoutResId()
	{
		return R.layout.msg_content_list_frag;
	}

	@Override
	public void initContent( Bundle savedInstanceState )
	{
		// Keep the old footer status across a view rebuild.
		if( listView != null )
			scrollPosition = listView.footer.getStatus();

		listView = (FennelinPullToRefreshListView)findView( R.id.msg_listview );
		listView.setOnLoadMoreListener( (LoadMoreListener)this );
		adapter = new SupportListAdapter( getActivity(), supports );

		listView.setAdapter( adapter );
		listView.setOnItemClickListener( (OnItemClickListener)this );
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated( savedInstanceState );
		// Covers the case where the fragment became visible before its view existed.
		loadIfVisible();

		// resume position
		if( scrollPosition != -1 )
			listView.footer.setStatus( scrollPosition );
	}

	@Override
	public void setUserVisibleHint( boolean isVisibleToUser )
	{
		super.setUserVisibleHint( isVisibleToUser );
		loadIfVisible();
	}

	private void loadIfVisible()
	{
		if( getUserVisibleHint() && rootView != null ) {
			if( !loaded ) {
				loaded = true;
				refresh();
			}
		}
	}

	/**
	 * Refresh content
	 */
	public void refresh()
	{
		scrollToTop();
		listView.footer.setStatus(0);
		listView.footer.setStatus( 2 );
		onLoadMore();
	}

	/**
	 * 回滚的listview的顶部
	 */
	public void scrollToTop()
	{
		( (ListView)listView.getRefreshableView() ).setSelection( 0 );
	}

	@Override
	public void onLoadMore()
	{
		if( loading ) {
			return;
		}

		loading = true;
		// Load-more restarts at page 1; onSupportsLoaded moves page to 2 after a non-empty result.
		page.set( 1 );
		listView.setRefreshEnabled( true );
		new CommentApi().loadSupportList( page.get(), callback );
	}

	@Override
	public void onRetry()
	{
		if( loading ) { return; }
		loading = true;
		// Repeats the stored page rather than resetting it.
		new CommentApi().loadSupportList( page.get(), callback );
	}

	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position, long id )
	{
		SupportTopic st = (SupportTopic)parent.getAdapter().getItem( position );
		if( st.isDeleted() ) {
			showToast( "话题已经删除" );
		} else {
			Navigator.openTopic( st, getActivity() );
		}
	}

	public void onSupportsLoaded( SupportListResponse response, NetStatus netStatus )
	{
		if( netStatus != NetStatus.OK ) { return; }

		if( response == null || !ResultCode.isOk( response.status ) ) { return; }

		// On a successful first page, tells the host to set its current page to 0.
		if( page.get() == 1 && listener != null )
			listener.setCurrentPage( 0 );

		List<SupportTopic> rs = response.supports;
		if( rs == null || rs.isEmpty() ) return;

		SupportListAdapter ca = adapter;
		List<SupportListResponse.SupportTopic> list = ca.getItems();
		// Page 1 replaces the items and later pages append; page only grows when items arrived.
		if( page.get() == 1 ) {
			list.clear();
		}
		list.addAll( rs );
		ca.notifyDataSetChanged();
		page.incrementAndGet();

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Clears the support count while keeping the notification count.
		if( listener.getCurrentPage() == 2 && newNum.unReadSupportNum > 0 ) {
			UnreadCounter.getInstance().setCounts( UnreadCounter.getInstance().getNotificationCount(), 0 );
		}
	}

}
