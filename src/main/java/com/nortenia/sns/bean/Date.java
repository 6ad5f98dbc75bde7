/*
 * One calendar day: its name and a live, initially empty list of events that callers fill through
 * getEvents.
 */
package com.nortenia.sns.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子活动日历中的一天
 */
public class Date {
	private String name;
	private final List<Event> events = new ArrayList<Event>();

	public void setName(String name) {
		this.name = name;
	}

	public List<Event> getEvents() {
		return events;
	}
}
