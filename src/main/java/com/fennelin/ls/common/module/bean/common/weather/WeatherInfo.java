/*
 * Holds one city's current weather readings as strings together with a list of forecast entries;
 * it has no methods, so every field is set and read directly by other code.
 */
package com.fennelin.ls.common.module.bean.common.weather;

import java.util.List;

public class WeatherInfo {
	public String city;
	public String temp;
	public String humidity;
	public String icon;
	public String weather;
	public String aqi;
	public String aqiLevel;
	public String week;
	public String releaseTime;
	public int bigIconRes;
	public int smallIconRes;
	public List<WeatherForcastInfo> forcastInfos;

	/**
	 * Each forecast entry keeps separate day and night values for weather, icon, temperature and
	 * wind, plus int fields that stay 0 until set.
	 */
	public static class WeatherForcastInfo {
		public String week;
		public String nightWeather;
		public String dayWeather;
		public String nightIcon;
		public String dayIcon;
		public String nightTemp;
		public String dayTemp;
		public String nightWindDirection;
		public String dayWindDirection;
		public String nightWindPower;
		public String dayWindPower;

		public int dayBigIconRes;
		public int nightBigIconRes;
		public int daySamllIconRes;
		public int nightSmallIconRes;
	}
}
