/*
 * Serializable record of one exchange item. Its ids, sale and cinema prices, memo, ticket name,
 * size and times are all public strings.
 */
package com.nortenia.sns.structure;

import java.io.Serializable;

public class ExchangeItem implements Serializable{
	private static final long serialVersionUID = 1L;
	public String _exchange_id;
	public String _aid;
	public String _salePrice;
    public String _cinemaPrice;
	public String _webMemo;
	public String _ticketName;
	public String _productSize;
	public String _addTime;
	public String _hotShellEnd;
}
