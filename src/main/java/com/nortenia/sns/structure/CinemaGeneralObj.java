/*
 * Pairs an int count, set apart from the list, with an ExchangeItem Vector that starts empty.
 */
package com.nortenia.sns.structure;

import java.util.Vector;

public class CinemaGeneralObj {
	public int _count;
	public Vector<ExchangeItem> _exchangeItem = new Vector<ExchangeItem>();

}
