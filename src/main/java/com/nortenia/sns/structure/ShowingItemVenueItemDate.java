/*
 * Serializable date level: one _show_date string and a Vector of ShowingItemVenueItemDateItem that
 * starts empty, completing the chain Showing, ShowingItem, venue, date, date item.
 */
package com.nortenia.sns.structure;

import java.io.Serializable;
import java.util.Vector;

/**
 * 放映日期
 */
public class ShowingItemVenueItemDate implements Serializable {
	private static final long serialVersionUID = 1L;

	public String _show_date;
	public Vector<ShowingItemVenueItemDateItem> _showingItemVenueItemDateItems = new Vector<ShowingItemVenueItemDateItem>();
	
	public ShowingItemVenueItemDate()
	{
		
	}
}
