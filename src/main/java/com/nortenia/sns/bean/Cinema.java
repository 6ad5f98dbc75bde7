/*
 * Plain data for one cinema in a city, as listed by CirclesChooseCinemaListAdapter. Every field is
 * a String, including minprice, which is shown as text.
 */
package com.nortenia.sns.bean;

/**
 * 影院（圈子选影院）
 */
public class Cinema {
	private String aid;
	private String cinemaid;
	private String name;
	private String tel;
	private String address;
	/**
	 * Lowest price as text; a null or empty value makes the cinema list show no price.
	 */
	private String minprice;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getCinemaid() {
		return cinemaid;
	}

	public void setCinemaid(String cinemaid) {
		this.cinemaid = cinemaid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMinprice() {
		return minprice;
	}

	public void setMinprice(String minprice) {
		this.minprice = minprice;
	}
}
