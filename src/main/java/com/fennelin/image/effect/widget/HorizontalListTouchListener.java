/*
 * Touch listener whose result is whatever the list's gesture detector returns, so that detector
 * decides whether each event is consumed.
 */
package com.fennelin.image.effect.widget;

import android.view.MotionEvent;
import android.view.View;

/*
 * Forwards all touch events to the list's gesture detector.
 */
class HorizontalListTouchListener implements View.OnTouchListener {
	final HorizontalListView list;

	HorizontalListTouchListener(HorizontalListView horizontallistview) {
		list = horizontallistview;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		return list.gestureDetector.onTouchEvent(motionevent);
	}
}
