/*
 * Holds one order as plain string fields plus its list of ticket items. The SAX handlers in this
 * package fill the fields straight from element text, so every value is the trimmed text of its
 * element, or null when that element was absent. Nothing here parses or checks the values.
 */
package com.nortenia.sns.more.order;

import java.io.Serializable;
import java.util.Vector;

public class OrderItem implements Serializable {
	/**
	 * Fixed serialization version; OrderItemTicketItem is Serializable too, so the ticket vector
	 * can be written out with the order.
	 */
	private static final long serialVersionUID = 1L;

	public OrderItem(){
		// Created up front so OrderItemAnalysis can append tickets without a null check; an order
		// without tickets keeps an empty vector.
		_orderItemTicketItems=new Vector<OrderItemTicketItem>();
	}
	/**
	 * 订单编号
	 */
	public String _order_id;
	
	public String _order_type;
	/***
	 * 订单金额
	 */
	public String _total_amount;
	
	/***
	 * 电影票数量
	 */
	public String _TicketCount;
	
	/***
	 * 添加时间
	 */
	public String _add_time;
	
	/***
	 * 锁定时间
	 */
	public String _lock_time;
	
	/***
	 * 网上订单编号
	 */
	public String _order_no;	
	
	public String _user_id;	
	
	/***
	 * 用户等级
	 */
	public String _rank;	
	
	/***
	 * 手机号
	 */
	public String _mobile;	
	
	/***
	 * 取票方式
	 */
	public String _send_way;		
	
	/***
	 * 支付ID
	 */
	public String _payment_type_id;
	
	/***
	 * 支付方式
	 */
	public String _payment_code;	
	
	/***
	 * 订单状态
	 */
	public String _status;		
	
	/***
	 * 影城出票请求交易流水号
	 */
	public String _ext_no;	
	
	/***
	 * 验证码
	 */
	public String _validation_code;
	
	/***
	 * 内部影院ID
	 */
	public String  _CinemaId;
	
	/***
	 * 外部影院号
	 */
	public String _CinemaLinkId;
	
	public String _HallId;
	
	/***
	 * 内部影片ID
	 */
	public String _FilmId;	
	
	public String _SectionId;	
	
	/***
	 * 影城排场号
	 */
	public String _ShowSeqNo;	
	
	/***
	 * 排场日期
	 */
	public String _ShowDate;	
	
	/***
	 * 排场时间
	 */
	public String _ShowTime;	
	
	/***
	 * 分项票价
	 */
	public String _PriceList;	
	
	/***
	 * 分项服务费
	 */
	public String _FeeList;	
	
	public String _RandKey;	
	
	/***
	 * 支付总价
	 */
	public String _Payment;	
	
	/***
	 * 支付单号
	 */
	public String _PaymentNo;		
	
	/***
	 * 购票方式
	 */

	public String _purchase_way;		

	/***
	 * 每张票原价*票数
	 */
	public String _payment_price;		
	
	/***
	 * 整单服务费（每张票服务费*票数）
	 */
	public String _payment_fee;		
	
	/***
	 * 交易号
	 */
	public String _trans_id;	
	
	/***
	 * 支付金额
	 */
	public String _pay_amount;	
	
	/***
	 * 排片来源
	 */
	public String _showing_source;
	
	/***
	 * 真实姓名
	 */
	public String _real_name;		
	
	/***
	 * 订单来源
	 */
	public String _order_source;	

	/***
	 * 关闭打印
	 */
	public String _forbid_print;

	/***
	 * 售卖结束时间
	 */
	public String _hotSellEnd;

	/***
	 * 影城名
	 */
	public String _cinemaName;


	
	//影片
	/***
	 * 影片名称
	 */
	public String _film_name;

	/***
	 * 影片图片
	 */
	public String _film_img;

	/**
	 * Filled from the litpic element by OrderItemAnalysis, while OrderAnalysis puts that element
	 * into _film_img instead.
	 */
	public String litpic;
	
	/***
	 * 电影票列表
	 */
	public Vector<OrderItemTicketItem> _orderItemTicketItems;
}
