/*
 * Wraps each ticketing server call (cinema cities, cinemas, showings, seats, seat locking, card
 * payment, orders, Alipay signing and coupons) in a static method that fetches a reply through
 * Net, parses it and posts the result to the caller's Handler. Every method follows the same path:
 * obtain a Message, set its what code, make the request, run Analysis.parser over the reply, put
 * the parsed field in obj, and send from a finally block, so each call produces exactly one
 * message. Failures show either as a changed code, usually 405 for XMLRPCException and 403 for
 * other or timeout errors, or as the original code with obj left null. The methods share no state,
 * so each can be called on its own.
 */
package com.nortenia.sns.eticket;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.taldenex.app.android.utils.BaseUtil;
import com.taldenex.app.android.utils.FileUtils;
import com.nortenia.sns.alipay.AlipaySignAnalysis;
import com.nortenia.sns.alipay.CheckAlipaySignAnalysis;
import com.nortenia.sns.more.order.CanelOrdreAnalysis;
import com.nortenia.sns.more.order.MyCouponAnalysis;
import com.nortenia.sns.more.order.OrderAnalysis;
import com.nortenia.sns.more.order.OrderItemAnalysis;
import com.nortenia.sns.tickets.GetCouponHander;
import com.nortenia.sns.tickets.UseAllCouponsHander;
import com.nortenia.sns.tickets.UseCouponsHander;
import com.nortenia.sns.tickets.UseCouponsReturnHander;
import com.nortenia.sns.util.DiscuzAuthcode;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.xmlrpc.android.Net;
import org.xmlrpc.android.XMLRPCException;

public class Operation {
	public static void doGetCityList() {
	}

	/**
	 * 获取影院城市数据的方法
	 * @param context
	 * @param handler
	 */
	public static void doGetMovieCity(Context context, Handler handler) {
		// A Message from obtain() starts with obj null, so any failure that skips the assignment
		// below reaches the Handler as code 9010 with no data.
		Message msg = Message.obtain();
		msg.what = 9010;
		int retry = 0;
		String xml = null;
		try {
			// Because retry is 0, the first operand is true and Net.getDistrict() runs once; the
			// same guard appears in most methods below and works the same way there.
			if (retry == 0 || "".equals(xml))
				xml = Net.getDistrict();
			Log.i("mine", "影院城市数据：" + xml);
			ProvinceCityAnalysis provinceCityAnalysis = new ProvinceCityAnalysis();
			Analysis.parser(provinceCityAnalysis, xml);
			// Only the parsed _province field is handed over; the raw XML is used for logging
			// only.
			msg.obj = provinceCityAnalysis._province;
		} catch (XMLRPCException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Sending in finally ensures the Handler is told on every path, whether parsing worked
			// or not.
			handler.sendMessage(msg);
		}
	}

	/**
	 * 影院数据解析
	 * @param context
	 * @param handler
	 * @param activity_id
	 *            电影编号
	 */
	public static void doCinema(Context context, Handler handler,
			String activity_id, String city_id) {
		Message msg = Message.obtain();
		msg.what = 9012;
		Log.i("mine", "电影编号：" + activity_id);
		try {
			String xml = Net.getCinema(activity_id, city_id);
			// A non-empty reply is written to the SD card through FileUtils before parsing; a null
			// or empty reply skips the write but is still handed to the parser.
			if (!TextUtils.isEmpty(xml))
				FileUtils.writeFileToSD(xml);
			Log.i("mine", "影院数据:" + xml);
			CinemaAnalysis cinemaAnalysis = new CinemaAnalysis();
			Analysis.parser(cinemaAnalysis, xml);
			msg.obj = cinemaAnalysis._cinema;
		} catch (XMLRPCException e) {
			// Java runs the finally block even after this return, so the Handler still receives
			// the message, now with what 405 and obj null.
			msg.what = 405;
			return;
		} catch (Exception e) {
			// Other exceptions keep code 9012, so the receiver must check obj for null to spot
			// them.
			e.printStackTrace();
		} finally {
			handler.sendMessage(msg);
		}
	}

