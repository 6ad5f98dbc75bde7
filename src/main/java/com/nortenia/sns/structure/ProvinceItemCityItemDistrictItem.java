/*
 * Lowest region level: the same four strings, a Vector of CinemaItem that starts empty, and
 * setName, which sets _id and _name together and leaves _upid and _level unchanged.
 */
package com.nortenia.sns.structure;

import java.util.Vector;

/**
 * 地区
 */
public class ProvinceItemCityItemDistrictItem {
	public String _id;
	public String _name;
	public String _upid;
	public String _level;
	public Vector<CinemaItem> districtItemCinema = new Vector<CinemaItem>();
	
	/**
	 * 设置编号和名称
	 * @param id
	 * @param name
	 */
	public void setName(String id,String name) {
		_id = id;
		_name = name;
	}
}
