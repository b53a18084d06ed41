/*
 * Reacts to adapter data events on a HorizontalListView: a change marks the data as changed, an
 * invalidation resets the list instead, and both clear touch state and request redraw and
 * relayout.
 */
package com.fennelin.image.effect.widget;

import android.database.DataSetObserver;

class HorizontalListDataObserver extends DataSetObserver {
	final HorizontalListView list;

	HorizontalListDataObserver(HorizontalListView horizontallistview) {
		list = horizontallistview;
	}

	@Override
	public void onChanged() {
		list.dataChanged = true;
		list.dataNotified = false;
		list.resetTouch();
		list.invalidate();
		list.requestLayout();
	}

	@Override
	public void onInvalidated() {
		list.dataNotified = false;
		list.resetTouch();
		list.reset();
		list.invalidate();
		list.requestLayout();
	}
}
