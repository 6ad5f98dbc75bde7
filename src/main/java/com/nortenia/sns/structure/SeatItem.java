/*
 * One serializable seat entry made of sixteen public string fields with no logic, all null until
 * assigned.
 */
package com.nortenia.sns.structure;

import java.io.Serializable;

/**
 * 座位
 */
public class SeatItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String _id, _price, _fee, _col, _row, _seat_type, _status, _is_active, _display_type,
				  _love_in,_col_name,_row_name, _ticket_name, _symbol, _member_price, _sec_id;
	
	public SeatItem()
	{
		
	}
}
