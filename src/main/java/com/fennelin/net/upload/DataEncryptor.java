/*
 * Turns report text into the exact bytes handed to the upload.
 */
package com.fennelin.net.upload;

import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 上报数据的编码：UTF-8字节再做Base64（NO_WRAP），服务端按相同方式解码
 */
public class DataEncryptor {

	public static byte[] encrypt(Context context, String data) {
		try {
			// NO_WRAP keeps the output on one line. A null data string throws NullPointerException
			// here.
			return Base64.encode(data.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			CommonUtil.logException(DataEncryptor.class.getName() + "-encrypt", "", e);
			// Java guarantees UTF-8 support, so this empty result is not expected to occur.
			return new byte[0];
		}
	}
}
