/*
 * Pairs an int count, set apart from the list, with a CinemaItem Vector that starts empty.
 */
package com.nortenia.sns.structure;

import java.util.Vector;

public class OldCinema {
	public int _count;
	public Vector<CinemaItem> _cinemaItems = new Vector<CinemaItem>();

}
