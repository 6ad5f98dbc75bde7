/*
 * Holds one instant message as private fields with getters and setters and no logic. Nothing is
 * checked, converted or derived, so each value keeps exactly what its producer set.
 */
package com.nortenia.sns.im.chat;

/**
 * 一条即时消息（聊天、通知、推送），由 MessageParser 与 JSON 消息体互转。
 */
public class ImMessage {
	/**
	 * The text fields start null; the setters accept null and the getters return it unchanged.
	 */
	private String uc_uid;
	private String uid;
	private String aid;
	private String content;
	private String content_type;
	private String ctime;
	private String msg_type;
	private String nHead;
	private String uName;
	private String source;
	private String litpic;
	private String weibo_id;
	private String detail_type;
	/**
	 * The three int fields read 0 until set, so an unset value cannot be told apart from a real 0.
	 */
	private int num;
	private int sex;
	private int notifyId;

	public String getUc_uid() {
		return uc_uid;
	}

	public void setUc_uid(String uc_uid) {
		this.uc_uid = uc_uid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent_type() {
		return content_type;
	}

	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}

	public String getnHead() {
		return nHead;
	}

	public void setnHead(String nHead) {
		this.nHead = nHead;
	}

	public String getuName() {
		return uName;
	}

	public void setuName(String uName) {
		this.uName = uName;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public String getWeibo_id() {
		return weibo_id;
	}

	public void setWeibo_id(String weibo_id) {
		this.weibo_id = weibo_id;
	}

	public void setDetail_type(String detail_type) {
		this.detail_type = detail_type;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(int notifyId) {
		this.notifyId = notifyId;
	}
}
