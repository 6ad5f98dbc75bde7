/*
 * Public-field record of one cinema. Every value is a string: ids and names for city, district and
 * province, address, phone, hours and the _venuebaidu_x/_venuebaidu_y pair. All start null until
 * filled.
 */
package com.nortenia.sns.structure;

public class CinemaItem{
	public String _cinemaid;
	public String _venue_name;
	public String _venue_address;
	public String _city_id;
	public String _city_name;
	public String _district_id;
	public String _district_name;
	public String _province_id;
	public String _province_name;
	public String _phone;
	public String _traffic;
	public String _description;
	
	public String _venuebaidu_x;
	public String _venuebaidu_y;
	
	public String _aid;
	public String _pinyin;
	public String _is_exchange;
	public String _business_hours;
	
	public String _myscores;
	
}
