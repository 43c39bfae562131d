package com.ixrorio.hsp.util;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC with key and IV derived from the seed (SHA-256: first half key, second half IV), so
 * the same seed and text always give the same hex string; callers compare ciphertexts.
 */
public final class AES128 {

	private AES128() {
	}

	public static String encrypt(String seed, String text) throws Exception {
		// PKCS5 pads to 16-byte blocks. A 5-byte text gives 32 hex digits, and a 16-byte text
		// gives 64.
		return ByteUtil.toHexString(getCipher(Cipher.ENCRYPT_MODE, seed).doFinal(text.getBytes("UTF-8")));
	}

	public static String decrypt(String seed, String encrypted) throws Exception {
		// The input is the hex that encrypt produced. A different seed or altered text makes
		// doFinal throw or yields different text.
		return new String(getCipher(Cipher.DECRYPT_MODE, seed).doFinal(ByteUtil.toBytes(encrypted, 16)), "UTF-8");
	}

	private static Cipher getCipher(int mode, String seed) throws Exception {
		// The same seed always gives the same key and IV. Changing the hash or the split leaves
		// every earlier ciphertext undecryptable.
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(Arrays.copyOfRange(hash, 0, 16), "AES"),
				new IvParameterSpec(Arrays.copyOfRange(hash, 16, 32)));
		return cipher;
	}
}
