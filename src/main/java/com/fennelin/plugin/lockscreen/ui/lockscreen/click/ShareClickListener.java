/*
 * Turns a click on the pager into event 6, carrying the image at the pager's current position from
 * the panel's adapter.
 */
package com.fennelin.plugin.lockscreen.ui.lockscreen.click;

import android.view.View;

import com.fennelin.util.event.EventBus;
import com.fennelin.util.event.EventMessage;

class ShareClickListener implements View.OnClickListener{
	final ImgFlowPanel panel;
	
	ShareClickListener(ImgFlowPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		EventBus.getInstance().dispatch(new EventMessage(6, panel.adapter.getImages().get(panel.pager.getCurrentItem())));
	}
	
}
