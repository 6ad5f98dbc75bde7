/*
 * Wraps a single star's details under data; getData() is null when no data object was filled, so
 * callers check it before reading.
 */
package com.taldenex.app.android.bean;

/** The 12000 reply {data:{...}}: one star's details. */
public class StarDetailsBean {
	private StarDetails data;

	public StarDetails getData() {
		return data;
	}

	public static class StarDetails {
		private String star_id;
		private String ch_name;
		private String en_name;
		private String cover_url;
		private String sex;
		private String desc;
		private String status;
		/**
		 * An int, unlike the string fields; setFans_count lets a page change the count in place,
		 * for example from 10 to 11.
		 */
		private int fans_count;

		public String getStar_id() {
			return star_id;
		}

		public String getCh_name() {
			return ch_name;
		}

		public String getEn_name() {
			return en_name;
		}

		public String getCover_url() {
			return cover_url;
		}

		public String getSex() {
			return sex;
		}

		public String getDesc() {
			return desc;
		}

		public String getStatus() {
			return status;
		}

		public int getFans_count() {
			return fans_count;
		}

		public void setFans_count(int fans_count) {
			this.fans_count = fans_count;
		}
	}
}
