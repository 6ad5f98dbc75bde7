/*
 * Gson fills the private fields by name from the reply, so they need no setters. Missing parts
 * stay null, and a missing totalRows stays 0.
 */
package com.nortenia.sns.bean;

import java.util.List;

/** The server's list reply {status, data:{list:[...], page:{totalRows}}}, read with Gson. */
public class BaseBean<T> {
	private String status;
	private Data<T> data;

	public String getStatus() {
		return status;
	}

	public Data<T> getData() {
		return data;
	}

	public static class Data<T> {
		private List<T> list;
		private Page page;

		public List<T> getList() {
			return list;
		}

		public Page getPage() {
			return page;
		}
	}

	public static class Page {
		private int totalRows;

		public int getTotalRows() {
			return totalRows;
		}
	}
}
