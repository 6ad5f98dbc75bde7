/*
 * Plain record of one album photo. savepath is the URL that CirclesPhotoAdapter loads for the
 * photo's grid cell and also uses as that cell's tag.
 */
package com.nortenia.sns.bean;

/**
 * 圈子相册中的照片
 */
public class Photo {
	private String photo_id;
	private String uid;
	private String savepath;

	public String getPhoto_id() {
		return photo_id;
	}

	public void setPhoto_id(String photo_id) {
		this.photo_id = photo_id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSavepath() {
		return savepath;
	}

	public void setSavepath(String savepath) {
		this.savepath = savepath;
	}
}
