/*
 * Updates a pull-to-refresh list's footer and refresh state after a page load. Every call ends the
 * load-more state. A network failure shows its message in the footer with status 5 and turns
 * refreshing off. The page number is only read, from an AtomicInteger that the caller owns and
 * advances.
 */
package com.fennelin.ps.lockscreen.helper;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.bean.CommonResponse;
import com.fennelin.ps.lockscreen.net.NetStatus;
import com.fennelin.ps.lockscreen.util.ResultCode;
import com.fennelin.ps.widget.FennelinPullToRefreshListView;

import java.util.concurrent.atomic.AtomicInteger;

public class ListResultHandler {
	private FennelinPullToRefreshListView listView;
	private AtomicInteger pageIndex;

	public ListResultHandler(FennelinPullToRefreshListView listView, AtomicInteger pageIndex) {
		this.listView = listView;
		this.pageIndex = pageIndex;
	}

	public void handleResult(Object response, NetStatus netStatus) {
		listView.finishLoadMore();
		if (netStatus != NetStatus.OK) {
			listView.footer.setStatus(5, netStatus.message);
			listView.setRefreshEnabled(false);
		} else if (response instanceof CommonResponse) {
			CommonResponse result = (CommonResponse) response;
			if (netStatus == NetStatus.OK && response != null && ResultCode.isOk(result.status)) {
				// 没有更多数据时关闭刷新并更新底部状态
				if (!AppConfig.AppConstants.isTrue(result.hasMore)) {
					listView.setRefreshEnabled(false);
					if (pageIndex.get() == 1 && !result.hasResult()) {
						listView.footer.setStatus(6);
					} else {
						listView.footer.setStatus(4);
					}
				}
			}
		}
	}
}
