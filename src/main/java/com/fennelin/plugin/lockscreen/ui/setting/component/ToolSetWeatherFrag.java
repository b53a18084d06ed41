/*
 * Shows the weather that WeatherManager has cached. initContent binds the views and then calls
 * loadWeather, which reads the cached WeatherInfo. The header is filled through showWeather and
 * the forecast list through a WeatherForecastAdapter. With no cached weather, nothing is filled
 * in, and this class makes no request of its own.
 */
package com.fennelin.plugin.lockscreen.ui.setting.component;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.ls.common.module.bean.common.weather.WeatherInfo;
import com.fennelin.ls.common.module.common.weather.WeatherManager;
import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.base.PluginBaseFragment;
import com.fennelin.plugin.lockscreen.ui.setting.adapter.WeatherForecastAdapter;

import java.util.List;

public class ToolSetWeatherFrag extends PluginBaseFragment {

    private ListView forecastList;
    private ImageView weatherIcon;
    private TextView weatherText;
    private TextView forecastText;
    private TextView cityText;
    private TextView tempText;
    private TextView pm25Text;

    private WeatherForecastAdapter forecastAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.plugin_toolset_weather;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        bindViews();
        loadWeather();
    }

    private void bindViews() {
        forecastList = (ListView) findView(R.id.toolset_cb_weatherlist);
        weatherIcon = (ImageView) findView(R.id.toolset_cb_topbar_weatherimg);
        weatherText = (TextView) findView(R.id.toolset_cb_topbar_weathertxt);
        forecastText = (TextView) findView(R.id.toolset_cb_topbar_weatherforcast);
        cityText = (TextView) findView(R.id.toolset_rb_top_weatercity);
        tempText = (TextView) findView(R.id.toolset_cb_middlebar_temp);
        pm25Text = (TextView) findView(R.id.toolset_cb_middlebar_pm25);
    }

    /**
     * The adapter is created on the first load and only handed the new forecast list on any later
     * call.
     */
    private void loadWeather() {
        WeatherInfo weatherInfo = WeatherManager.getInstance().getCachedWeather();
        if (weatherInfo != null) {
            showWeather(weatherInfo);
            List<WeatherInfo.WeatherForcastInfo> forecasts = weatherInfo.forcastInfos;
            if (forecastAdapter == null) {
                forecastAdapter = new WeatherForecastAdapter(getActivity(), forecasts);
                forecastList.setAdapter(forecastAdapter);
            } else
                forecastAdapter.setForecasts(forecasts);
        }
    }

    /**
     * Today's high and low come from the first forecast entry, so forcastInfos needs at least one
     * element or get(0) throws.
     */
    private void showWeather(WeatherInfo weatherInfo) {
        WeatherInfo.WeatherForcastInfo today = weatherInfo.forcastInfos.get(0);
        // smallIconRes is used directly as a drawable resource id.
        final int state = weatherInfo.smallIconRes;
        final String weather = weatherInfo.weather;
        final String currentTemperature = weatherInfo.temp;
        final String hightTemperature = today.dayTemp;
        final String lowTemperature = today.nightTemp;
        final String pm25 = weatherInfo.aqi;
        final String pm25Level = weatherInfo.aqiLevel;

        cityText.setText(weatherInfo.city);
        // The city view is made visible only here, so it appears only once cached weather exists.
        cityText.setVisibility(View.VISIBLE);
        weatherIcon.setImageResource(state);
        weatherText.setText(weather);
        // A low of 3 and a high of 12 give "3° ~ 12°"; the current temperature and the air-quality
        // line use the same formatting, as in "pm2.5 80 Good".
        forecastText.setText(String.format("%s° ~ %s°", lowTemperature, hightTemperature));
        tempText.setText(String.format("%s°", currentTemperature));
        pm25Text.setText(String.format("pm2.5 %s %s", pm25, pm25Level));
    }

}
