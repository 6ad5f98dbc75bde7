/*
 * Asks SecurePayService whether it is installed. Nothing is cached, so each call checks again.
 */
package com.nortenia.sns.alipay;

import android.app.Activity;

import stubs.alipay.SecurePayService;

/**
 * 检查支付宝安全支付服务是否可用。
 */
public class MobileSecurePayHelper {

	public MobileSecurePayHelper(Activity context) {
	}

	public boolean detectMobile_sp() {
		return SecurePayService.isInstalled();
	}
}
