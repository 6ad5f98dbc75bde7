/*
 * Serializable holder for a coupon query result: a code string defaulting to "-1", two info
 * strings and a vector of coupon items.
 */
package com.nortenia.sns.tickets;

import java.io.Serializable;
import java.util.Vector;

public class GetCoupons implements Serializable {
	public String code = "-1";
	public String info_list = "";
	public String order_info = "";
	public Vector<GetCouponItem> couponItems = new Vector<GetCouponItem>();
}
