/*
 * Holds the share text, invite link and picture URL under data, all strings; getData() returns
 * null when no data object was filled.
 */
package com.taldenex.app.android.bean;

/** The 9007 reply {data:{content, invite_url, litpic}}: text and picture for a Weibo post. */
public class WeiboShareTextBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String content;
		private String invite_url;
		private String litpic;

		public String getContent() {
			return content;
		}

		public String getInvite_url() {
			return invite_url;
		}

		public String getLitpic() {
			return litpic;
		}
	}
}
