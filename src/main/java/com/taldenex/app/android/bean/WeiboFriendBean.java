/*
 * Holds the reply's users list; a user's id is a long, unlike the string ids of the app's own
 * beans, and getUsers() is null when no list was filled.
 */
package com.taldenex.app.android.bean;

import java.util.ArrayList;

/** Sina's friendships/friends/bilateral reply {users:[{id, name, profile_image_url}]}. */
public class WeiboFriendBean {
	private ArrayList<User> users;

	public ArrayList<User> getUsers() {
		return users;
	}

	public static class User {
		private long id;
		private String name;
		private String profile_image_url;

		public long getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getProfile_image_url() {
			return profile_image_url;
		}
	}
}
