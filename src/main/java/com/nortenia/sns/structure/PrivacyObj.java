/*
 * Holds four int settings behind getters and setters that store and return values unchanged.
 * Nothing limits their range, and each reads 0 until its setter is called.
 */
package com.nortenia.sns.structure;

public class PrivacyObj {
	/**
	 * The accessors add another Set to these names, so getSetAddfriend reads setAddfriend.
	 */
	private int  setAddfriend;
	private int  setGroupInvite;
	private int  setEventVisible;
	private int  setPhotoVisible;
	public int getSetAddfriend() {
		return setAddfriend;
	}
	public void setSetAddfriend(int setAddfriend) {
		this.setAddfriend = setAddfriend;
	}
	public int getSetGroupInvite() {
		return setGroupInvite;
	}
	public void setSetGroupInvite(int setGroupInvite) {
		this.setGroupInvite = setGroupInvite;
	}
	public int getSetEventVisible() {
		return setEventVisible;
	}
	public void setSetEventVisible(int setEventVisible) {
		this.setEventVisible = setEventVisible;
	}
	public int getSetPhotoVisible() {
		return setPhotoVisible;
	}
	public void setSetPhotoVisible(int setPhotoVisible) {
		this.setPhotoVisible = setPhotoVisible;
	}
	
}
