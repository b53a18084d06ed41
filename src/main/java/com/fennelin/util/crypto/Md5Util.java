/*
 * Computes the MD5 digest of a string's bytes (default charset) or of a byte array, and returns it
 * as text produced by ByteEncoder.
 */
package com.fennelin.util.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	public static String md5(String src){
		return md5(src.getBytes());
	}
	public static String md5(byte[] bs){
		String result = "";
		MessageDigest digest;
		try
		{
			byte[] hash;
			digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(bs);
			hash = digest.digest();
			result = ByteEncoder.encode(hash);

		} catch (NoSuchAlgorithmException e)
		{
		}
		// If MD5 is unavailable, the exception is swallowed and the initial result is returned.
		return result;
	}
}
