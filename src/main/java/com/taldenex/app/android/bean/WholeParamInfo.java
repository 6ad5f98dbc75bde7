/*
 * One mutable holder shared across the app: the setters store values as given, with no checks, and
 * every field reads as null, 0 or false until its setter has run. Some values, such as
 * packageName, versionCode, uid, phoneVersionInt, loginMobile and bindMobile, have only a setter
 * here, so they can be written but not read back through this class.
 */
package com.taldenex.app.android.bean;

import android.app.NotificationManager;

/** Device and app facts gathered at start (SnsApp.initWhole) plus a few app-wide flags. */
public class WholeParamInfo {
	private String packageName;
	private int versionCode;
	private String versionName;
	private String macAddress;
	private int phoneVersionInt;
	/**
	 * Plain long with no unit stated here; the setter keeps whatever number the caller passes.
	 */
	private long totalMem;
	/**
	 * Read by AppConstant.SC() as the sc part of share URLs, so a null channel gives a null sc.
	 */
	private String channel;
	private int uid;
	private String IMEI;
	private String sim;
	/**
	 * A reference to the system notification service, which lets code holding this object but no
	 * Context post or cancel notifications.
	 */
	private NotificationManager notificationManager;
	private boolean isloadLocalData;
	private boolean friend;
	private boolean insertData;
	private boolean mobilePhone;
	private boolean userRegister;
	private boolean loginMobile;
	private boolean bindMobile;
	/**
	 * The setter accepts any int, negative ones included; nothing here keeps it at or above 0.
	 */
	private int unReadDynamicCount;

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public void setPhoneVersionInt(int phoneVersionInt) {
		this.phoneVersionInt = phoneVersionInt;
	}

	public long getTotalMem() {
		return totalMem;
	}

	public void setTotalMem(long totalMem) {
		this.totalMem = totalMem;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getIMEI() {
		return IMEI;
	}

	public void setIMEI(String IMEI) {
		this.IMEI = IMEI;
	}

	public String getSim() {
		return sim;
	}

	public void setSim(String sim) {
		this.sim = sim;
	}

	public NotificationManager getNotificationManager() {
		return notificationManager;
	}

	public void setNotificationManager(NotificationManager notificationManager) {
		this.notificationManager = notificationManager;
	}

	/**
	 * The getter keeps the field's own name, hence the doubled "Is".
	 */
	public boolean isIsloadLocalData() {
		return isloadLocalData;
	}

	public void setIsloadLocalData(boolean isloadLocalData) {
		this.isloadLocalData = isloadLocalData;
	}

	public boolean isFriend() {
		return friend;
	}

	public void setFriend(boolean friend) {
		this.friend = friend;
	}

	public boolean isInsertData() {
		return insertData;
	}

	public void setInsertData(boolean insertData) {
		this.insertData = insertData;
	}

	public boolean isMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(boolean mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public boolean isUserRegister() {
		return userRegister;
	}

	public void setUserRegister(boolean userRegister) {
		this.userRegister = userRegister;
	}

	public void setLoginMobile(boolean loginMobile) {
		this.loginMobile = loginMobile;
	}

	public void setBindMobile(boolean bindMobile) {
		this.bindMobile = bindMobile;
	}

	public int getUnReadDynamicCount() {
		return unReadDynamicCount;
	}

	public void setUnReadDynamicCount(int unReadDynamicCount) {
		this.unReadDynamicCount = unReadDynamicCount;
	}
}
