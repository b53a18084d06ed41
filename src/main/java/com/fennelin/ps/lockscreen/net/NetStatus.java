/*
 * Outcome of the last network call, each with a user-facing message; the last three failures share
 * one message.
 */
package com.fennelin.ps.lockscreen.net;

public enum NetStatus {
	OK("服务正常"), NO_NET("网络异常,请检查网络"), TIME_OUT("网络不给力,请重试"), SERVER_ERROR("服务异常,请稍后再试"), NO_DATA(
			"服务异常,请稍后再试"), PARSE_ERROR("服务异常,请稍后再试");

	public final String message;

	private NetStatus(String message) {
		this.message = message;
	}
}
