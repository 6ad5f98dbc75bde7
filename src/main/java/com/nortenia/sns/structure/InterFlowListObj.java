/*
 * Bean for one list entry: ids, event type, avatar URL, title, description, action, time, sex,
 * location, an unread count and a play-friend state. It also holds a prebuilt SpannableString for
 * styled display. The fields are plain storage; nothing here builds the spannable or keeps it in
 * step with the text fields.
 */
package com.nortenia.sns.structure;

import android.text.SpannableString;

public class InterFlowListObj {
	
	private String listId;//列表的id
	private String event_type;
	private String aid;
	private String imgUrl;//头像Url
	private String listTitle;//电影名称
	private String listDesc;//评论内容
	private String action;//动作
	private String messageid;
	private String time;
	private String sex;
	private String location;
	/**
	 * 0 until setNew_num is called; no bound is enforced, so a negative value is stored as given.
	 */
	private int new_num;
	
	/**
	 * Held by reference, so spans added to the same instance after setSpannableString also show
	 * through getSpannableString.
	 */
	private SpannableString spannableString;
	
	/**
	 * An int state that defaults to 0.
	 */
	private int playFriendState;


	public int getNew_num() {
		return new_num;
	}

	public void setNew_num(int new_num) {
		this.new_num = new_num;
	}

	
	public String getEvent_type() {
		return event_type;
	}

	public void setEvent_type(String event_type) {
		this.event_type = event_type;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public SpannableString getSpannableString() {
		return spannableString;
	}

	public void setSpannableString(SpannableString spannableString) {
		this.spannableString = spannableString;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getMessageid() {
		return messageid;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	public String getListId() {
		return listId;
	}

	/**
	 * Writes listId under the Lit spelling; setLitTitle and setLitDesc below do the same for
	 * listTitle and listDesc, while the getters use the List spelling.
	 */
	public void setLitId(String litId) {
		this.listId = litId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getListTitle() {
		return listTitle;
	}

	public void setLitTitle(String litTitle) {
		this.listTitle = litTitle;
	}

	public String getListDesc() {
		return listDesc;
	}

	public void setLitDesc(String litDesc) {
		this.listDesc = litDesc;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getPlayFriendState() {
		return playFriendState;
	}

	public void setPlayFriendState(int playFriendState) {
		this.playFriendState = playFriendState;
	}
	
	
	
}
