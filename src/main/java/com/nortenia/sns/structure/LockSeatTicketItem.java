/*
 * Serializable public-field record of one ticket inside LockSeat's ticket list. Seat, row and
 * column names, show date and time, price and fee, print time, and the cinema, hall and film names
 * are all strings.
 */
package com.nortenia.sns.structure;

import java.io.Serializable;

public class LockSeatTicketItem implements Serializable{
	private static final long serialVersionUID = 1L;

	public String _order_id;
	public String _seat_id;
	public String _status;
	public String _print_time;
	public String _add_time;
	public String _show_date;
	public String _show_time;
	public String _ticket_id;
	public String _seat_name;
	public String _seq_no;
	public String _col_name;
	public String _row_name;
	public String _sale_price;
	public String _sale_fee;
	public String _show_seq_no;
	public String _cinema_name;
	public String _hall_name;
	public String _film_name;
	
}
