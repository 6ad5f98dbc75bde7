/*
 * Lists each friend with uid, nick name, head picture, relation and bind_status, all strings;
 * getData() is null when no data list was filled, and an empty list means no friends.
 */
package com.taldenex.app.android.bean;

import java.util.List;

/** The 5021 reply: the Weibo friends with their app account state; bind_status "0" has no account. */
public class WeiboBean {
	private List<WeiboData> data;

	public List<WeiboData> getData() {
		return data;
	}

	public static class WeiboData {
		private String uid;
		private String nick_name;
		private String uhead;
		private String relation;
		private String bind_status;

		public String getUid() {
			return uid;
		}

		public String getNick_name() {
			return nick_name;
		}

		public String getUhead() {
			return uhead;
		}

		public String getRelation() {
			return relation;
		}

		public String getBind_status() {
			return bind_status;
		}
	}
}
