/*
 * Error codes passed to onError are offsets from 400; HttpConnector reports 402 for a response
 * other than 200 or 206, and 405 for an exception.
 */
package org.nortenia.net;

public interface HttpListener {
	// 网络错误
	int EVENT_BASE = 400;
	int EVENT_NOT_NETWORD = EVENT_BASE + 1; // 连接不上网络
	int EVENT_NETWORD_EEEOR = EVENT_BASE + 2; // 服务器请求返回错误
	int EVENT_NETWORD_TIMEOUT = EVENT_BASE + 3; // 请求超时
	int EVENT_GET_DATA_SUCCESS = EVENT_BASE + 4; // 请求成功
	int EVENT_NETWORD_EEEOR_NEW = EVENT_BASE + 5; // 服务器请求返回
	int EVENT_GET_FAILURE_RETRY = EVENT_BASE + 6; // 当请求写入失败并退出时
	
	void onError(int error) ;
}
