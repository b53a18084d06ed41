package com.fennelin.util.crypto;

/**
 * Writes bytes as lower-case hex, two digits a byte.
 */
public class ByteEncoder {
	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	public static String encode(byte[] bs) {
		char[] out = new char[bs.length * 2];
		for (int i = 0; i < bs.length; i++) {
			out[i * 2] = DIGITS[(bs[i] >> 4) & 0x0f];
			out[i * 2 + 1] = DIGITS[bs[i] & 0x0f];
		}
		return new String(out);
	}
}
