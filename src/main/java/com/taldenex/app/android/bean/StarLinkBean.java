/*
 * Read-only entry with a title, picture (litpic), publication date, description, source_type and
 * link, all strings without setters, so any value not filled stays null.
 */
package com.taldenex.app.android.bean;

/** An entry of a star's home page (12001). */
public class StarLinkBean {
	private String id;
	private String title;
	private String litpic;
	private String pubdate;
	private String description;
	private String source_type;
	private String url;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getLitpic() {
		return litpic;
	}

	public String getPubdate() {
		return pubdate;
	}

	public String getDescription() {
		return description;
	}

	public String getSource_type() {
		return source_type;
	}

	public String getUrl() {
		return url;
	}
}
