/*
 * Serializable public-field record of a locked-seat order. Order ids, status, buyer contact,
 * amounts, payment and show details are all strings. It also holds a Vector of per-ticket
 * LockSeatTicketItem entries.
 */
package com.nortenia.sns.structure;

import java.io.Serializable;
import java.util.Vector;

public class LockSeat implements Serializable{

	private static final long serialVersionUID = 1L;
	public String _order_id;
	public String _order_no;
	public String _status;
	public String _order_source;
	public String _rank;
	public String _order_type;
	public String _purchase_way;
	public String _real_name;
	public String _mobile;
	/**
	 * Amounts are strings, so totals must be parsed before any arithmetic.
	 */
	public String _total_amount;
	public String _pay_amount;
	public String _add_time;

	public String _PaymentNo;
	public String _ShowSeqNo;
	public String _CinemaId;
	public String _CinemaLinkId;
	public String _PriceList;
	public String _FeeList;
	public String _TicketCount;
	public String _FpLogs;
	public String _PayLogs;
	public String _Payment;
	public String _lock_time; // 锁定额过期时间
	public String _user_id; // 用户id
	public String _send_way; // 配送方式（1促销邮递；2快递；3公司邮递；4换票）
	public String _validation_code;// 检票时验证码
	public String _forbid_print; // 禁止打印标记 ;1为禁止打印“注意：可能导致部分场次无法打印”
	public String _payment_price;// 票价，实际支付金额
	public String _payment_fee;// 订单支付手续费
	public String _payment_type_id;// 支付方式ID
	public String _payment_code;// 支付编号
	public String _showing_source;//1为排期系统，2为内部系统
    public String _trans_id;
    public String _ext_no;
	public String _RandKey;
	
	public String _HallId;
	public String _FilmId;
	public String _SectionId;
	public String _ShowDate;
	public String _ShowTime;
	
	//订单信息
    public Vector<LockSeatTicketItem> _lockSeatTicketItem = new Vector<LockSeatTicketItem>();   
}
