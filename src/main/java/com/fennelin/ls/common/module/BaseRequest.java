/*
 * Base for HTTP API requests: a subclass builds its full URL from an endpoint plus the query
 * helpers here, then execute fetches it and hands the raw reply to the subclass's parseResponse.
 * Device and app values are read from AppConfig into fields when the object is created. This
 * happens before any subclass constructor body runs, so subclass constructors may call the
 * builders. execute turns each failure into an ApiException: a network error when the call throws,
 * no data when the result is null, and a parse error when parsing throws.
 */
package com.fennelin.ls.common.module;

import android.content.Context;
import android.text.TextUtils;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.constant.HttpMethod;
import com.fennelin.ls.common.exception.ApiException;
import com.fennelin.ls.common.http.HttpUtil;
import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;
import com.fennelin.ls.common.module.common.location.LocationInfo;
import com.fennelin.ls.common.module.common.location.LocationManager;
import com.fennelin.ls.common.module.common.user.UserManager;
import com.fennelin.util.log.Logger;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;

import org.json.JSONException;

public abstract class BaseRequest {
    protected Context context = AppConfig.getContext();
    /**
     * 资源来源，-1即获取不到tagId
     */
    protected int tagId = AppConfig.getInt("TAGID", -1);
    /**
     * 唯一标识
     */
    protected String udid = AppConfig.getString("UDID");
    /**
     * 应用版本号
     */
    protected int versionCode = AppConfig.getInt("VERSION_CODE", -1);
    /**
     * 应用版本名称
     */
    protected String versionName = AppConfig.getString("VERSION_NAME");
    /**
     * 应用宽度
     */
    protected int screenWidth = AppConfig.getInt("SCREEN_WIDTH", -1);
    /**
     * 应用高度
     */
    protected int screenHeight = AppConfig.getInt("SCREEN_HEIGHT", -1);
    /**
     * 应用渠道
     */
    protected String umengChannel = AppConfig.getString("UMENG_CHANNEL");
    /**
     * 接口路径
     */
    protected String url;

    /**
     * 构建通用参数
     * 
     * @return
     */
    public String buildBaseParams() {
        // Must come first after the endpoint path because it opens the query with '?', while the
        // other builders start with '&'. Config values that are missing appear as -1.
        StringBuilder url = new StringBuilder();
        url.append("?appVersion=").append(versionCode);
        url.append("&width=").append(screenWidth);
        url.append("&height=").append(screenHeight);
        url.append("&tagId=").append(tagId);
        return url.toString();
    }

    /**
     * 构建城市参数
     * 
     * @return
     */
    protected String buildCityParam() {
        // Uses only a cached location. With no cache or an empty city the method returns an empty
        // string, so the request goes out without city, lat and lon.
        LocationInfo loc = LocationManager.getInstance().getCachedLocation(context);
        if (loc != null && !TextUtils.isEmpty(loc.city)) {
            return "&city=" + encodeUtf8(loc.city) + "&lat=" + loc.latitude + "&lon=" + loc.longitude;
        }
        return "";
    }

    /**
     * 用户参数
     * 
     * @return
     */
    protected String buildUserParam() {
        StringBuilder builder = new StringBuilder();
        // Expects getUserInfo to return a non-null UserInfo. Both values are appended as they are,
        // not passed through encodeUtf8.
        UserInfo info = UserManager.getInstance().getUserInfo();
        builder.append("&udid=").append(info.udid);
        builder.append("&userId=").append(info.userId);
        return builder.toString();
    }

    /**
     * 对中文进行utf8编码.
     * 
     * @param str
     * @return
     */
    protected String encodeUtf8(String str) {
        // Null or empty input and an encoding failure all give an empty string. Otherwise form
        // encoding applies, so "a b" becomes "a+b" and non-ASCII characters become %XX byte
        // escapes.
        if (!TextUtils.isEmpty(str)) {
            try {
                return URLEncoder.encode(str, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    protected <T> T parseJson(Object result, Class<T> cls) {
        // result must be a String. Any other type throws, and execute reports that as a parse
        // error.
        return new Gson().fromJson((String) result, cls);
    }

    /**
     * 执行Http请求.
     * 
     * @param method
     * @return
     * @throws ApiException
     */
    public Object execute(HttpMethod method) throws ApiException {
        String url = getUrl();
        Logger.debug(" 请求服务器接口为 " +url);
        Object result = null;
        
        //网络错误
        try {
            // Any method other than GET goes through postRequest. The base version returns null,
            // so a POST on a subclass that does not override it ends in noData.
            if (method == HttpMethod.GET) {
                result = getRequest(url);
                Logger.debug("handleGet result=" + result);
            } else {
                result = postRequest(url);
                Logger.debug("handlePost result=" + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw ApiException.networkError();
        }
        //服务器错误
        if(result == null){
            throw ApiException.noData();
        }
        //处理返回的错误数据
        try {
            // Exceptions from parseResponse, including a non-String result reaching parseJson,
            // become parseError. A null returned by parseResponse is passed back as is.
            return parseResponse(result);
        } catch (Exception e) {
           throw ApiException.parseError();
        }
    }

    /**
     * Post请求.
     * 
     * @param url
     * @return
     */
    protected Object postRequest(String url) {
        return null;
    }

    /**
     * Get请求.
     * 
     * @param url
     * @return
     * @throws UnsupportedEncodingException
     */
    protected Object getRequest(String url) throws UnsupportedEncodingException {
        return HttpUtil.fetchString(url);
    }

    /**
     * 得到请求url.
     * 
     * @return
     */
    protected abstract String getUrl();

    /**
     * 解析json数据.
     * 
     * @return
     * @throws JSONException
     * @throws ParseException
     */
    protected abstract Object parseResponse(Object response) throws ParseException, JSONException;
}
