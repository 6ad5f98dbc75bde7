/*
 * Exposes the ticket service's remote methods as static calls that hand their string arguments, in
 * order, to call. call sends the method name and arguments and returns the reply as text. Timeouts
 * surface as ConnectTimeoutException and every other failure as XMLRPCException, so callers can
 * tell a slow network from a bad reply. doGet is the one instance method, reached through
 * getInstance, for plain HTTP GETs outside XML-RPC.
 */
package org.xmlrpc.android;

import com.nortenia.sns.eticket.Constant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

/**
 * Client of the ticket service: each call is an XML-RPC request of the same name to
 * Constant.URL, answered with an XML document as a string, which the SAX handlers read.
 */
public class Net {
	/**
	 * Created eagerly at class load; only doGet needs it, since every other method is static.
	 */
	private static final Net instance = new Net();

	public static Net getInstance() {
		return instance;
	}

	/**
	 * Nothing is kept between calls: the config and the client are rebuilt every time, with 15 s
	 * to connect and 30 s to wait for the reply.
	 */
	private static String call(String method, Object... params) throws XMLRPCException, ConnectTimeoutException {
		try {
			XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
			config.setServerURL(new URL(Constant.URL));
			config.setEncoding("UTF-8");
			config.setConnectionTimeout(15000);
			config.setReplyTimeout(30000);
			XmlRpcClient client = new XmlRpcClient();
			client.setConfig(config);
			// XML-RPC has no null value: a missing argument goes as an empty string.
			for (int i = 0; i < params.length; i++)
				if (params[i] == null)
					params[i] = "";
			Object result = client.execute(method, params);
			// Any reply object is turned into text with toString, and a null reply stays null.
			return result == null ? null : result.toString();
		} catch (XmlRpcException e) {
			// SocketTimeoutException covers both connect and read timeouts; either one is
			// unwrapped into ConnectTimeoutException, keeping the cause's message.
			if (e.getCause() instanceof SocketTimeoutException)
				throw new ConnectTimeoutException(e.getCause().getMessage());
			throw new XMLRPCException(e);
		} catch (IOException e) {
			// Reached when Constant.URL is not a valid URL, since new URL throws
			// MalformedURLException; execute itself throws only XmlRpcException.
			throw new XMLRPCException(e);
		}
	}

	/** Plain HTTP GET of url with the parameters as a query string; returns the body. */
	public String doGet(String url, List<BasicNameValuePair> params) throws IOException {
		// A '?' is always added, so an empty list requests url with a bare trailing '?'. Names and
		// values are form-encoded as UTF-8, with spaces becoming '+'.
		HttpURLConnection conn = (HttpURLConnection) new URL(url + "?" + URLEncodedUtils.format(params, "UTF-8")).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		// getInputStream throws IOException on an HTTP error status, so only a successful body is
		// returned; connecting waits 15 s and each read 30 s.
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			// The whole body is buffered in memory and read as UTF-8, whatever charset the server
			// declares.
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Each wrapper sends its arguments in the order written, and XML-RPC parameters are read by
	 * position, so reordering a wrapper's parameters changes what the server receives.
	 */
	public static String getDistrict() throws XMLRPCException, ConnectTimeoutException {
		return call("getDistrict");
	}

	public static String getCinema(String aid, String city_id) throws XMLRPCException, ConnectTimeoutException {
		return call("getCinema", aid, city_id);
	}

	public static String getShowing(String auth, String cinemaId, String activity_id) throws XMLRPCException, ConnectTimeoutException {
		return call("getShowing", auth, cinemaId, activity_id);
	}

	public static String getGeneralShowing(String aid) throws XMLRPCException, ConnectTimeoutException {
		return call("getGeneralShowing", aid);
	}

	public static String getGeneralOrder(String auth, String exchange_id, String count, String mobile) throws XMLRPCException, ConnectTimeoutException {
		return call("getGeneralOrder", auth, exchange_id, count, mobile);
	}

	public static String getSeat(String show_id) throws XMLRPCException, ConnectTimeoutException {
		return call("getSeat", show_id);
	}

	public static String lockSeat(String auth, String show_id, String seat_ids, String mobile) throws XMLRPCException, ConnectTimeoutException {
		return call("lockSeat", auth, show_id, seat_ids, mobile);
	}

	public static String payChinaPnr(String auth, String order_no, String gateid, String cardno, String validdate,
			String cvv2, String idtype, String idno, String name) throws XMLRPCException, ConnectTimeoutException {
		return call("payChinaPnr", auth, order_no, gateid, cardno, validdate, cvv2, idtype, idno, name);
	}

	public static String setCoupon(String auth, String type_id, String sn, String pwd, String order_no) throws XMLRPCException, ConnectTimeoutException {
		return call("setCoupon", auth, type_id, sn, pwd, order_no);
	}

	public static String orderFix(String auth, String order_no, String mobile) throws XMLRPCException, ConnectTimeoutException {
		return call("orderFix", auth, order_no, mobile);
	}

	public static String getOrder_List(String auth, String order_no) throws XMLRPCException, ConnectTimeoutException {
		return call("getOrder_List", auth, order_no);
	}

	public static String getOrder_Detail(String auth, String order_no) throws XMLRPCException, ConnectTimeoutException {
		return call("getOrder_Detail", auth, order_no);
	}

	public static String cancleOrder(String auth, String order_no) throws XMLRPCException, ConnectTimeoutException {
		return call("cancleOrder", auth, order_no);
	}

	public static String getAlipay_Message(String auth, String order_id) throws XMLRPCException, ConnectTimeoutException {
		return call("getAlipay_Message", auth, order_id);
	}

	public static String getCheck_AlipayMessage(String auth, String content, String sign) throws XMLRPCException, ConnectTimeoutException {
		return call("getCheck_AlipayMessage", auth, content, sign);
	}

	public static String useCoupons(String auth, String type_id, String sn, String pwd, String order_no) throws XMLRPCException, ConnectTimeoutException {
		return call("useCoupons", auth, type_id, sn, pwd, order_no);
	}

	public static String cancelCoupons(String auth, String info_id) throws XMLRPCException, ConnectTimeoutException {
		return call("cancelCoupons", auth, info_id);
	}

	/**
	 * The method name is sent exactly as written, and it is case-sensitive. GetCoupon, which takes
	 * an order number, and getCoupon, which takes start and num, reach two different server
	 * methods.
	 */
	public static String GetCoupon(String auth, String order_no) throws XMLRPCException, ConnectTimeoutException {
		return call("GetCoupon", auth, order_no);
	}

	public static String useAllCoupons(String auth, String order_no, String mobile) throws XMLRPCException, ConnectTimeoutException {
		return call("useAllCoupons", auth, order_no, mobile);
	}

	public static String changeOrderMobile(String auth, String order_no, String mobile) throws XMLRPCException, ConnectTimeoutException {
		return call("changeOrderMobile", auth, order_no, mobile);
	}

	/**
	 * start and num are sent as XML-RPC strings, not integers, because they are passed as Java
	 * Strings.
	 */
	public static String getCoupon(String auth, String start, String num) throws XMLRPCException, ConnectTimeoutException {
		return call("getCoupon", auth, start, num);
	}
}
