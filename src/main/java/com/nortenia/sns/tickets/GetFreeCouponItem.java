/*
 * Serializable holder for a free-coupon result: a code defaulting to "-1", a message and a vector
 * of MyCoupon entries.
 */
package com.nortenia.sns.tickets;

import com.nortenia.sns.structure.MyCoupon;

import java.io.Serializable;
import java.util.Vector;

public class GetFreeCouponItem implements Serializable {
	public String code = "-1";
	public String message = "";
	public Vector<MyCoupon> coupons = new Vector<MyCoupon>();

}
