/*
 * An enum of share content types; its only constant is text.
 */
package com.fennelin.share.data;

/**
 * 分享内容的类型（ShareInfo的contentType取其name()）
 */
public enum ContentType {
	text
}
