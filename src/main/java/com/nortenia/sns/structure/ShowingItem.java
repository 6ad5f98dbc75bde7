/*
 * One serializable film entry: eleven string fields, all null until set, plus a Vector of
 * ShowingItemVenueItem that starts empty.
 */
package com.nortenia.sns.structure;

import java.io.Serializable;
import java.util.Vector;

/**
 * 上映影片
 */
public class ShowingItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String _activity_id, _filmids, _name, _open_date, _director, _artist, _duration, _lang, _score, _introd, _introduction;
	public Vector<ShowingItemVenueItem> _showingItemVenueItems = new Vector<ShowingItemVenueItem>();
	
	public ShowingItem()
	{
		
	}
}
