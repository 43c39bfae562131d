/*
 * Computes MD5 digests of strings and encodes the bytes with ByteUtil.toHexString.
 */
package com.ixrorio.hsp.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest helpers.
 */
public final class SecurityUtil {

	private SecurityUtil() {
	}

	/**
	 * MD5 of the UTF-8 bytes as 32 lowercase hex digits.
	 */
	public static String makeMD5(String text) {
		// Java platforms must provide both MD5 and UTF-8, so neither checked exception is expected
		// and each is rethrown unchecked. A null text throws NullPointerException.
		try {
			return ByteUtil.toHexString(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
