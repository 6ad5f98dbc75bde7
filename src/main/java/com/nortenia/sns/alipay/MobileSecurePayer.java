/*
 * Runs the blocking pay call on a new thread and posts its result string to the given Handler, so
 * the reply arrives on that Handler's thread.
 */
package com.nortenia.sns.alipay;

import android.app.Activity;
import android.os.Handler;

import stubs.alipay.SecurePayService;

/**
 * 调用支付宝安全支付服务。结果字符串（resultStatus={..};memo={..};result={..}）以 what 发回 callback。
 */
public class MobileSecurePayer {

	/** 已发起支付时返回 true */
	public boolean pay(final String orderInfo, final Handler callback, final int what, Activity activity) {
		new Thread() {
			@Override
			public void run() {
				String result = SecurePayService.pay(orderInfo);
				callback.sendMessage(callback.obtainMessage(what, result));
			}
		}.start();
		return true;
	}
}
