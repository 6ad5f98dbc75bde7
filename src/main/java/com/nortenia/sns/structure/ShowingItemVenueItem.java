/*
 * Serializable venue level held by ShowingItem: id, name and address strings plus a Vector of
 * ShowingItemVenueItemDate that starts empty.
 */
package com.nortenia.sns.structure;

import java.io.Serializable;
import java.util.Vector;

/**
 * 放映场馆
 */
public class ShowingItemVenueItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String _venue_id, _venue_name, _venue_address;
	public Vector<ShowingItemVenueItemDate> _showingItemVenueItemDates = new Vector<ShowingItemVenueItemDate>();
	
	public ShowingItemVenueItem()
	{
		
	}
}
