/*
 * Holds _code, _message and _op as public strings, all null after construction.
 */
package com.nortenia.sns.structure;

public class SetCoupon {
/**
 * 绑定优惠券
 */
	
	public SetCoupon()
	{
		
	}

	public String _code, _message, _op;
}
