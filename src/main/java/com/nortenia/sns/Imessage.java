/*
 * Implementations receive each chat message with the name of its service, and a closing text.
 */
package com.nortenia.sns;

import com.nortenia.sns.im.chat.ImMessage;

/**
 * 接收 MessageService 推送的即时消息的监听者。
 */
public interface Imessage {
	void processMessage(ImMessage message, String serviceName);

	void onComplete(String text);
}
