/*
 * Converts byte arrays to Strings using the platform default charset or a named one.
 */
package com.nortenia.sns.util;

public class TextUtil {

	public static String getStr(byte[] body) throws Exception {
		return new String(body);
	}

	public static String getStr(byte[] body, String charEncoding) throws Exception {
		return new String(body, charEncoding);
	}

}
