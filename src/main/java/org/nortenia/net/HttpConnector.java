/*
 * Sends one blocking HTTP request described by an HttpRequest and returns the response body as
 * bytes, or null on any failure. The post data is optionally passed through Util.encrypt before
 * sending, and the response through Util.deciphering afterwards. A shared static table of headers
 * is added to every request. A Set-Cookie header from a successful response is stored in that
 * table as Cookie, so later calls send it back. When the inbound filter matches the body, the same
 * request is sent again with encryption off, and that result replaces the first.
 */
package org.nortenia.net;

import com.taldenex.app.android.utils.BaseUtil;
import com.mato.sdk.proxy.Address;
import com.mato.sdk.proxy.Proxy;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.util.Enumeration;
import java.util.Hashtable;

import org.nortenia.util.Util;

public class HttpConnector {

	/**
	 * Headers shared by every request and thread. Hashtable synchronizes single put and remove
	 * calls. These entries are set before the per-request headers, so a request header with the
	 * same key overrides them.
	 */
	private static Hashtable commonProperty = new Hashtable();

	public static void putCommonProperty(String key, String value) {
		commonProperty.put(key, value);
	}

	public static void removeCommonProperty(String key) {
		commonProperty.remove(key);
	}

	public static byte[] sendHttpRequestSync(HttpRequest httpRequest) throws SecurityException {
		return sendHttpRequestSync(httpRequest, true, null);
	}
	
	public static byte[] sendHttpRequestSync(HttpRequest httpRequest, boolean isEncrypt, HttpListener listener) throws SecurityException {
		return sendHttpRequestSyncImpl(httpRequest, isEncrypt, listener);

	}

	static boolean flag = true;

