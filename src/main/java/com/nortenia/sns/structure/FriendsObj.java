/*
 * Bean describing one person in friend, contact or message lists. It holds profile text, source
 * flags, relation and follow state, and list-row display fields. Everything is a string except
 * type, relation and a boolean special-friend flag, each behind a getter and setter with no
 * validation. Several accessor names differ from the field they touch, so use the names as they
 * stand.
 */
package com.nortenia.sns.structure;

public class FriendsObj {

	private String pinyin;
	
	/**
	 * Set separately from pinyin; nothing here derives one from the other.
	 */
	private String pinyinHead;
	
	private int type;
	
	private String uId;//用户ID

	private String is_mobile;//非0手机通讯录好友
	
	private String is_weibo;//新浪通讯录好友

	private String location;//最近在xxx看过电影
	
	private String sex;//性别
	
	private String school;//毕业大学
	
	private String telPhone;//电话
	
	private String comPany;//公司
	
	private String notifyId;//0是系统消息
	
	private String friendType;
	
	/**
	 * 0 until setRelation is called.
	 */
	private int relation;//用户关系

	private String listId;//列表的id
	
	private String imgUrl;//头像Url
	
	private String listTitle;//电影名称
	
	private String listDesc;//评论内容
	
	private String distanceDesc;//地点显示
	
	private String msgType;//私信类型

	private String user_scoure;//用户积分

	//用户关注状态：0,未关注,1,已经关注  
	private String isAttention = "0";
	
	//用户好友状态:0,不是好友，1是好友
	private String isConFriends = "1";
	
	//是否设为特殊好友
	private boolean isLikeStart;
	
	

	public String getFriendType() {
		return friendType;
	}

	public void setFriendType(String friendType) {
		this.friendType = friendType;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getPinyinHead() {
		return pinyinHead;
	}

	public void setPinyinHead(String pinyinHead) {
		this.pinyinHead = pinyinHead;
	}

	public String getUser_scoure() {
		return user_scoure;
	}

	public void setUser_scoure(String user_scoure) {
		this.user_scoure = user_scoure;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getIs_mobile() {
		return is_mobile;
	}

	public void setIs_mobile(String is_mobile) {
		this.is_mobile = is_mobile;
	}

	public String getIs_weibo() {
		return is_weibo;
	}

	public void setIs_weibo(String is_weibo) {
		this.is_weibo = is_weibo;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	
	
	public String getTelPhone() {
		return telPhone;
	}

	public void setTelPhone(String telPhone) {
		this.telPhone = telPhone;
	}

	public String getComPany() {
		return comPany;
	}

	public void setComPany(String comPany) {
		this.comPany = comPany;
	}

	public String getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(String notifyId) {
		this.notifyId = notifyId;
	}

	public String getListId() {
		return listId;
	}

	/**
	 * Writes listId despite the Lit spelling; getListId reads the same field.
	 */
	public void setLitId(String litId) {
		this.listId = litId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getListTitle() {
		return listTitle;
	}

	/**
	 * Writes listTitle, which getListTitle returns.
	 */
	public void setLitTitle(String litTitle) {
		this.listTitle = litTitle;
	}

	public String getListDesc() {
		return listDesc;
	}

	/**
	 * Writes listDesc, which getListDesc returns.
	 */
	public void setLitDesc(String litDesc) {
		this.listDesc = litDesc;
	}

	public String getDistanceDesc() {
		return distanceDesc;
	}

	public void setDistanceDesc(String distanceDesc) {
		this.distanceDesc = distanceDesc;
	}

	public String getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(String isAttention) {
		this.isAttention = isAttention;
	}

	public String getIsConFriends() {
		return isConFriends;
	}

	public void setIsConFriends(String isConFriends) {
		this.isConFriends = isConFriends;
	}

    /**
     * Returns isLikeStart under the Had name; it is false until setIsHad(true).
     */
    public boolean getIsHad() {
        return isLikeStart;
    }

    /**
     * The only setter that touches isLikeStart.
     */
    public void setIsHad(boolean isHad) {
        this.isLikeStart = isHad;
    }
}
