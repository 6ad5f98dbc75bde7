/*
 * Carries seven string values named for an order (id, image URL, name, price, time, states, count)
 * through plain getters and setters. Nothing is parsed, checked or converted, and every field
 * stays null until its setter runs.
 */
package com.nortenia.sns.structure;

public class OrderObj {
	private String orderId;
	private String imgUrl;
	private String orderName;
	private String orderPrice;
	private String orderTime;
	private String orderStates;
	/**
	 * The field's spelling must match its accessors getOrderConut and setOrderConut, which are the
	 * only way to reach it.
	 */
	private String  orderConut;
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getOrderName() {
		return orderName;
	}
	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}
	public String getOrderPrice() {
		return orderPrice;
	}
	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public String getOrderStates() {
		return orderStates;
	}
	public void setOrderStates(String orderStates) {
		this.orderStates = orderStates;
	}
	public String getOrderConut() {
		return orderConut;
	}
	public void setOrderConut(String orderConut) {
		this.orderConut = orderConut;
	}

}
