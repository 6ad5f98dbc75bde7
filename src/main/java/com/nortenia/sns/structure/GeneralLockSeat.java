/*
 * Serializable record of an order: id, number, pay and total amounts, and aid, all public strings.
 */
package com.nortenia.sns.structure;

import java.io.Serializable;

public class GeneralLockSeat implements Serializable{

	private static final long serialVersionUID = 1L;
	public String order_id;
	public String order_no;
	public String pay_amount;
    public String total_amount;
    public String aid;
	
}
