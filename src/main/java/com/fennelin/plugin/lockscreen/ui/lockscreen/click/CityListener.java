/*
 * Passes a successful location result to ContentBarPanel.applyCity. The start and failure
 * callbacks do nothing, so a failed lookup leaves the weather area unchanged and nothing retries
 * it.
 */
package com.fennelin.plugin.lockscreen.ui.lockscreen.click;

import com.fennelin.ls.common.module.common.location.LocationInfo;
import com.fennelin.ls.common.module.common.location.LocationProvider.LocationCallback;

class CityListener implements LocationCallback{
	final ContentBarPanel panel;
	
	CityListener(ContentBarPanel contentBarPanel) {
		this.panel = contentBarPanel;
	}
	
	@Override
	public void onLocationSuccess(LocationInfo info) {
		panel.applyCity(info);
	}

	@Override
	public void onLocationStart() {
		
	}

	@Override
	public void onLocationFailure() {
		
	}
}
