/*
 * Defines two integer request codes counted up from a zero base: 1 for pay and 2 for install
 * check.
 */
package com.nortenia.sns.alipay;

public final class AlixId {
	public final static int BASE_ID = 0;
	public final static int RQF_PAY = BASE_ID + 1;
	public final static int RQF_INSTALL_CHECK = BASE_ID + 2;
}
