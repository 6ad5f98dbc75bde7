/*
 * Serialises a message through the Smack superclass and, when an offline value has been set,
 * splices an <offline> element in just before the closing </message> tag.
 */
package com.nortenia.sns.structure;

import org.jivesoftware.smack.packet.Message;

/**
 * 带 offline 标记的 XMPP 消息：登录后发给自己，请求服务器投递离线消息。
 */
public class MessageExpend extends Message {
	private String offline;

	public void setOffline(String offline) {
		this.offline = offline;
	}

	@Override
	public String toXML() {
		String xml = super.toXML();
		if (offline == null) {
			return xml;
		}
		int end = xml.lastIndexOf("</message>");
		return xml.substring(0, end) + "<offline>" + offline + "</offline></message>";
	}
}
