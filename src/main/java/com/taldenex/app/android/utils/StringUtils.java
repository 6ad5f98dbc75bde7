/*
 * Display string helpers: trimming with an ellipsis, completing image addresses, converting to
 * full-width characters, and rewriting article images for the detail web view.
 */
package com.taldenex.app.android.utils;

import android.text.TextUtils;

import com.nortenia.sns.WholeData;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class StringUtils {

	/** text cut to max characters with "..." at the end when longer. */
	public static String EllipsisEnd(String text, int max) {
		if (text == null || text.length() <= max) {
			return text;
		}
		// The result is max plus three characters: "abcdef" with max 4 gives "abcd...".
		return text.substring(0, max) + "...";
	}

	/** text cut to max characters by replacing its middle with "..." when longer. */
	public static String EllipsisMiddle(String text, int max) {
		if (text == null || text.length() <= max) {
			return text;
		}
		// The head gets the extra character when max is odd: "abcdefgh" with max 5 keeps 3 in
		// front and 2 at the end, giving "abc...gh".
		int head = (max + 1) / 2;
		return text.substring(0, head) + "..." + text.substring(text.length() - (max - head));
	}

	/** An image address made absolute: a path relative to the image host gets WholeData.imgUrl in front. */
	public static String Judge(String url) {
		if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
			return url == null ? "" : url;
		}
		return WholeData.imgUrl + (url.startsWith("/") ? url.substring(1) : url);
	}

	/** Half-width characters turned into their full-width forms. */
	public static String ToSBC(String text) {
		char[] c = text.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] > 32 && c[i] < 127) {
				// Printable ASCII from 33 to 126 shifts into the full-width block, so 'A' (65)
				// becomes 65313. The space is handled on its own and becomes the ideographic
				// space.
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}

	/**
	 * Rewrites every img of an article body for DetailWebView: the address moves into the id (the
	 * view later points src at the cached file) and a tap opens the picture gallery.
	 */
	public static String ReplaceImgTag(String html) {
		Document doc = Jsoup.parseBodyFragment(html);
		for (Element img : doc.getElementsByTag("img")) {
			String src = img.attr("src");
			// The id is copied before src is removed; an img without src gets an empty id.
			img.attr("id", src);
			img.removeAttr("src");
			// The script calls an object that the page must see under the name androidWebView,
			// passing the original address.
			img.attr("onclick", "androidWebView.openBigPicture(this.id)");
		}
		return doc.body().html();
	}
}
