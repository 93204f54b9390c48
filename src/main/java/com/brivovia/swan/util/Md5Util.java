/*
 * Hex-encodes the MD5 digest of a string's UTF-8 bytes, always 32 characters long.
 */
package com.brivovia.swan.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	/**
	 * UTF-8 字节的 MD5，大写十六进制
	 */
	public static String MD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// %02X keeps leading zeros, so 0x0A gives "0A", and a negative byte such as -1
				// gives "FF" with no sign.
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Rethrown unchecked so that callers need not declare it.
			throw new IllegalStateException(e);
		}
	}
}
