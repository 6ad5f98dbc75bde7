/*
 * Mutable session holder whose string fields start as empty strings rather than null, so callers
 * can test them with isEmpty() before sign-in; the counters and flags start at 0 and false.
 */
package com.taldenex.app.android.bean;

/** The signed-in user's session, held by SnsApp. */
public class LoginToken {
	/**
	 * Empty until sign-in; none of the setters check their argument, so a setter given null stores
	 * null.
	 */
	private String userId = "";
	private String loginCode = "";
	private String userAuth = "";
	private String nickName = "";
	private String loginType = "";
	private String userEmail = "";
	/**
	 * Plain counter with no range check; the setter stores whatever is passed, negative values
	 * included.
	 */
	private int userStarCount;
	private boolean refreshWater;
	private boolean updateForBackStar;
	private int tabOneIndex;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLoginCode() {
		return loginCode;
	}

	public void setLoginCode(String loginCode) {
		this.loginCode = loginCode;
	}

	public String getUserAuth() {
		return userAuth;
	}

	public void setUserAuth(String userAuth) {
		this.userAuth = userAuth;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public int getUserStarCount() {
		return userStarCount;
	}

	public void setUserStarCount(int userStarCount) {
		this.userStarCount = userStarCount;
	}

	public boolean isRefreshWater() {
		return refreshWater;
	}

	/**
	 * The flag stays set until setRefreshWater(false) is called; reading it does not clear it.
	 */
	public void setRefreshWater(boolean refreshWater) {
		this.refreshWater = refreshWater;
	}

	public void setUpdateForBackStar(boolean updateForBackStar) {
		this.updateForBackStar = updateForBackStar;
	}

	public void setTabOneIndex(int tabOneIndex) {
		this.tabOneIndex = tabOneIndex;
	}
}
