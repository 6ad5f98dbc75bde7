/*
 * Carries three per-instance text fields that stay empty strings until assigned, plus a shared
 * constant naming a plugin package file.
 */
package com.nortenia.sns.alipay;

public class PartnerConfig {

	/**
	 * 获取商品的类型称 
	 */		public String beforeBodyContent ="";
	/**
	 * 获取商品的介绍 
	 */		public String bodyContent ="";
		/**
	 * 获取商品签名
	 */		public String alipaySign ="";
	
	public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_20120428msp.apk";
	
	
}
