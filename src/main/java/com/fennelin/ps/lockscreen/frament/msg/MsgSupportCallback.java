/*
 * Receives the support-list result for a MsgSupportFrag, sets the list footer and pull state from
 * it, and passes successful results on to onSupportsLoaded. onFinish clears the fragment's loading
 * flag so another request can start.
 */
package com.fennelin.ps.lockscreen.frament.msg;

import com.fennelin.ls.common.exception.ApiException;
import com.fennelin.ls.common.module.EmptyCallback;
import com.fennelin.ls.common.module.bean.social.SupportListResponse;
import com.fennelin.ls.common.AppConfig.AppConstants;
import com.fennelin.ps.lockscreen.net.NetStatus;

class MsgSupportCallback extends EmptyCallback
{

	final MsgSupportFrag frag;

	MsgSupportCallback( MsgSupportFrag frag )
	{
		this.frag = frag;
	}

	@Override
	public void onSuccess( Object result )
	{
		frag.listView.finishLoadMore();
		SupportListResponse slr = (SupportListResponse)result;
		// With no items, footer status is 6 on the first page and 4 on later ones; with items but
		// hasMore not true, it is 4. Each of these turns refreshing off.
		if( slr.supports == null || slr.supports.isEmpty() ) {
			if( frag.page.get() == 1 ) {
				frag.listView.footer.setStatus( 6 );
			} else {
				frag.listView.footer.setStatus( 4 );
			}
			frag.listView.setRefreshEnabled( false );
		} else {
			if( !AppConstants.isTrue( slr.hasMore ) ) {
				frag.listView.footer.setStatus( 4 );
				frag.listView.setRefreshEnabled( false );
			}
		}
		frag.onSupportsLoaded( slr, NetStatus.OK );
	}

	@Override
	public void onError( ApiException e )
	{
		frag.listView.finishLoadMore();
		// Errors set status 5 with the error's localized message and turn refreshing off.
		frag.listView.footer.setStatus( 5, e.getError().localizedMessage );
		frag.listView.setRefreshEnabled( false );
	}

	@Override
	public void onFinish()
	{
		frag.loading = false;
	}

}
