/*
 * Runnable whose only job is to make the held list request a new layout when run.
 */
package com.fennelin.image.effect.widget;

class HorizontalListLayoutRunnable implements Runnable {
	final HorizontalListView list;

	HorizontalListLayoutRunnable(HorizontalListView horizontallistview) {
		list = horizontallistview;
	}

	@Override
	public void run() {
		list.requestLayout();
	}
}
