/*
 * Immutable triple of a friend's uid, head picture and nick name; the fields are final and have no
 * getters, so they can be read only by reflection, as a serializer does.
 */
package com.taldenex.app.android.bean;

/** A Weibo friend as sent to the server in 5021's oauth_list. */
public class TaldenexWeiboFriendBean {
	private final String oauth_uid;
	private final String uhead;
	private final String nick_name;

	public TaldenexWeiboFriendBean(String oauth_uid, String uhead, String nick_name) {
		this.oauth_uid = oauth_uid;
		this.uhead = uhead;
		this.nick_name = nick_name;
	}
}
