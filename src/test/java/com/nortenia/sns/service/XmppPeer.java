/*
 * Drives a second chat account for tests over a Smack XMPP connection. login connects and
 * authenticates, making up to three attempts, and the constructor then attaches a collector for
 * every incoming Message packet. send packages an ImMessage through MessageParser into a chat
 * message addressed to uid@serviceName. next takes the collected packets in arrival order and
 * parses them back the same way. message builds the ImMessage fields the app fills in, a peer
 * exists only through login, and close cancels the collector before disconnecting.
 */
package com.nortenia.sns.service;

import com.nortenia.sns.im.chat.ImMessage;
import com.nortenia.sns.im.chat.MessageParser;
import com.nortenia.sns.im.util.XmppTool;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;

/** Another chat user for the tests: a plain Smack connection to the chat server (prosody/start.sh). */
public final class XmppPeer {
	/** The password prosody/start.sh registers and MessageService logs in with. */
	static final String PASSWORD = "XMPP_PASSWORD_PLACEHOLDER";
	public final XMPPConnection conn;
	/**
	 * Created in the constructor, so it buffers every Message packet from login onward; next
	 * drains it in order and close cancels it.
	 */
	private final PacketCollector in;

	/**
	 * The collector is attached right after login, so messages that arrive before the first next
	 * call are queued rather than lost.
	 */
	private XmppPeer(XMPPConnection conn) {
		this.conn = conn;
		in = conn.createPacketCollector(new PacketTypeFilter(Message.class));
	}

	/** Logs uid in under resource; Smack 3.1.0 now and then fails binding the resource, so it tries again. */
	public static XmppPeer login(String uid, String resource) throws XMPPException {
		// Puts PLAIN at preference index 0 for every connection made afterwards; the setting is
		// static, so it holds for all Smack connections in the JVM.
		SASLAuthentication.supportSASLMechanism("PLAIN", 0);
		// Attempts are counted from 1 and the third failure rethrows its exception, so at most
		// three connections are tried.
		for (int i = 1;; i++) {
			// A fresh configuration and connection on each attempt, so a failed connection is
			// never reused.
			ConnectionConfiguration config = new ConnectionConfiguration(XmppTool.host, XmppTool.port, XmppTool.serviceName);
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			XMPPConnection c = new XMPPConnection(config);
			try {
				c.connect();
				c.login(uid, PASSWORD, resource);
				return new XmppPeer(c);
			} catch (XMPPException e) {
				// The failed connection is closed before the next try, so failed attempts do not
				// stay connected.
				c.disconnect();
				if (i == 3)
					throw e;
			}
		}
	}

	/** Sends a message body in the app's own format (MessageParser) to uid's account. */
	public void send(String uid, ImMessage m) {
		// Addressed to uid@serviceName with no resource and typed chat; the body is the app's
		// packaged text, not plain prose.
		Message msg = new Message(uid + "@" + XmppTool.serviceName, Message.Type.chat);
		msg.setBody(new MessageParser().packageMessage(m));
		conn.sendPacket(msg);
	}

	/** A message as the app and its server send them: kind, text, and the sender's uid and name. */
	public static ImMessage message(String type, String content, String fromUid, String fromName) {
		ImMessage m = new ImMessage();
		m.setMsg_type(type);
		m.setContent(content);
		m.setContent_type("text");
		m.setUid(fromUid);
		m.setuName(fromName);
		// ctime is whole seconds as a string, with the milliseconds dropped by integer division,
		// e.g. 12345 ms becomes "12".
		m.setCtime(String.valueOf(System.currentTimeMillis() / 1000));
		m.setNum(1);
		return m;
	}

	/** The next message this user receives, parsed as the app parses them, or null after ms. */
	public ImMessage next(long ms) {
		// nextResult waits up to ms milliseconds and returns null on timeout; the filter only lets
		// Message packets in, so the cast holds.
		Message m = (Message) in.nextResult(ms);
		return m == null ? null : new MessageParser().parserMessage(m);
	}

	public void close() {
		// The collector is cancelled first so it stops queueing, then the connection is closed.
		in.cancel();
		conn.disconnect();
	}
}
