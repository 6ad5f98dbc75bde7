/*
 * Holds a cancel-coupon reply: code "1" means success, and the default "-1" counts as failure.
 */
package com.nortenia.sns.tickets;

// 取消优惠券的对象
public class UseCouponsObj {
    public String code = "-1";
    public String message = "";
    public String order_id = "0";
    public String order_no = "";
    // 优惠的验证码
    public String validation_code = "";
}
