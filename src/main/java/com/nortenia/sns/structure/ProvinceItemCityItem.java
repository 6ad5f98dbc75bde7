/*
 * City level of the region tree, with the same four strings as ProvinceItem and a Vector of
 * district items that starts empty.
 */
package com.nortenia.sns.structure;

import java.util.Vector;

/**
 * 城市
 */
public class ProvinceItemCityItem {
	public String _id;
	public String _name;
	public String _upid;
	public String _level;
	public Vector<ProvinceItemCityItemDistrictItem> _provinceItemCityItemDistrictItems = new Vector<ProvinceItemCityItemDistrictItem>();
}
