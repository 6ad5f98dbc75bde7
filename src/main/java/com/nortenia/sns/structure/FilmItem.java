/*
 * Serializable public-field record of one film. Its title, description, open date, score,
 * duration, artist and director, among others, are all strings, null until assigned.
 */
package com.nortenia.sns.structure;

import java.io.Serializable;

/**
 * 电影对象
 */
public class FilmItem implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String _aid;
	public String _title;
	public String _description;
	public String _open_date;
	public String _score;
	public String _litpic;
	public String _duration;
	public String _artist;
	public String _director;
	public String _introd;
}
