/*
 * Holds cached lists and maps for backgrounds, invites, friends, star-chasing entries and star
 * home page data, with a getter and setter for each. It does no loading, copying or eviction
 * itself. Every field starts as null, and each setter stores the given reference as is. A caller
 * therefore gets back the very collection it set, and changes made through it are seen by every
 * holder of that reference.
 */
package com.nortenia.sns.bean;

import com.taldenex.app.android.bean.SeekStarBean;
import com.taldenex.app.android.bean.StarDetailsBean;
import com.taldenex.app.android.bean.StarLinkBean;
import com.nortenia.sns.structure.BackgroundSetting;
import com.nortenia.sns.structure.FriendsObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class CacheData {
	
	/**
	 * Null until setBackgroundList runs, so readers must check for null before iterating; the same
	 * holds for every other field here.
	 */
	private ArrayList<BackgroundSetting> backgroundList;
	private ArrayList<Invite> InviteLists;
	/**
	 * 通讯录好友
	 */
	private List<FriendsObj> addressBookFriends;
	/**
	 * 微博好友
	 */
	private List<FriendsObj> weiboFriends;
	/**
	 * 我的追星缓存数据
	 */
	private LinkedList<SeekStarBean> myStarchaserCache;
	/**
	 * 加追星缓存数据
	 */
	private LinkedList<SeekStarBean> addStarcherCache;
	/**
	 * 圈子首页商业
	 */
	private HashMap<String, ArrayList<StarLinkBean>> starHomePageEntCache;
	/**
	 * 明星详情
	 */
	private HashMap<String, StarDetailsBean.StarDetails> starHomePageStarDetailsCache;
	
	public ArrayList<BackgroundSetting> getBackgroundList() {
		return backgroundList;
	}
	public void setBackgroundList(ArrayList<BackgroundSetting> backgroundList) {
		this.backgroundList = backgroundList;
	}
	public ArrayList<Invite> getInviteLists() {
		return InviteLists;
	}
	public void setInviteLists(ArrayList<Invite> inviteLists) {
		InviteLists = inviteLists;
	}
	public List<FriendsObj> getAddressBookFriends() {
		return addressBookFriends;
	}
	public void setAddressBookFriends(List<FriendsObj> addressBookFriends) {
		this.addressBookFriends = addressBookFriends;
	}
	public List<FriendsObj> getWeiboFriends() {
		return weiboFriends;
	}
	public void setWeiboFriends(List<FriendsObj> weiboFriends) {
		this.weiboFriends = weiboFriends;
	}
	public LinkedList<SeekStarBean> getMyStarchaserCache() {
		return myStarchaserCache;
	}
	public void setMyStarchaserCache(LinkedList<SeekStarBean> myStarchaserCache) {
		this.myStarchaserCache = myStarchaserCache;
	}
	public LinkedList<SeekStarBean> getAddStarcherCache() {
		return addStarcherCache;
	}
	public void setAddStarcherCache(LinkedList<SeekStarBean> addStarcherCache) {
		this.addStarcherCache = addStarcherCache;
	}
	/**
	 * Keyed by a string; the HashMap is not synchronized, so writes from more than one thread need
	 * outside locking.
	 */
	public HashMap<String, ArrayList<StarLinkBean>> getStarHomePageEntCache() {
		return starHomePageEntCache;
	}
	public void setStarHomePageEntCache(
			HashMap<String, ArrayList<StarLinkBean>> starHomePageEntCache) {
		this.starHomePageEntCache = starHomePageEntCache;
	}
	/**
	 * Returns null, not an empty map, until the setter has been called.
	 */
	public HashMap<String, StarDetailsBean.StarDetails> getStarHomePageStarDetailsCache() {
		return starHomePageStarDetailsCache;
	}
	public void setStarHomePageStarDetailsCache(
			HashMap<String, StarDetailsBean.StarDetails> starHomePageStarDetailsCache) {
		this.starHomePageStarDetailsCache = starHomePageStarDetailsCache;
	}
}
