/*
 * Holds the parsed order items, with a count that OrderAnalysis keeps alongside them.
 */
package com.nortenia.sns.more.order;

import java.util.Vector;

public class Order {
	public Vector<OrderItem> _orderItems=new Vector<OrderItem>();
	public int _count;
}
