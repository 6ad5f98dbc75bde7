/*
 * Top of the region tree: a _count and a Vector of ProvinceItem that starts empty; nothing keeps
 * _count equal to the Vector's size.
 */
package com.nortenia.sns.structure;

import java.util.Vector;

/**
 * 省份列表
 */
public class Province {
	public int _count;
	public Vector<ProvinceItem>	_provinceItems = new Vector<ProvinceItem>();

	public Province()
	{
		
	}
}
