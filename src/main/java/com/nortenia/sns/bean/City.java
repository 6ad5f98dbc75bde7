/*
 * A city's name and id plus its own cinema list. getCinemas returns that list live so callers fill
 * it in place; it starts empty and is never null.
 */
package com.nortenia.sns.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市及其影院
 */
public class City {
	private String id;
	private String name;
	private final List<Cinema> cinemas = new ArrayList<Cinema>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Cinema> getCinemas() {
		return cinemas;
	}
}
