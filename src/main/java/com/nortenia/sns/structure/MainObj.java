/*
 * Carries one list item from the reply to the list views as plain getter and setter pairs with no
 * checks or conversions. Values that look numeric, such as price and myscores, stay as strings.
 * The int fields read 0 whenever the source leaves them out.
 */
package com.nortenia.sns.structure;

/**
 * 瀑布流/影票列表中的一项。activeType "4" 为关注/想看动态；state 1 为可购票，product_status 1 为可预定。
 */
public class MainObj {
	private int id;
	private String type;
	private String title;
	private String imgUrl;
	private String url;
	private String name;
	private String uid;
	private String userHeadImageUrl;
	private String activeName;
	private String activeType;
	private String sayGood;
	private String wannaPlay;
	/**
	 * Both dimensions read 0 when unset, so code that scales by their ratio has to handle a zero
	 * height.
	 */
	private int img_width;
	private int img_height;
	private String director;
	private String artist;
	private String movieType;
	private String area;
	private String myscores;
	/**
	 * Kept as the server's text; nothing here parses it.
	 */
	private String start_date;
	/**
	 * Stored as text, so any arithmetic on it needs a parse by the caller.
	 */
	private String price;
	/**
	 * An unset state or product_status reads 0, which is neither marked value, so such an item
	 * counts as neither buyable nor bookable.
	 */
	private int state;
	private int product_status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserHeadImageUrl() {
		return userHeadImageUrl;
	}

	public void setUserHeadImageUrl(String userHeadImageUrl) {
		this.userHeadImageUrl = userHeadImageUrl;
	}

	public String getActiveName() {
		return activeName;
	}

	public void setActiveName(String activeName) {
		this.activeName = activeName;
	}

	public String getActiveType() {
		return activeType;
	}

	public void setActiveType(String activeType) {
		this.activeType = activeType;
	}

	public String getSayGood() {
		return sayGood;
	}

	public void setSayGood(String sayGood) {
		this.sayGood = sayGood;
	}

	public String getWannaPlay() {
		return wannaPlay;
	}

	public void setWannaPlay(String wannaPlay) {
		this.wannaPlay = wannaPlay;
	}

	public int getImg_width() {
		return img_width;
	}

	public void setImg_width(int img_width) {
		this.img_width = img_width;
	}

	public int getImg_height() {
		return img_height;
	}

	public void setImg_height(int img_height) {
		this.img_height = img_height;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getMovieType() {
		return movieType;
	}

	public void setMovieType(String movieType) {
		this.movieType = movieType;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getMyscores() {
		return myscores;
	}

	public void setMyscores(String myscores) {
		this.myscores = myscores;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getProduct_status() {
		return product_status;
	}

	public void setProduct_status(int product_status) {
		this.product_status = product_status;
	}
}