	/**
	 * Returns null without calling the listener when the request, its URL object or the URL string
	 * is null or empty.
	 */
	public static byte[] sendHttpRequestSyncImpl(HttpRequest httpRequest, boolean isEncrypt, HttpListener listener) throws SecurityException {

		if (httpRequest == null)
			return null;
		URL destUrl = httpRequest.getUrl();
		if (destUrl == null)
			return null;
		if (destUrl.getUrl() == null || destUrl.getUrl().length() == 0)
			return null;
		String method = httpRequest.getMethod();
		/** httpRequest 的请求头部 */
		Hashtable headers = httpRequest.getHeaders();
		/** httpRequest 的请求POST内容 */
		byte[] postData = httpRequest.getPostData();
		// Encryption happens before the connection is opened, so the Content-Length set below is
		// the encrypted length.
		if (isEncrypt) {
			postData = Util.encrypt(postData);
		}
		/** 返回的数据 字节流 */
		byte[] data = null;

		HttpURLConnection conn = null;
		InputStream is = null;
		try {

			String request = destUrl.getUrl();
			java.net.URL myUrl = new java.net.URL(request);
			// When Proxy.getAddress yields an address, the connection goes through it as an HTTP
			// proxy; otherwise it connects directly.
			Address address = Proxy.getAddress();
			if (address != null) {
				String host = address.getHost();
				int port = address.getPort();
				java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(host, port));
				conn = (HttpURLConnection) myUrl.openConnection(proxy);
			} else {
				conn = (HttpURLConnection) myUrl.openConnection();
			}

			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoInput(true);
			// Output is enabled for every method except exactly "GET". HttpRequest upper-cases the
			// method in its constructor, but setMethod stores it as given.
			conn.setDoOutput(!"GET".equals(method));
			conn.setRequestMethod("POST");

			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length", Integer.toString(postData == null ? 0 : postData.length));
			if (commonProperty.size() > 0) {
				Enumeration e = commonProperty.keys();
				while (e.hasMoreElements()) {
					String key = (String) e.nextElement();
					String value = (String) commonProperty.get(key);
					if (key != null && value != null)
						conn.setRequestProperty(key, value);
				}
			}

			conn.setRequestProperty("Accept", "*/*");
			// Replaces the POST set above with the caller's method. A name HttpURLConnection does
			// not accept throws ProtocolException, which the catch below reports as
			// EVENT_NETWORD_EEEOR_NEW.
			conn.setRequestMethod(method);
			if (headers != null) {
				Enumeration e = headers.keys();
				while (e.hasMoreElements()) {
					String key = (String) e.nextElement();
					String value = (String) headers.get(key);
					conn.setRequestProperty(key, value);
				}
			}
			// The body is written only when output is enabled, the connection took the caller's
			// method, and there is data to send.
			if (conn.getDoOutput() && conn.getRequestMethod().equals(method) && postData != null) {
				OutputStream outputstream = conn.getOutputStream();
				outputstream.write(postData);
				outputstream.close();
			}
			conn.connect();

			int responseCode = conn.getResponseCode();
			BaseUtil.LogI("responseCode:"+responseCode);
			// Only 200 and 206 count as success. Any other code reports EVENT_NETWORD_EEEOR and
			// returns null, and the finally block still closes the connection.
			if (responseCode == 200 || responseCode == 206) {
				String session = conn.getHeaderField("Set-Cookie");
				if (session != null) {
					putCommonProperty("Cookie", session);
				}
				is = conn.getInputStream();
				// getContentLength returns -1 when the length is unknown; in that case the stream
				// is read until it ends.
				int len = conn.getContentLength();
				if (len <= 0) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] tmpdata = new byte[256];
					for (;;) {
						int bytesread = is.read(tmpdata);
						if (bytesread == -1)
							break;
						baos.write(tmpdata, 0, bytesread);
					}
					data = baos.toByteArray();
				} else {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] tmpdata = new byte[256];
					int bytesread = 0;
					// With a known length, at most len bytes are read. For example, len 600 reads
					// 256, 256 and then 88 bytes. If the stream ends early, data is shorter than
					// len.
					while (bytesread < len) {
						int actual = is.read(tmpdata, 0, Math.min(tmpdata.length, len - bytesread));
						if (actual == -1)
							break;
						baos.write(tmpdata, 0, actual);
						bytesread = bytesread + actual;
					}
					data = baos.toByteArray();

				}
				// 是否解密
				if (isEncrypt)
					data = Util.deciphering(data);
				// 入站过滤
				if (httpConnectionFilter(conn, data)) {
					// data 的数据是不加密的
					Util.deciphering(postData);
					// 再次请求
					data = sendHttpRequestSync(httpRequest, false, listener);
				}
			} else {
				if (listener != null)
					listener.onError(HttpListener.EVENT_NETWORD_EEEOR);
				return null;
			}
		} catch (Exception e) {
			// Any exception, such as a timeout, a malformed URL or an I/O error, reports
			// EVENT_NETWORD_EEEOR_NEW and leaves data null.
			BaseUtil.LogI("e :"+e.getMessage());
			if (listener != null)
				listener.onError(HttpListener.EVENT_NETWORD_EEEOR_NEW);
			data = null;
		} finally {
			// Runs on every path, including the early return of null, so the stream and connection
			// are always released.
			if (is != null)
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			if (conn != null)
				try {
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		return data;
	}

	/***************************************************************************
	 * 入站过滤
	 */
	public static boolean httpConnectionFilter(HttpURLConnection con,
			byte[] data) {
		// Returns true only when the server header (looked up as "server", then "Server") contains
		// a fixed marker and the UTF-8 body contains all four fixed phrases. Any exception, such
		// as null data, yields false.
		try {
			boolean result = false;
			String serverName = con.getHeaderField("server");
			if (serverName == null) {
				serverName = con.getHeaderField("Server");
			}
			if (serverName != null) {
				if (serverName.indexOf("WebLogic") != -1) {
					String returnData = new String(data, "UTF-8");
					if (returnData.indexOf("中国移动提醒您") != -1) {
						if (returnData.indexOf("第一次登录") != -1) {
							if (returnData.indexOf("10086") != -1) {
								if (returnData.indexOf("包月客户") != -1) {
									result = true;
								}
							}
						}
					}
				}
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
