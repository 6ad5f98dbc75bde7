/*
 * Holds one ticket of an order as string fields, filled by OrderItemAnalysis from elements inside
 * a ticket_list_Item.
 */
package com.nortenia.sns.more.order;

import java.io.Serializable;

public class OrderItemTicketItem implements Serializable {
	private static final long serialVersionUID = 1L;
	/***
	 * 本地 订单编号
	 */
	public String _order_id;
	/***
	 * 电影票ID
	 */
	public String _ticket_id;
	/***
	 * 座位ID
	 */
	public String _seat_id;
	/***
	 * 序号
	 */
	public String _seq_no;
	/***
	 * 销售价格
	 */
	public String _sale_price;	
	/***
	 * 销售服务费用
	 */
	public String _sale_fee;	
	/***
	 * 打印时间
	 */
	public String _print_time;	
	/***
	 * 座位名称，如 1排1号
	 */
	public String _seat_name;
	
	/***
	 * 排
	 */
	public String _row_name;
	
	/***
	 * 列
	 */
	public String _col_name;
	/***
	 * 影城名称
	 */
	public String _cinema_name;
	
	/**
	 * Set from film_name, an element that OrderItemAnalysis sends only to tickets.
	 */
	public String _film_name;
	/**
	 * Set from hall_name, a name the order itself has no case for.
	 */
	public String _hall_name;	
	
	/***
	 * 排片号
	 */
	public String _show_seq_no;	
	
	/***
	 * 添加时间
	 */
	public String _add_time;	
	/***
	 * 放映日期
	 */
	public String _show_date;	
	
	/***
	 * 放映时间
	 */
	public String _show_time;	
	
	/***
	 * 出票状态
	 */
	public String _status;	

}
