/*
 * Shows fetched weather on the ContentBarPanel, and on finish clears its requestingWeather flag so
 * applyCity may start another fetch.
 */
package com.fennelin.plugin.lockscreen.ui.lockscreen.click;

import com.fennelin.ls.common.module.EmptyCallback;
import com.fennelin.ls.common.module.bean.common.weather.WeatherInfo;

class WeatherCallback extends EmptyCallback{
	final ContentBarPanel panel;
	WeatherCallback(ContentBarPanel contentBarPanel) {
		this.panel = contentBarPanel;
	}

	@Override
	public void onSuccess(Object data) {
		panel.showWeather((WeatherInfo)data);
	}

	@Override
	public void onFinish() {
		panel.requestingWeather = false;
	}
}
