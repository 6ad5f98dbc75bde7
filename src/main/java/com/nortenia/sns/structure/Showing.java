/*
 * Serializable top of the showing tree: a _count that is kept apart from the size of the
 * ShowingItem Vector, which starts empty.
 */
package com.nortenia.sns.structure;

import java.io.Serializable;
import java.util.Vector;

public class Showing implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public int _count;
	public Vector<ShowingItem> _showingItems = new Vector<ShowingItem>();

	public Showing()
	{
		
	}
}
