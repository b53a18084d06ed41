package com.fennelin.ps.lockscreen.bean;

import android.os.Bundle;

/**
 * One pager tab: the fragment class and its arguments.
 */
public class TabInfo {
	public final Class<?> clss;
	public Bundle args;

	public TabInfo(Class<?> clss) {
		this.clss = clss;
	}
}