	/**
	 * 场次数据解析 (非通兑影院场次数据)
	 * @param context
	 * @param handler
	 * @param cinemId
	 */
	public static void doShowing(Context context, Handler handler,
			String auth, String cinemId, String activity_id) {
		Message msg = Message.obtain();
		msg.what = Constant.GETSHOWING;
		Log.i("mine", "上传场次信息： cinemId," + cinemId + ","
				+ "activity_id," + activity_id);
		int retry = 0;
		String xml = null;
		try {
			// With retry at 0 the request is always made on this pass; cinemId and activity_id are
			// sent with the auth token.
			if (retry == 0 || "".equals(xml))
				xml = Net.getShowing(auth, cinemId, activity_id);
			ShowingAnalysis showingAnalysis = new ShowingAnalysis();
			Analysis.parser(showingAnalysis, xml);
			msg.obj = showingAnalysis._showing;
			// The reply is logged after parsing, so a parse exception skips this log line and goes
			// to the catch below.
			Log.i("mine", "收到场次数据：" + xml);
		} catch (XMLRPCException e) {
			msg.what = 405;
			return;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			handler.sendMessage(msg);
		}
	}

	/**
	 * 通兑场次数据解析
	 * @param context
	 * @param handler
	 * @param aid
	 */
	public static void doGeneralShowing(Context context, Handler handler,
			String aid) {
		Message msg = Message.obtain();
		msg.what = 9022;
		Log.i("mine", "上传场次信息aid," + aid);

		int retry = 0;
		String xml = null;
		try {
			if (retry == 0 || "".equals(xml))
				xml = Net.getGeneralShowing(aid);
			// The reply is parsed with CinemaGeneralAnalysis, so obj carries _cinemaGeneral
			// objects rather than the showing objects doShowing posts.
			CinemaGeneralAnalysis cinemaGeneralAnalysis = new CinemaGeneralAnalysis();
			Analysis.parser(cinemaGeneralAnalysis, xml);
			msg.obj = cinemaGeneralAnalysis._cinemaGeneral;
			Log.i("mine", "收到通票 场次数据：" + xml);

		} catch (XMLRPCException e) {
			// As in doCinema, the return still passes through finally, which sends code 405.
			msg.what = 405;
			return;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			handler.sendMessage(msg);
		}
	}

	/**
	 * 通兑 订单提交
	 * 
	 * @param context
	 * @param handler
	 */
	public static void doGeneralOrder(Context context, Handler handler,
			String auth, String exchange_id, String ticketcount, String mobile) {
		Message msg = Message.obtain();
		msg.what = 9024;
		Log.i("mine", "上传信息" + "exchange_id," + exchange_id + "，张数：" + ticketcount);

		int retry = 0;
		String xml = null;
		try {
			if (retry == 0 || "".equals(xml))
				xml = Net.getGeneralOrder(auth, exchange_id, ticketcount,
						mobile);
			// The reply is read as a locked-seat result even though no seat ids are sent, only
			// exchange_id, ticket count and mobile.
			GeneralLockSeatAnalysis generalLockSeatAnalysis = new GeneralLockSeatAnalysis();
			Analysis.parser(generalLockSeatAnalysis, xml);
			msg.obj = generalLockSeatAnalysis.generalLockSeat;
			Log.i("mine", "收到通票 订单数据：" + xml);
		} catch (XMLRPCException e) {
			msg.what = 405;
			return;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			handler.sendMessage(msg);
		}
	}

	/**
	 * 座位数据解析
	 * @param cinemId
	 * @param handler
	 * @param context
	 */
	public static void doSeat(Context context, Handler handler, String cinemId) {
		Message msg = Message.obtain();
		msg.what = Constant.GETSEAT;
		// The log line labels cinemId as show_id; the value goes unchanged to Net.getSeat.
		Log.i("mine", "座位界面：show_id," + cinemId);

		int retry = 0;
		String xml = null;
		try {
			if (retry == 0 || "".equals(xml))
				xml = Net.getSeat(cinemId);
			SeatAnalysis seatAnalysis = new SeatAnalysis();
			Analysis.parser(seatAnalysis, xml);
			msg.obj = seatAnalysis._seat;
			Log.i("mine", "收到座位信息：" + xml);
		} catch (XMLRPCException e) {
			// An XMLRPCException becomes 405 with obj null; other exceptions keep Constant.GETSEAT
			// with obj null.
			msg.what = 405;
			return;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			handler.sendMessage(msg);
		}
	}

