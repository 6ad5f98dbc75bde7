/*
 * Encrypts a string into authcode form. Keys are derived by MD5 from the shared key, and a random
 * four-character keyc is drawn on each call. An RC4 keystream built from keya and keyc is XORed
 * over a checksummed copy of the source, and keyc is prepended to the Base64 result.
 */
package com.nortenia.sns.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

/**
 * The Discuz/UCenter "authcode" stream cipher the ticket service expects for card data
 * (Operation.doPayChinaPnr). Only ENCODE is used by the app.
 */
public class DiscuzAuthcode {
	private static final int CKEY_LENGTH = 4;

	public String uc_authcode(String source, String operation, String key) {
		if (!"ENCODE".equals(operation))
			throw new IllegalArgumentException(operation);
		String k = md5(key);
		String keya = md5(k.substring(0, 16));
		String keyb = md5(k.substring(16, 32));
		String md5time = md5(String.valueOf(System.nanoTime()));
		// The last 4 hex characters of an MD5 of the current nanosecond time, so encrypting the
		// same source twice gives different output.
		String keyc = md5time.substring(32 - CKEY_LENGTH);
		byte[] cryptkey = (keya + md5(keya + keyc)).getBytes(StandardCharsets.UTF_8);
		// Plaintext layout: a 10-character prefix, then the first 16 hex characters of MD5(source
		// + keyb), then the source, all as UTF-8.
		byte[] data = ("0000000000" + md5(source + keyb).substring(0, 16) + source).getBytes(StandardCharsets.UTF_8);

		int[] box = new int[256];
		for (int i = 0; i < 256; i++)
			box[i] = i;
		// RC4 key scheduling over the 64-byte cryptkey (two 32-character hex digests), so i % 64
		// cycles the key four times across the 256 slots.
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + box[i] + (cryptkey[i % cryptkey.length] & 0xff)) % 256;
			int t = box[i];
			box[i] = box[j];
			box[j] = t;
		}
		byte[] result = new byte[data.length];
		for (int n = 0, a = 0, j = 0; n < data.length; n++) {
			a = (a + 1) % 256;
			j = (j + box[a]) % 256;
			int t = box[a];
			box[a] = box[j];
			box[j] = t;
			result[n] = (byte) (data[n] ^ box[(box[a] + box[j]) % 256]);
		}
		// Padding is stripped, e.g. 28 result bytes (a 2-byte source) encode to 40 characters
		// ending in "==", leaving 38.
		return keyc + Base64.getEncoder().encodeToString(result).replace("=", "");
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
