/*
 * Serializable seat map: four bound strings that start null, a status that starts empty, and a
 * Vector of SeatItem that starts empty.
 */
package com.nortenia.sns.structure;

import java.io.Serializable;
import java.util.Vector;

/**
 * 座位图
 */
public class Seat implements Serializable {
	private static final long serialVersionUID = 1L;
	public String _max_col, _max_row, _min_col, _min_row, status = "";
	public Vector<SeatItem> _seatItems = new Vector<SeatItem>();

	public Seat()
	{
		
	}
}
