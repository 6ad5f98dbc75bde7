/*
 * Keeps one lazily opened XMPP connection in a static field shared by all callers. Both methods
 * lock on the class, so a reconnect and a close never interleave.
 */
package com.nortenia.sns.im.util;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * 共享的 XMPP 连接（Smack）。登录由调用方负责。
 */
public class XmppTool {
	/** 聊天服务器地址与 XMPP 域名，启动时可改 */
	public static String host = "www.ticketsite.example";
	public static int port = 5222;
	public static String serviceName = "localhost";

	private static XMPPConnection con;

	/** 已连接的共享连接；连不上时返回 null */
	public static synchronized XMPPConnection getConnection() {
		// A missing or dropped connection is rebuilt from host, port and serviceName as they are
		// at that moment, so changes to them apply only at the next rebuild.
		if (con == null || !con.isConnected()) {
			ConnectionConfiguration config = new ConnectionConfiguration(host, port, serviceName);
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			XMPPConnection c = new XMPPConnection(config);
			try {
				c.connect();
				con = c;
			} catch (XMPPException e) {
				// A failed connect leaves con null, and the next call tries again.
				con = null;
			}
		}
		return con;
	}

	public static synchronized void closeConnection() {
		if (con != null) {
			con.disconnect();
			// Clearing the field makes the next getConnection open a fresh connection.
			con = null;
		}
	}
}
