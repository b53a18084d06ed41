/*
 * Adapts a list of forecast entries to rows showing the weekday, a day-weather icon, the day
 * weather text and a night-to-day temperature range. A null list, whether given to the constructor
 * or to setForecasts, is replaced by an empty one, so getCount returns 0. setForecasts also tells
 * the list to redraw.
 */
package com.fennelin.plugin.lockscreen.ui.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.ls.common.module.bean.common.weather.WeatherInfo.WeatherForcastInfo;
import com.fennelin.ls.library.R;

import java.util.ArrayList;
import java.util.List;

public final class WeatherForecastAdapter extends BaseAdapter {
    private Context context;
    private List<WeatherForcastInfo> forecasts;
    /**
     * One holder field shared by all getView calls; it is reassigned on each call and only valid
     * during that call.
     */
    private WeatherViewHolder holder;

    public WeatherForecastAdapter(Context ctx, List<WeatherForcastInfo> list) {
        context = ctx;
        forecasts = list;
        ensureList();
    }

    public void setForecasts(List<WeatherForcastInfo> forecasts) {
        // The new list is kept by reference, not copied.
        this.forecasts = forecasts;

        ensureList();
        notifyDataSetChanged();
    }

    private void ensureList() {
        if (forecasts == null) forecasts = new ArrayList<WeatherForcastInfo>();
    }

    @Override
    public int getCount() {
        return forecasts.size();
    }

    @Override
    public Object getItem(int position) {
        return getForecast(position);
    }

    public WeatherForcastInfo getForecast(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return forecasts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new WeatherViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.plugin_weather_list_item, null);
            holder.week = (TextView) convertView.findViewById(R.id.weather_item_week);
            holder.weatherIcon = (ImageView) convertView.findViewById(R.id.weather_item_img);
            holder.weatherText = (TextView) convertView.findViewById(R.id.weather_item_weather);
            holder.forecastText = (TextView) convertView.findViewById(R.id.weather_item_forcast);
            convertView.setTag(holder);
        } else {
            holder = (WeatherViewHolder) convertView.getTag();
        }

        WeatherForcastInfo weatherForcast = getForecast(position);
        holder.week.setText(weatherForcast.week);
        // daySamllIconRes is used directly as a drawable resource id.
        holder.weatherIcon.setImageResource(weatherForcast.daySamllIconRes);
        holder.weatherText.setText(weatherForcast.dayWeather);
        // Night temperature comes first: nightTemp 12 and dayTemp 20 give "12° ~ 20°", and a null
        // value prints as "null".
        holder.forecastText.setText(String.format("%s°" + " ~ " + "%s°", weatherForcast.nightTemp, weatherForcast.dayTemp));

        return convertView;
    }

    private final class WeatherViewHolder {
        private TextView week;
        private ImageView weatherIcon;
        private TextView weatherText;
        private TextView forecastText;
    }


}
