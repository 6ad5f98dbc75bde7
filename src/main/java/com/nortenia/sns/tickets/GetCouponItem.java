/*
 * Serializable holder for one coupon record, with public string fields and a getter and setter
 * pair for each.
 */
package com.nortenia.sns.tickets;

import java.io.Serializable;

public class GetCouponItem implements Serializable {

	/**
	 * Fixed version id that Java serialization checks when reading stored objects of this class
	 * back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * GetCouponHander fills only _info_id, _serial_number, _used_value and _used_amount; it sets
	 * none of the other fields.
	 */
	public String _info_id;
	public String _serial_number;
	public String _type_id;
	public String _used_value;
	public String _unit;
	public String _used_amount;
	public String _sale_value;
	public String _order_no;
	public String _user_id;
	public String _is_used;
	public String _add_time;
	public String _remain_value;
    /**
     * Separate from GetCoupons.code, which the handler sets from the code element; the handler
     * never sets this per-item field.
     */
    public String code;

	public GetCouponItem() {
	}

	public String get_info_id() {
		return _info_id;
	}

	public void set_info_id(String _info_id) {
		this._info_id = _info_id;
	}

	public String get_serial_number() {
		return _serial_number;
	}

	public void set_serial_number(String _serial_number) {
		this._serial_number = _serial_number;
	}

	public String get_type_id() {
		return _type_id;
	}

	public void set_type_id(String _type_id) {
		this._type_id = _type_id;
	}

	public String get_used_value() {
		return _used_value;
	}

	public void set_used_value(String _used_value) {
		this._used_value = _used_value;
	}

	public String get_unit() {
		return _unit;
	}

	public void set_unit(String _unit) {
		this._unit = _unit;
	}

	public String get_used_amount() {
		return _used_amount;
	}

	public void set_used_amount(String _used_amount) {
		this._used_amount = _used_amount;
	}

	public String get_sale_value() {
		return _sale_value;
	}

	public void set_sale_value(String _sale_value) {
		this._sale_value = _sale_value;
	}

	public String get_order_no() {
		return _order_no;
	}

	public void set_order_no(String _order_no) {
		this._order_no = _order_no;
	}

	public String get_user_id() {
		return _user_id;
	}

	public void set_user_id(String _user_id) {
		this._user_id = _user_id;
	}

	public String get_is_used() {
		return _is_used;
	}

	public void set_is_used(String _is_used) {
		this._is_used = _is_used;
	}

	public String get_add_time() {
		return _add_time;
	}

	public void set_add_time(String _add_time) {
		this._add_time = _add_time;
	}

	public String get_remain_value() {
		return _remain_value;
	}

	public void set_remain_value(String _remain_value) {
		this._remain_value = _remain_value;
	}
    public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
