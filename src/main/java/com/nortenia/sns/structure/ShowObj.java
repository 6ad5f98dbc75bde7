/*
 * Stores eight string values behind accessors that use Show names and map to differently named
 * fields. getShowUrl reads imgUrl, getShowStatus reads product_status_name, getShowStartDate reads
 * start_date, and getShowId reads id. No value is checked or converted.
 */
package com.nortenia.sns.structure;

public class ShowObj {
	private String id;
	private String name;
	private String imgUrl;
	private String description;
	private String product_status_name; //状态
	private String price; //价格
	private String venue; //场馆名称
	private String start_date; //开始时间
	
	public String getShowId() {
		return id;
	}
	public void setShowId(String id) {
		this.id = id;
	}
	public String getShowName() {
		return name;
	}
	public void setShowName(String name) {
		this.name = name;
	}
	public String getShowUrl() {
		return imgUrl;
	}
	public void setShowUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getShowDescription() {
		return description;
	}
	public void setShowDescription(String description) {
		this.description = description;
	}
	/**
	 * Status, price, venue and start date come back as the exact text that was set, so callers
	 * must do any number or date formatting.
	 */
	public String getShowStatus() {
		return product_status_name;
	}
	public void setShowStatus(String product_status_name) {
		this.product_status_name = product_status_name;
	}
	public String getShowPrice() {
		return price;
	}
	public void setShowPrice(String price) {
		this.price = price;
	}
	public String getShowVenue() {
		return venue;
	}
	public void setShowVenue(String venue) {
		this.venue = venue;
	}
	public String getShowStartDate() {
		return start_date;
	}
	public void setShowStartDate(String start_date) {
		this.start_date = start_date;
	}
}
