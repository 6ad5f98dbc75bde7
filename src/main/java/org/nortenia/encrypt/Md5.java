/*
 * Hashes a string's bytes with MD5 and returns the digest as base-16 text of a positive
 * BigInteger; if hashing throws, the input is returned unchanged.
 */
package org.nortenia.encrypt;

import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5 {
	public static String makeMD5(String password) {
		MessageDigest md;
		String string = password;
		try {
			md = MessageDigest.getInstance("MD5");
			md.update(password.getBytes());
			byte[] temp = md.digest();
			BigInteger bigInt = new BigInteger(1, temp);
			string = bigInt.toString(16);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
	}
}