	/**
	 * 附近影院数据解析
	 * @param context
	 * @param handler
	 * @param activity_id 电影编号
	 * @param city_id 城市id
	 */
	public static void doCinemaNearby(Context context, Handler handler,
			String activity_id, String city_id, String baidu_x, String baidu_y) {
		Message msg = Message.obtain();
		msg.what = 9013;
		try {
			// Unlike doCinema, this builds a plain GET query on Constant.VENUE_URL with op set to
			// get_showing_cinema_list and the position in baidu_x and baidu_y.
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("op", "get_showing_cinema_list"));
			params.add(new BasicNameValuePair("activity_id", activity_id));
			params.add(new BasicNameValuePair("city_id", city_id));
			params.add(new BasicNameValuePair("baidu_x", baidu_x));
			params.add(new BasicNameValuePair("baidu_y", baidu_y));
			String url = Constant.VENUE_URL;
			String xml = Net.getInstance().doGet(url, params);
			Log.i("mine", "附近影院数据:" + xml);
			CinemaAnalysis cinemaAnalysis = new CinemaAnalysis();
			// The same CinemaAnalysis as doCinema is used, so receivers of 9012 and 9013 get the
			// same _cinema type in obj.
			Analysis.parser(cinemaAnalysis, xml);
			msg.obj = cinemaAnalysis._cinema;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			handler.sendMessage(msg);
		}
	}

	/**
	 * 锁位信息解析
	 * @param context
	 * @param handler
	 * @param auth
	 * @param seq_no
	 * @param seat_ids
	 * @param mobile
	 */
	public static void doLockSeat(Context context, Handler handler,
			String auth, String seq_no, String seat_ids, String mobile) {
		Message msg = Message.obtain();
		Log.i("mine", "上传锁位信息：" + "seq_no," + seq_no + "," + "seat_ids,"
				+ seat_ids + "," + "mobile," + mobile);
		// The code is set after the log call; nothing between them can fail, so the order has no
		// effect on the result.
		msg.what = Constant.LOCKSEAT;

		int retry = 0;
		String xml = null;
		try {
			if (retry == 0 || "".equals(xml))
				xml = Net.lockSeat(auth, seq_no, seat_ids, mobile);
			LockSeatAnalysis lockSeatAnalysis = new LockSeatAnalysis();
			Analysis.parser(lockSeatAnalysis, xml);
			msg.obj = lockSeatAnalysis._lockSeat;
			Log.i("mine", "收到锁位信息：" + xml);
		} catch (XMLRPCException e) {
			// An XMLRPCException returns with code 405, and the finally block still sends it.
			msg.what = 405;
			return;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			handler.sendMessage(msg);
		}
	}

	/**
	 * 汇付支付信息解析
	 * 
	 * @param context
	 * @param handler
	 * @param auth
	 * @param order_no
	 * @param gateid
	 * @param cardno
	 * @param validdate
	 * @param cvv2
	 * @param idno
	 * @param name
	 */
	public static void doPayChinaPnr(Context context, Handler handler,
			String auth, String order_no, String gateid, String cardno,
			String validdate, String cvv2, String idno, String name) {
		Message msg = Message.obtain();
		msg.what = Constant.PAYCHINAPNR;
		try {
			String xml = null;
			int retry = 0;
			// The catches sit in an inner try so the outer finally alone sends the message; the
			// return in the XMLRPC catch still passes through it.
			try {
				if (retry == 0 || "".equals(xml)) {
					// Each card field is passed through uc_authcode with Constant.OPERATION and
					// Constant.HOST_KEY before sending; name skips this step and is only
					// URL-encoded.
					DiscuzAuthcode discuzAuthcode = new DiscuzAuthcode();
					gateid = discuzAuthcode.uc_authcode(gateid,
							Constant.OPERATION, Constant.HOST_KEY);
					cardno = discuzAuthcode.uc_authcode(cardno,
							Constant.OPERATION, Constant.HOST_KEY);
					validdate = discuzAuthcode.uc_authcode(validdate,
							Constant.OPERATION, Constant.HOST_KEY);
					cvv2 = discuzAuthcode.uc_authcode(cvv2,
							Constant.OPERATION, Constant.HOST_KEY);
					// The id type is the fixed string "00", encoded the same way as the other
					// fields rather than taken from a parameter.
					String idtype = discuzAuthcode.uc_authcode("00",
							Constant.OPERATION, Constant.HOST_KEY);
					idno = discuzAuthcode.uc_authcode(idno, Constant.OPERATION,
							Constant.HOST_KEY);
					// The single-argument URLEncoder.encode uses the platform default charset to
					// escape the encoded strings before they go into the request.
					xml = Net.payChinaPnr(auth, order_no, URLEncoder
							.encode(gateid), URLEncoder.encode(cardno),
							URLEncoder.encode(validdate), URLEncoder
									.encode(cvv2), URLEncoder.encode(idtype),
							URLEncoder.encode(idno), URLEncoder.encode(name));

				}

				PayChinaPnrAnalysis payChinaPnrAnalysis = new PayChinaPnrAnalysis();
				Analysis.parser(payChinaPnrAnalysis, xml);
				msg.obj = payChinaPnrAnalysis._payChinaPnr;
			} catch (XMLRPCException e) {
				// On XMLRPCException the code becomes 405 and obj stays null; other exceptions
				// keep Constant.PAYCHINAPNR with obj null.
				msg.what = 405;
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}

		} finally {
			handler.sendMessage(msg);
		}
	}

	/**
	 * 设置礼券
	 * @param context
	 * @param handler
	 * @param auth
	 * @param type_id
	 * @param sn
	 * @param pwd
	 * @param order_no
	 */
	public static void doSetCoupon(Context context, Handler handler,
			String auth, String type_id, String sn, String pwd, String order_no) {
		Message msg = Message.obtain();
		msg.what = Constant.SETCOUPON;
		int retry = 0;
		String xml = null;
		try {
			if (retry == 0 || "".equals(xml)) {
				xml = Net.setCoupon(auth, type_id, sn, pwd, order_no);
			}
			SetCouponAnalysis setCouponAnalysis = new SetCouponAnalysis();
			Analysis.parser(setCouponAnalysis, xml);
			msg.obj = setCouponAnalysis._setCoupon;
		} catch (XMLRPCException e) {
			// Both catches only print, so a failed request reaches the Handler as SETCOUPON with
			// obj null rather than the 405 code other methods use.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			handler.sendMessage(msg);
		}
	}

	/**
	 * Sends order_no and mobile through Net.orderFix and posts the parsed _orderFix under
	 * ORDERFIX; errors are only printed, leaving obj null under the same code.
	 */
	public static void doOrderFix(Context context, Handler handler,
			String auth, String order_no, String mobile) {
		Message msg = Message.obtain();
		msg.what = Constant.ORDERFIX;
		int retry = 0;
		String xml = null;
		try {
			if (retry == 0 || "".equals(xml)) {
				xml = Net.orderFix(auth, order_no, mobile);
			}
			OrderFixAnalysis orderFixAnalysis = new OrderFixAnalysis();
			Analysis.parser(orderFixAnalysis, xml);
			msg.obj = orderFixAnalysis._orderFix;
		} catch (XMLRPCException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			handler.sendMessage(msg);
		}
	}

	/**
	 * 我的订单列表
	 * @param context
	 * @param handler
	 * @param auth
	 * @param order_no
	 */
	public static void doGetOrder_list(Context context, Handler handler,
			String auth, String order_no) {

		Message msg = Message.obtain();
		msg.what = Constant.GETORDERLIST;
		Log.i("mine", "上传数据：" + order_no);

		int retry = 0;
		String xml = null;
		try {
			if (retry == 0 || "".equals(xml))
				xml = Net.getOrder_List(auth, order_no);
			OrderAnalysis orderAnalysis = new OrderAnalysis();
			Analysis.parser(orderAnalysis, xml);
			// The reply is logged under the tag BJW only after a successful parse.
			Log.i("BJW", "我的订单数据：" + xml);
			msg.obj = orderAnalysis._order;
		} catch (Exception e) {
			msg.what = 405;
			e.printStackTrace();
		} finally {
			handler.sendMessage(msg);
		}
	}

	/**
	 * 我的订单详情
	 * @param context
	 * @param handler
	 * @param auth
	 * @param order_no
	 */
	public static void doGetOrder_detail(Context context, Handler handler,
			String auth, String order_no) {

		Message msg = Message.obtain();
		msg.what = 9014;

		int retry = 0;
		String xml = null;
		try {
			if (retry == 0 || "".equals(xml))
				xml = Net.getOrder_Detail(auth, order_no);
			OrderItemAnalysis orderItemAnalysis = new OrderItemAnalysis();
			Analysis.parser(orderItemAnalysis, xml);
			// The parsed _orderItem is posted under code 9014; an XMLRPCException turns this into
			// 405 with obj null.
			msg.obj = orderItemAnalysis._orderItem;
		} catch (XMLRPCException e) {
			msg.what = 405;
			return;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			handler.sendMessage(msg);
		}
	}

	/**
	 * 删除订单/取消订单
	 * @param context
	 * @param handler
	 * @param auth
	 * @param order_no
	 */
	public static void doDeleteOrder(Context context, Handler handler,
			String auth, String order_no) {

		Message msg = Message.obtain();
		msg.what = 9016;

		int retry = 0;
		String xml = null;
		try {
			if (retry == 0 || "".equals(xml))
				xml = Net.cancleOrder(auth, order_no);
			CanelOrdreAnalysis cancelOrderAnalysis = new CanelOrdreAnalysis();
			Analysis.parser(cancelOrderAnalysis, xml);
			// Only the parsed code field is posted, not an order object; the same parser class
			// also serves the two mobile-change methods below.
			msg.obj = cancelOrderAnalysis.code;
		} catch (XMLRPCException e) {
			msg.what = 405;
			return;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			handler.sendMessage(msg);
		}
	}

	/**
	 * 上传签名信息
	 * @param context
	 * @param handler
	 * @param auth
	 * @param order_id
	 */
	public static void doAlipayMessage(Context context, Handler handler,
			String auth, String order_id) {
		Message msg = Message.obtain();
		msg.what = Constant.ALIPAYSIGN;

		int retry = 0;
		String xml = null;
		try {
			if (retry == 0 || "".equals(xml))
				xml = Net.getAlipay_Message(auth, order_id);
			Log.i("mine", "签名数据：" + xml);
			AlipaySignAnalysis alipaySignAnalysis = new AlipaySignAnalysis();
			Analysis.parser(alipaySignAnalysis, xml);
			// obj carries partnerConfig from AlipaySignAnalysis, which the receiver uses for the
			// Alipay step; errors leave it null under ALIPAYSIGN.
			msg.obj = alipaySignAnalysis.partnerConfig;
		} catch (XMLRPCException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			handler.sendMessage(msg);
		}
	}

	/**
	 * Sends content and sign with auth through Net.getCheck_AlipayMessage and posts the parsed
	 * checkAlipaySign under CHECKALIPAYSIGN; both error kinds are only printed, so a failure shows
	 * as obj null.
	 */
	public static void checkAlipayMessage(Context context, Handler handler,
			String auth, String content, String sign) {
		Message msg = Message.obtain();
		msg.what = Constant.CHECKALIPAYSIGN;

		int retry = 0;
		String xml = null;
		try {
			if (retry == 0 || "".equals(xml))
				xml = Net.getCheck_AlipayMessage(auth, content, sign);

			CheckAlipaySignAnalysis analysis = new CheckAlipaySignAnalysis();
			Analysis.parser(analysis, xml);
			// Logged after parsing, so a reply that fails to parse is not logged here.
			Log.i("mine", "验签数据：" + xml);
			msg.obj = analysis.checkAlipaySign;

		} catch (XMLRPCException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			handler.sendMessage(msg);
		}
	}

	/**
	 * 使用任意数量的礼券
	 * @param context
	 * @param handler
	 * @param auth
	 * @param typeId
	 * @param couponsNum
	 * @param pwd
	 * @param order
	 */
	public static void useCoupons(Context context, Handler handler,
			String auth, String typeId, String couponsNum, String pwd,
			String order) {

		Message msg = Message.obtain();
		msg.what = 9020;

		int retry = 0;
		String xml = null;
		try {
			if (retry == 0 || "".equals(xml))
				xml = Net.useCoupons(auth, typeId, couponsNum, pwd, order);
			UseCouponsReturnHander useCoupons = new UseCouponsReturnHander();
			Analysis.parser(useCoupons, xml);
			// couponItem from UseCouponsReturnHander is what the Handler receives under 9020.
			msg.obj = useCoupons.couponItem;
		} catch (XMLRPCException e) {
			e.printStackTrace();
			// XMLRPCException maps to 405 and any other exception to 403; both keep obj null and
			// still reach the Handler through finally.
			msg.what = 405;
			return;
		} catch (Exception e) {
			msg.what = 403;
			e.printStackTrace();
		} finally {
			handler.sendMessage(msg);
		}
	}

	/**
	 * 取消优惠券
	 * @param context
	 * @param handler
	 * @param auth
	 * @param info_id
	 */
	public static void CancelCoupon(Context context, Handler handler,
			String auth, String info_id) {
		Message msg = Message.obtain();
		msg.what = 9017;

		int retry = 0;
		String xml = null;
		try {
			if (retry == 0 || "".equals(xml))
				xml = Net.cancelCoupons(auth, info_id);
			// The reply is parsed with UseCouponsHander and its ueCouponsObj is posted under 9017.
			UseCouponsHander useCoupons = new UseCouponsHander();
			Analysis.parser(useCoupons, xml);
			msg.obj = useCoupons.ueCouponsObj;
		} catch (XMLRPCException e) {
			// 405 for XMLRPC errors and 403 for everything else, matching useCoupons.
			msg.what = 405;
			e.printStackTrace();
			return;
		} catch (Exception e) {
			msg.what = 403;
			e.printStackTrace();
		} finally {
			handler.sendMessage(msg);
		}

	}

    /**
     * 开始取券
     * @param context
     * @param handler
     * @param anth
     * @param order_no
     */
	public static void GetCoupon(Context context, Handler handler, String anth,
			String order_no) {
		Message msg = Message.obtain();
		// GetCoupon and GetCoupons make the same Net.GetCoupon call and parse it the same way;
		// only the code differs (2019 here, 2020 below), which lets one request feed two different
		// Handler branches.
		msg.what = 2019;

		int retry = 0;
		String xml = null;
		try {
			if (retry == 0 || "".equals(xml))
				xml = Net.GetCoupon(anth, order_no);
			GetCouponHander getCouponHander = new GetCouponHander();
			Analysis.parser(getCouponHander, xml);
			msg.obj = getCouponHander.getCoupons;
		} catch (XMLRPCException e) {
			// This path sets 405 without printing the trace, unlike GetCoupons.
			msg.what = 405;
			return;
		} catch (Exception e) {
			msg.what = 403;
			e.printStackTrace();
		} finally {
			handler.sendMessage(msg);
		}
	}
	
	/**
     * 开始取券
     * @param context
     * @param handler
     * @param anth
     * @param order_no
     */
	public static void GetCoupons(Context context, Handler handler, String anth,
			String order_no) {
		Message msg = Message.obtain();
		// Code 2020 is the only difference from GetCoupon; the request, parser and error codes
		// match.
		msg.what = 2020;

		int retry = 0;
		String xml = null;
		try {
			if (retry == 0 || "".equals(xml))
				xml = Net.GetCoupon(anth, order_no);
			GetCouponHander getCouponHander = new GetCouponHander();
			Analysis.parser(getCouponHander, xml);
			msg.obj = getCouponHander.getCoupons;
		} catch (XMLRPCException e) {
			e.printStackTrace();
			msg.what = 405;
			return;
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = 403;
		} finally {
			handler.sendMessage(msg);
		}

	}
	
	/**
	 * 使用所有优惠券
	 * @param context
	 * @param handler
	 * @param auth
	 * @param orderNo
	 * @param mobile
	 */
	public static void useAllCoupons(Context context, Handler handler, String auth,
			String orderNo, String mobile) {
		Message msg = Message.obtain();
		msg.what = 9026;

		int retry = 0;
		String xml = null;
		try {
			if (retry == 0 || "".equals(xml))
				xml = Net.useAllCoupons(auth, orderNo, mobile);
			// UseAllCouponsHander supplies ueCouponsObj, posted under 9026 for the whole-order
			// coupon use.
			UseAllCouponsHander useAllCoupons = new UseAllCouponsHander();
			Analysis.parser(useAllCoupons, xml);
			msg.obj = useAllCoupons.ueCouponsObj;
		} catch (XMLRPCException e) {
			e.printStackTrace();
			msg.what = 405;
			return;
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			msg.what = 403;
			return;
		} finally {
			handler.sendMessage(msg);
		}


	}
	
	/**
	 * 修改订单手机号
	 * @param context
	 * @param handler
	 * @param auth
	 * @param order_no
	 * @param mobile
	 */
	public static void modifiOrderMobile(Context context, Handler handler, String auth,
			String order_no, String mobile) {

		Message msg = Message.obtain();
		// Uses the same Net.changeOrderMobile call and parser as countersignOrderMobile; only code
		// 9018 versus 9021 differs.
		msg.what = 9018;

		int retry = 0;
		String xml = null;
		try {
			if (retry == 0 || "".equals(xml))
				xml = Net.changeOrderMobile(auth, order_no, mobile);
			CanelOrdreAnalysis changeOrderMobileAnalysis = new CanelOrdreAnalysis();
			Analysis.parser(changeOrderMobileAnalysis, xml);
			// The reply is logged under the tag order after parsing; errors are only printed, so
			// failure arrives as 9018 with obj null.
			Log.i("order", "修改手机号：" + xml);
			msg.obj = changeOrderMobileAnalysis.code;
		} catch (XMLRPCException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			handler.sendMessage(msg);
		}
	}
	/**
	 * 获取优惠券列表---
	 * @param context
	 * @param handler
	 * @param auth
	 * @param start
	 * @param num
	 */
	public static void getCoupon(Context context,Handler handler,String auth,String start,String num){
		Message msg=Message.obtain();
		// Code 100 marks the coupon list; this lowercase getCoupon calls Net.getCoupon with paging
		// values, unlike GetCoupon, which calls Net.GetCoupon with an order number.
		msg.what=100;
		int retry = 0;
		String xml = null;
		try {
			if(retry==0||"".equals(xml)){
				// start and num are passed as strings straight to Net.getCoupon; no numeric check
				// is made here.
				xml=Net.getCoupon(auth, start, num);
			}
			BaseUtil.LogE("优惠券数据----------------------"+xml);
			MyCouponAnalysis myCouponAnalysis=new MyCouponAnalysis();
			Analysis.parser(myCouponAnalysis,xml);
			// The list parsed by MyCouponAnalysis is posted as _myCouponItem.
			msg.obj=myCouponAnalysis._myCouponItem;
			
		} catch (XMLRPCException e) {
			e.printStackTrace();
			msg.what = 405;
			return;
		} catch (ConnectTimeoutException e) {
			msg.what = 403;
			e.printStackTrace();
		} finally {
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 更换订单的手机号
	 * @param context
	 * @param handler
	 * @param auth
	 * @param order_no
	 * @param mobile
	 */
	public static void countersignOrderMobile(Context context, Handler handler, String auth,
			String order_no, String mobile) {

		Message msg = Message.obtain();
		// Code 9021 separates this reply from modifiOrderMobile's 9018 at the Handler, though the
		// request and parsing are identical.
		msg.what = 9021;

		int retry = 0;
		String xml = null;
		try {
			if (retry == 0 || "".equals(xml))
				xml = Net.changeOrderMobile(auth, order_no, mobile);
			CanelOrdreAnalysis changeOrderMobileAnalysis = new CanelOrdreAnalysis();
			Analysis.parser(changeOrderMobileAnalysis, xml);
			Log.i("order", "修改手机号：" + xml);
			// obj is the parsed code field, the same result modifiOrderMobile posts; errors leave
			// it null under 9021.
			msg.obj = changeOrderMobileAnalysis.code;
		} catch (XMLRPCException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			handler.sendMessage(msg);
		}
	}
}
