/*
 * Turns keys or raw bytes into Base64 text in a given charset and decodes Base64 text back to
 * bytes. main prints an encoded sample.
 */
package com.drarara.kit.vcs.utils;

import com.belsatra.repository.utils.Base64;

import java.io.UnsupportedEncodingException;
import java.security.Key;

public class Base64Util {
	
	public static String encode(Key key, String charset) {
		byte[] bytes = key.getEncoded();
		return encode(bytes, charset);
	}

	/**
	 * If the charset is not supported, the stack trace is printed and null is returned.
	 */
	public static String encode(byte[] bytes, String charset) {
		String str = null;
		byte[] retArr = Base64.encode(bytes);
		try {
			str = new String(retArr, charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}

	public static byte[] decode(String key) {
		return Base64.decode(key);
	}

	public static void main(String[] args) throws UnsupportedEncodingException {
		String str = Base64Util.encode("Hello RSA".getBytes("utf-8"), "utf-8");
		System.out.println(str);
	}
}
