/*
 * Sends GET requests and turns their text into objects with Gson, recording how the latest request
 * went in lastStatus. URL pieces come from static helpers: the common params open the query
 * string, and the user and location params append to it. requestText and requestJson never throw;
 * on failure they return null and set lastStatus, and neither resets it to OK.
 */
package com.fennelin.ps.lockscreen.net;

import android.text.TextUtils;
import android.util.Log;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;
import com.fennelin.ls.common.module.common.location.LocationInfo;
import com.fennelin.ls.common.module.common.location.LocationManager;
import com.fennelin.ls.common.module.common.user.UserManager;
import com.fennelin.ps.lockscreen.util.HttpUtil;
import com.fennelin.util.screen.ScreenSize;
import com.fennelin.util.log.Logger;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;

public class NetworkClient {
	/**
	 * Shown callers set this to OK before each request; a stale failure left here would stop
	 * requestJson from parsing even a good reply.
	 */
	public NetStatus lastStatus = NetStatus.OK;
	public static String logTag = Logger.TAG;

	public static String urlEncode(String word) {
		try {
			// A null word becomes an empty value rather than the text "null" in the URL.
			if (word == null) {
				word = "";
			} else {
				word = URLEncoder.encode(word, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return word;
	}

	public String requestText(String url) {
		long t = System.currentTimeMillis();
		String requstString = null;
		try {
			requstString = HttpUtil.fetchString(url);
		} catch (IOException e) {
			// A SocketException maps to NO_NET; every other IOException, including timeouts and
			// unknown hosts, maps to TIME_OUT.
			if (e instanceof SocketException) {
				lastStatus = NetStatus.NO_NET;
			} else if (e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
				lastStatus = NetStatus.TIME_OUT;
			} else {
				lastStatus = NetStatus.TIME_OUT;
			}
		}
		if (AppConfig.AppConstants.debug) {
			Log.d(logTag, lastStatus.name() + " cost " + (System.currentTimeMillis() - t) + " hasResult "
					+ (requstString != null) + " " + url);
		}
		return requstString;
	}

	public static String getLocationParams() {
		LocationInfo mLocationInfo = LocationManager.getInstance().getCachedLocation(AppConfig.getContext());
		if (mLocationInfo == null || TextUtils.isEmpty(mLocationInfo.city)) {
			return "";
		}
		String params = "&city=" + NetworkClient.urlEncode(mLocationInfo.city) + "&lat=" + mLocationInfo.latitude
				+ "&lon=" + mLocationInfo.longitude;
		return params;
	}

	public static String getCommonParams() {
		// This part starts with "?", so it must come right after the base URL; a missing
		// VERSION_CODE sends -1.
		String version = "?appVersion=" + AppConfig.getInt("VERSION_CODE", -1);
		String width = "&width=" + ScreenSize.width;
		String height = "&height=" + ScreenSize.height;
		String tagId = "&tagId=" + AppConfig.AppConstants.tagId;
		return version + width + height + tagId;
	}

	public static String getUserParams() {
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		String udid = "&udid=" + userInfo.udid;
		String userId = "&userId=" + userInfo.userId;
		return udid + userId;
	}

	public <T> T requestJson(String url, Class<T> t) {
		T result = null;
		try {
			String text = requestText(url);
			if (lastStatus == NetStatus.OK) {
				// A fetch that returned no text without throwing counts as SERVER_ERROR.
				if (text == null) {
					lastStatus = NetStatus.SERVER_ERROR;
				} else {
					Gson gson = new Gson();
					result = gson.fromJson(text, t);
				}
			}
		} catch (Exception e) {
			// Gson parse failures and anything else thrown land here as PARSE_ERROR, with a null
			// result.
			lastStatus = NetStatus.PARSE_ERROR;
			e.printStackTrace();
		}
		return result;
	}
}
