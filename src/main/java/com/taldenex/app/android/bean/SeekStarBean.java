/*
 * One star of a list, kept as strings with getters and setters so a list row can be changed in
 * place, for instance status turned from "0" to "1".
 */
package com.taldenex.app.android.bean;

import java.io.Serializable;

/** A star in the star lists (12002/12003) and an article's starlist; status "1" followed, "0" not. */
public class SeekStarBean implements Serializable {
	/**
	 * Fixed at 1, so objects written into a Bundle or Intent as Serializable still read back after
	 * compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String star_id;
	private String ch_name;
	private String en_name;
	private String cover_url;
	private String sex;
	private String active;
	/**
	 * A string, so callers compare it as "1".equals(status); it is null when nothing filled it.
	 */
	private String status;

	public String getStar_id() {
		return star_id;
	}

	public void setStar_id(String star_id) {
		this.star_id = star_id;
	}

	public String getCh_name() {
		return ch_name;
	}

	public void setCh_name(String ch_name) {
		this.ch_name = ch_name;
	}

	public void setEn_name(String en_name) {
		this.en_name = en_name;
	}

	public String getCover_url() {
		return cover_url;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
