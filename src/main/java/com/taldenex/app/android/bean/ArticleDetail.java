/*
 * Read-only mapping of the detail reply: every value sits in the nested Data, which has getters
 * only and field names matching the reply's keys.
 */
package com.taldenex.app.android.bean;

import java.util.List;

/** The detail reply (8005/8006/8013) {data:{...}}; state 1 = bookable, show_date in epoch seconds. */
public class ArticleDetail {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		/**
		 * The only int field; when a reply lacks it, the field stays 0, which is not the bookable
		 * value 1.
		 */
		private int state;
		private String product_status;
		private String click;
		private String keywords;
		private String isliked;
		private String body;
		private String litpic;
		private String source;
		private String director;
		private String artist;
		private String sort;
		private String scores;
		/**
		 * Kept as a string, so it must be parsed to a number before use, and multiplied by 1000
		 * for Java's millisecond times.
		 */
		private String show_date;
		private String prevue;
		private String start_date;
		private String end_date;
		private String price;
		private String pubdate;
		/**
		 * Null rather than empty when the reply has no starlist, like every other absent key.
		 */
		private List<SeekStarBean> starlist;

		public int getState() {
			return state;
		}

		public String getProduct_status() {
			return product_status;
		}

		public String getClick() {
			return click;
		}

		public String getKeywords() {
			return keywords;
		}

		public String getIsliked() {
			return isliked;
		}

		public String getBody() {
			return body;
		}

		public String getLitpic() {
			return litpic;
		}

		public String getSource() {
			return source;
		}

		public String getDirector() {
			return director;
		}

		public String getArtist() {
			return artist;
		}

		public String getSort() {
			return sort;
		}

		public String getScores() {
			return scores;
		}

		public String getShow_date() {
			return show_date;
		}

		public String getPrevue() {
			return prevue;
		}

		public String getStart_date() {
			return start_date;
		}

		public String getEnd_date() {
			return end_date;
		}

		public String getPrice() {
			return price;
		}

		public String getPubdate() {
			return pubdate;
		}

		public List<SeekStarBean> getStarlist() {
			return starlist;
		}
	}
}
