/*
 * Pairs an int count, set apart from the list, with a MyCoupon Vector that starts empty.
 */
package com.nortenia.sns.structure;

import java.util.Vector;

public class MyCouptonItme {
	public int count;
	public Vector<MyCoupon> _orderItems = new Vector<MyCoupon>();
}
