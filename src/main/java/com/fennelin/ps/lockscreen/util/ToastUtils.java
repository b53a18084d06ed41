/*
 * Shows short toasts, including results of network calls in the form "what,reason". The result
 * methods pick the reason in a fixed order: a network status other than OK, then a non-empty
 * server message, then the text ResultCode maps the status code to. All output goes through
 * showToast, which drops the toast for a null context or a finishing Activity.
 */
package com.fennelin.ps.lockscreen.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.fennelin.ls.common.module.bean.CommonResponse;
import com.fennelin.ps.lockscreen.net.NetStatus;

/**
 * Toast提示辅助类
 */
public class ToastUtils {

	/**
	 * 显示提示，context为空或Activity正在结束时不显示
	 */
	public static void showToast(String msg, Context context) {

		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}

		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showResultToast(String what, NetStatus netStatus, int code, Context context) {
		showResultMessageToast(what, netStatus, code, context, null);
	}

	public static void showResponseToast(String what, NetStatus netStatus, Context context, CommonResponse response) {
		if (response != null) {
			showResultMessageToast(what, netStatus, response.status, context, response.msg);
		}
		else {
			// A null response is reported with ResultCode.ERROR and an empty message, so the text
			// comes from that code unless the network status failed.
			showResultMessageToast(what, netStatus, ResultCode.ERROR.code, context, "");
		}
	}

	public static void showResultMessageToast(String what, NetStatus netStatus, int code, Context context, String msg) {

		// 网络错误优先于服务器错误提示
		if (netStatus != null && netStatus != NetStatus.OK) {
			// A non-OK status wins even when msg is set, while a null status counts as OK.
			ToastUtils.showToast(what + "," + netStatus.message, context);
		}
		else if (!TextUtils.isEmpty(msg)) {
			ToastUtils.showToast(what + "," + msg, context);
		}
		else {
			ToastUtils.showToast(what + "," + ResultCode.fromCode(code).message, context);
		}
	}

	public static void showResponseMessage(Context context, CommonResponse response) {
		// response must be non-null here, and no network status is checked, unlike
		// showResponseToast.
		if (!TextUtils.isEmpty(response.msg)) {
			ToastUtils.showToast(response.msg, context);
		}
		else {
			ToastUtils.showToast(ResultCode.fromCode(response.status).message, context);
		}
	}
}
