/*
 * Holds a result code and a check message, both starting as empty strings rather than null.
 */
package com.nortenia.sns.alipay;

public class CheckAlipaySign {
	public String code="";
	public String checkMessage="";
}
