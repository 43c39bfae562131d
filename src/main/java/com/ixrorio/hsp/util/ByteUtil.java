package com.ixrorio.hsp.util;

import java.util.Vector;

/**
 * Byte array helpers; multi-byte values are big-endian.
 */
public final class ByteUtil {

	private ByteUtil() {
	}

	public static int getInt(byte[] data, int offset) {
		// The & 0xff stops a negative byte from spreading its sign: {0xff, 0, 0, 1} gives
		// 0xff000001.
		return ((data[offset] & 0xff) << 24) | ((data[offset + 1] & 0xff) << 16)
				| ((data[offset + 2] & 0xff) << 8) | (data[offset + 3] & 0xff);
	}

	public static long getLong(byte[] data, int offset) {
		// The low int is masked so that its sign does not fill the upper 32 bits.
		return ((long) getInt(data, offset) << 32) | (getInt(data, offset + 4) & 0xffffffffL);
	}

	public static Vector<Byte> toVector(byte[] data) {
		Vector<Byte> result = new Vector<Byte>(data.length);
		for (byte b : data) {
			result.add(b);
		}
		return result;
	}

	/**
	 * Parses two digits of the given radix per byte, e.g. toBytes("0aff", 16) gives {0x0a, 0xff}.
	 */
	public static byte[] toBytes(String text, int radix) {
		// With an odd length, the last digit is ignored. A digit outside the radix throws
		// NumberFormatException. "ff" parses to 255 and is stored as -1.
		byte[] result = new byte[text.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), radix);
		}
		return result;
	}

	public static byte[] toByte(Vector<?> data) {
		byte[] result = new byte[data.size()];
		for (int i = 0; i < result.length; i++) {
			// Every element must be a Number; anything else throws ClassCastException.
			result[i] = ((Number) data.get(i)).byteValue();
		}
		return result;
	}

	/**
	 * Two lowercase hex digits per byte; the inverse of toBytes(text, 16).
	 */
	public static String toHexString(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			// Always two digits, so 10 prints "0a".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
