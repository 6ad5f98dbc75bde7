/*
 * Province level: _id, _name, _upid and _level strings plus a Vector of ProvinceItemCityItem
 * children that starts empty.
 */
package com.nortenia.sns.structure;

import java.util.Vector;

/**
 * 省份
 */
public class ProvinceItem {
	public String _id;
	public String _name;
	public String _upid;
	public String _level;
	public Vector<ProvinceItemCityItem> _provinceItemCityItems = new Vector<ProvinceItemCityItem>();
}
