/*
 * Turns Chinese text into pinyin with pinyin4j, one character at a time. convert sets up a
 * lower-case, toneless format, and the two public methods differ only in keeping the whole
 * syllable or just its first letter.
 */
package com.taldenex.app.android.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtil {

	/** Lower-case toneless pinyin of the Chinese characters in text; other characters are kept. */
	public static String getPinYin(String text) {
		return convert(text, false);
	}

	/** The first letter of each character's pinyin (other characters kept), e.g. "北京" gives "bj". */
	public static String getPinYinHead(String text) {
		return convert(text, true);
	}

	private static String convert(String text, boolean headOnly) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] py = null;
			try {
				py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// not reached: the format above is a valid combination
			}
			// Characters with no pinyin, such as digits or Latin letters, come back null and are
			// copied unchanged. A character with several readings uses only its first, so "北京1"
			// gives "beijing1".
			if (py != null && py.length > 0) {
				sb.append(headOnly ? py[0].substring(0, 1) : py[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
