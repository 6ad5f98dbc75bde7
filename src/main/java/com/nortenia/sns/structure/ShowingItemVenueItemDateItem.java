/*
 * Leaf of the showing tree: eighteen public string fields with no logic, all null until assigned,
 * including a _show_date of its own apart from its parent's.
 */
package com.nortenia.sns.structure;

import java.io.Serializable;

/**
 * 场次
 */
public class ShowingItemVenueItemDateItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String _show_no, _show_id, _show_date, _dimensional, _language, _format, _time, _house, _house_name, _ticket_end_time, _price, _member_price, _fee, _sign, _symbol, _fp_show_sign, _fp_showSeqNo, _fp_seqNo;
	
	public ShowingItemVenueItemDateItem()
	{
		
	}
}
