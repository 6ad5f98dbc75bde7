package com.nortenia.sns.structure;

/**
 * Holds only the order id, which stays null until assigned.
 */
public class OrderFix {
	// 支付信息
	// 返回参数
	public String _order_id;
}
