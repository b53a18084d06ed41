/*
 * Lets paging code read and set the current page, show a state and reload.
 */
package com.fennelin.ps.lockscreen.helper;

public interface PagingController {
	int getCurrentPage();
	void setCurrentPage(int page);
	void showState(int state);
	void reload();
}
