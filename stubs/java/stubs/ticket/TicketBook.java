// Stand-in for the XML-RPC ticket backend's data: cities, cinemas, films, showings, seats, orders
// and coupons in memory, seeded from stubs/data/tickets.json. Each method answers one XML-RPC call
// of org.xmlrpc.android.Net with the XML the app's SAX handlers read; writes change later reads.
package stubs.ticket;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TicketBook {
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMdd HH:mm:ss");
	private static final String[] DAY_GROUPS = { "first", "second", "third" };

	private final List<Map<String, String>> cities, districts, films, cinemas, exchanges, coupons;
	private final List<Order> orders = new ArrayList<>();
	/** Coupons applied to orders: info_id, order_no, serial_number, used_value, used_amount. */
	private final List<Map<String, String>> uses = new ArrayList<>();
	private final KeyPair keys;
	/**
	 * Order ids count up from 1001 in each TicketBook, and an order_no is the lock day's yyyyMMdd
	 * digits followed by the id, so the first order placed on a day gets that day's digits plus
	 * 1001.
	 */
	private int nextId = 1001, nextInfo = 1;

	private static final class Order {
		final Map<String, String> f = new LinkedHashMap<>();
		final List<Map<String, String>> tickets = new ArrayList<>();
		String auth, showId, filmName;
		LocalDateTime locked;
	}

	public TicketBook() {
		Map<String, List<Map<String, String>>> d = new Gson().fromJson(
				new InputStreamReader(TicketBook.class.getResourceAsStream("/stubs/tickets.json"), StandardCharsets.UTF_8),
				new TypeToken<Map<String, List<Map<String, String>>>>() {}.getType());
		cities = d.get("cities");
		districts = d.get("districts");
		films = d.get("films");
		cinemas = d.get("cinemas");
		exchanges = d.get("exchanges");
		coupons = d.get("coupons");
		try {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(1024);
			keys = g.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		for (Map<String, String> o : d.get("orders")) {
			Order order = o.containsKey("exchange_id") ? exchangeOrder(o.get("auth"), o.get("exchange_id"), o.get("count"), o.get("mobile"))
					: seatOrder(o.get("auth"), o.get("show_id"), o.get("seats").split(","), o.get("mobile"));
			// Backdating puts seeded orders a day before now, so a seeded order left at status 0
			// is older than 15 minutes and expires as status 10 at the first call, and no seeded
			// order counts toward today's ticket limit.
			backdate(order);
			// A seeded order may have been for an earlier showing.
			if (o.containsKey("show_date")) {
				order.f.put("ShowDate", o.get("show_date"));
				for (Map<String, String> t : order.tickets)
					t.put("show_date", o.get("show_date"));
			}
			if ("9".equals(o.get("status")))
				complete(order);
			else if ("2".equals(o.get("status")))
				release(order, "2");
		}
	}

	/** Answers one call; unknown names are refused. */
	public synchronized String call(String method, Object[] p) {
		// Expiry runs only when a call arrives, so an order more than 15 minutes old keeps status
		// 0 until the next call sees it.
		expireLocks();
		String[] a = new String[p.length];
		for (int i = 0; i < p.length; i++)
			a[i] = String.valueOf(p[i]);
		// The dispatch key is the name plus the parameter count, and some parameters only fill the
		// count: getShowing/3 reads just the second, and useCoupons/5 and setCoupon/5 read the
		// first, third and fifth.
		switch (method + "/" + a.length) {
		case "getDistrict/0": return getDistrict();
		case "getCinema/2": return getCinema(a[0], a[1], null, null);
		case "getShowing/3": return getShowing(a[1]);
		case "getSeat/1": return getSeat(a[0]);
		case "lockSeat/4": return lockSeat(a[0], a[1], a[2], a[3]);
		case "getGeneralShowing/1": return getGeneralShowing(a[0]);
		case "getGeneralOrder/4": return getGeneralOrder(a[0], a[1], a[2], a[3]);
		case "getOrder_List/2": return getOrderList(a[0], a[1]);
		case "getOrder_Detail/2": return orderDoc(order(a[0], a[1]));
		case "cancleOrder/2": return cancelOrder(a[0], a[1]);
		case "changeOrderMobile/3": return changeMobile(a[0], a[1], a[2]);
		case "orderFix/3": return orderFix(a[0], a[1], a[2]);
		case "getCoupon/3": return getCoupons(a[0], a[1], a[2]);
		case "useCoupons/5": return useCoupon(a[0], a[2], a[4], false);
		case "setCoupon/5": return useCoupon(a[0], a[2], a[4], true);
		case "GetCoupon/2": return orderCoupons(a[0], a[1]);
		case "cancelCoupons/2": return cancelCoupon(a[0], a[1]);
		case "useAllCoupons/3": return useAllCoupons(a[0], a[1], a[2]);
		case "getAlipay_Message/2": return alipayMessage(a[0], a[1]);
		case "getCheck_AlipayMessage/3": return checkAlipay(a[0], a[1], a[2]);
		// Card payment goes to the billing side, which never reports a payment here.
		case "payChinaPnr/9": return new Xml().el("code", "0").el("message", "支付未完成").doc();
		default: throw new IllegalArgumentException("No such method: " + method + " with " + a.length + " parameters");
		}
	}

	// ---- places, films, showings, seats

	private String getDistrict() {
		Xml x = new Xml().open("province");
		String province = null;
		for (Map<String, String> c : cities) {
			if (!c.get("province_id").equals(province)) {
				if (province != null)
					x.close("city_list").close("province_Item");
				province = c.get("province_id");
				x.open("province_Item").el("id", province).el("name", c.get("province_name")).el("level", "1").el("upid", "0").open("city_list");
			}
			x.open("city_list_Item").el("id", c.get("id")).el("name", c.get("name")).el("level", "2").el("upid", province).open("district_list");
			for (Map<String, String> d : districts)
				if (d.get("city_id").equals(c.get("id")))
					x.open("district_list_Item").el("id", d.get("id")).el("name", d.get("name")).el("level", "3").el("upid", c.get("id")).close("district_list_Item");
			x.close("district_list").close("city_list_Item");
		}
		if (province != null)
			x.close("city_list").close("province_Item");
		return x.close("province").doc();
	}

	/** Cinemas of a city showing the film; nearest first when a position is given. */
	public synchronized String getCinema(String aid, String cityId, String x0, String y0) {
		List<Map<String, String>> list = new ArrayList<>();
		for (Map<String, String> c : cinemas) {
			Map<String, String> d = find(districts, "id", c.get("district_id"));
			if (d.get("city_id").equals(cityId) && Arrays.asList(c.get("films").split(",")).contains(aid))
				list.add(c);
		}
		if (x0 != null && y0 != null) {
			double x = Double.parseDouble(x0), y = Double.parseDouble(y0);
			list.sort((p, q) -> Double.compare(dist(p, x, y), dist(q, x, y)));
		}
		Xml x = new Xml().open("Venues");
		for (Map<String, String> c : list) {
			Map<String, String> d = find(districts, "id", c.get("district_id"));
			Map<String, String> city = find(cities, "id", d.get("city_id"));
			x.open("Venues_Item");
			for (String k : new String[] { "aid", "cinemaid", "venue_name", "venueaddr", "phone", "traffic", "business_hours", "is_exchange", "venuebaidu_x", "venuebaidu_y" })
				x.el(k, c.get(k));
			x.el("district_id", d.get("id")).el("district_name", d.get("name")).el("city_id", city.get("id")).el("city_name", city.get("name"))
					.el("province_id", city.get("province_id")).el("province_name", city.get("province_name")).close("Venues_Item");
		}
		return x.close("Venues").doc();
	}

	private static double dist(Map<String, String> c, double x, double y) {
		return Math.hypot(Double.parseDouble(c.get("venuebaidu_x")) - x, Double.parseDouble(c.get("venuebaidu_y")) - y);
	}

	/** Every film the cinema shows, with its shows today, tomorrow and the day after. */
	private String getShowing(String cinemaId) {
		Map<String, String> c = find(cinemas, "cinemaid", cinemaId);
		Xml x = new Xml().open("Activitys");
		if (c != null && !c.get("times").isEmpty()) {
			String[] times = c.get("times").split(","), halls = c.get("halls").split(",");
			for (String aid : c.get("films").split(",")) {
				Map<String, String> f = find(films, "activity_id", aid);
				x.open("Activitys_Item");
				for (String k : new String[] { "activity_id", "name", "duration", "open_date", "score", "director", "artist", "lang", "introduction" })
					x.el(k, f.get(k));
				x.open("venues").open("venues_Item").el("venue_id", cinemaId).el("venue_name", c.get("venue_name")).el("venue_address", c.get("venueaddr"));
				for (int day = 0; day < 3; day++) {
					String date = LocalDate.now().plusDays(day).toString();
					x.open(DAY_GROUPS[day]).el("show_date", date).open("shows");
					for (int i = 0; i < times.length; i++)
						x.open("shows_Item").el("show_id", cinemaId + "-" + aid + "-" + day + "-" + i).el("show_date", date).el("time", times[i])
								.el("house_name", halls[i % halls.length]).el("format", f.get("format")).el("language", f.get("lang"))
								.el("price", c.get("price")).el("member_price", c.get("member_price")).el("fee", c.get("fee")).el("show_no", String.valueOf(i + 1))
								.close("shows_Item");
					x.close("shows").close(DAY_GROUPS[day]);
				}
				x.close("venues_Item").close("venues").close("Activitys_Item");
			}
		}
		return x.close("Activitys").doc();
	}

	/** Show "cinemaid-aid-day-index": its cinema, film, date, time and hall, or null. */
	private Map<String, String> show(String showId) {
		String[] p = showId.split("-");
		Map<String, String> c = p.length == 4 ? find(cinemas, "cinemaid", p[0]) : null;
		if (c == null || c.get("times").isEmpty() || !Arrays.asList(c.get("films").split(",")).contains(p[1]))
			return null;
		String[] times = c.get("times").split(","), halls = c.get("halls").split(",");
		int i = Integer.parseInt(p[3]);
		if (i >= times.length)
			return null;
		Map<String, String> s = new LinkedHashMap<>(c);
		s.put("aid", p[1]);
		s.put("film_name", find(films, "activity_id", p[1]).get("name"));
		// Day 2 of the id is counted from today on every call, so the same show id names a later
		// date when it is asked again on another day.
		s.put("show_date", LocalDate.now().plusDays(Integer.parseInt(p[2])).toString());
		s.put("time", times[i]);
		s.put("hall", halls[i % halls.length]);
		return s;
	}

	/** "A" free, "S" sold, held by an order that is not cancelled or expired, or absent. */
	private String seatStatus(String showId, Map<String, String> show, String seatId) {
		String[] rc = seatId.split("-");
		if (rc.length != 2 || !rc[0].matches("\\d+") || !rc[1].matches("\\d+") || Integer.parseInt(rc[0]) < 1
				|| Integer.parseInt(rc[0]) > Integer.parseInt(show.get("rows")) || Integer.parseInt(rc[1]) < 1
				|| Integer.parseInt(rc[1]) > Integer.parseInt(show.get("cols")))
			return null;
		if (Arrays.asList(show.get("sold").split(",")).contains(seatId))
			return "S";
		for (Order o : orders)
			if (showId.equals(o.showId) && !"2".equals(o.f.get("status")) && !"10".equals(o.f.get("status")))
				for (Map<String, String> t : o.tickets)
					if (t.get("seat_id").equals(seatId))
						return "S";
		return "A";
	}

	private String getSeat(String showId) {
		Map<String, String> s = show(showId);
		if (s == null)
			return new Xml().el("get_status", "0").doc();
		int rows = Integer.parseInt(s.get("rows")), cols = Integer.parseInt(s.get("cols"));
		// Each row starts with a label cell (display type "C"), so a row is cols + 1 cells.
		Xml x = new Xml().el("get_status", "1").el("min_row", "1").el("max_row", String.valueOf(rows)).el("min_col", "1")
				.el("max_col", String.valueOf(cols + 1)).open("seatplan");
		for (int r = 1; r <= rows; r++) {
			x.open("seatplan_Item").el("display_type", "C").el("row_name", String.valueOf(r)).close("seatplan_Item");
			for (int c = 1; c <= cols; c++)
				x.open("seatplan_Item").el("id", r + "-" + c).el("display_type", "N").el("row", String.valueOf(r)).el("col", String.valueOf(c))
						.el("row_name", String.valueOf(r)).el("col_name", String.valueOf(c)).el("is_active", "1")
						.el("status", seatStatus(showId, s, r + "-" + c)).el("price", s.get("price")).el("member_price", s.get("member_price"))
						.el("fee", s.get("fee")).close("seatplan_Item");
		}
		return x.close("seatplan").doc();
	}

	// ---- orders

	private Order newOrder(String auth, String type, String mobile) {
		Order o = new Order();
		int id = nextId++;
		o.auth = auth;
		o.locked = LocalDateTime.now();
		o.f.put("order_id", String.valueOf(id));
		o.f.put("order_no", o.locked.format(DateTimeFormatter.BASIC_ISO_DATE) + id);
		o.f.put("order_type", type);
		o.f.put("status", "0");
		o.f.put("add_time", o.locked.format(STAMP));
		o.f.put("lock_time", o.locked.format(STAMP));
		o.f.put("mobile", mobile);
		o.f.put("validation_code", "");
		orders.add(o);
		return o;
	}

	/** Seeded orders were placed the day before. */
	private static void backdate(Order o) {
		o.locked = o.locked.minusDays(1);
		o.f.put("order_no", o.locked.format(DateTimeFormatter.BASIC_ISO_DATE) + o.f.get("order_id"));
		o.f.put("add_time", o.locked.format(STAMP));
		o.f.put("lock_time", o.locked.format(STAMP));
	}

	private static void amounts(Order o, double price, double fee, int count) {
		o.f.put("TicketCount", String.valueOf(count));
		o.f.put("payment_price", money(price));
		o.f.put("payment_fee", money(fee));
		o.f.put("total_amount", money((price + fee) * count));
		o.f.put("pay_amount", money((price + fee) * count));
	}

	private Order seatOrder(String auth, String showId, String[] seats, String mobile) {
		Map<String, String> s = show(showId);
		Order o = newOrder(auth, "1", mobile);
		o.showId = showId;
		o.filmName = s.get("film_name");
		amounts(o, Double.parseDouble(s.get("member_price")), Double.parseDouble(s.get("fee")), seats.length);
		o.f.put("CinemaId", s.get("cinemaid"));
		o.f.put("CinemaName", s.get("venue_name"));
		o.f.put("FilmId", s.get("aid"));
		o.f.put("ShowSeqNo", showId);
		o.f.put("ShowDate", s.get("show_date"));
		o.f.put("ShowTime", s.get("time").replace(":", ""));
		o.f.put("litpic", find(films, "activity_id", s.get("aid")).get("litpic"));
		for (String seat : seats) {
			String[] rc = seat.split("-");
			Map<String, String> t = new LinkedHashMap<>();
			t.put("ticket_id", o.f.get("order_id") + "-" + seat);
			t.put("seat_id", seat);
			t.put("seat_name", rc[0] + "排" + rc[1] + "号");
			t.put("row_name", rc[0]);
			t.put("col_name", rc[1]);
			t.put("sale_price", money(Double.parseDouble(s.get("member_price"))));
			t.put("sale_fee", money(Double.parseDouble(s.get("fee"))));
			t.put("film_name", s.get("film_name"));
			t.put("cinema_name", s.get("venue_name"));
			t.put("hall_name", s.get("hall"));
			t.put("show_seq_no", showId);
			t.put("show_date", s.get("show_date"));
			t.put("show_time", s.get("time"));
			o.tickets.add(t);
		}
		return o;
	}

	private Order exchangeOrder(String auth, String exchangeId, String count, String mobile) {
		Map<String, String> e = find(exchanges, "exchange_id", exchangeId);
		Order o = newOrder(auth, "14", mobile);
		o.filmName = e.get("TicketName");
		amounts(o, Double.parseDouble(e.get("SalePrice")), 0, Integer.parseInt(count));
		Map<String, String> c = find(cinemas, "aid", e.get("aid"));
		o.f.put("CinemaId", c.get("cinemaid"));
		o.f.put("CinemaName", c.get("venue_name"));
		o.f.put("ShowTime", "");
		o.f.put("litpic", "");
		o.f.put("HotSellEnd", e.get("HotShellEnd"));
		o.f.put("aid", e.get("aid"));
		o.f.put("exchange_id", exchangeId);
		return o;
	}

	private Order order(String auth, String orderNo) {
		for (Order o : orders)
			if (o.f.get("order_no").equals(orderNo) && o.auth.equals(auth))
				return o;
		return null;
	}

	/** An unpaid order whose seats were locked more than 15 minutes ago expires (status 10). */
	private void expireLocks() {
		LocalDateTime limit = LocalDateTime.now().minusMinutes(15);
		for (Order o : orders)
			if ("0".equals(o.f.get("status")) && o.locked.isBefore(limit))
				release(o, "10");
	}

	/** Ends an unpaid order: its seats are free again and its coupons get their value back. */
	private void release(Order o, String status) {
		o.f.put("status", status);
		for (Map<String, String> u : new ArrayList<>(uses))
			if (u.get("order_no").equals(o.f.get("order_no")))
				returnCoupon(o, u);
	}

	private void complete(Order o) {
		o.f.put("status", "9");
		// floorMod keeps the value in 0..999999 and %06d pads it to six digits, so 42 becomes
		// "000042"; the same order_no always gives the same code.
		o.f.put("validation_code", String.format("%06d", Math.floorMod(o.f.get("order_no").hashCode() * 7919, 1000000)));
	}

	private String lockSeat(String auth, String showId, String seatIds, String mobile) {
		Map<String, String> s = show(showId);
		String[] seats = seatIds.split(",");
		if (auth.isEmpty() || s == null || seatIds.isEmpty())
			return new Xml().el("order_id", "0").doc();
		for (String seat : seats)
			if (!"A".equals(seatStatus(showId, s, seat)))
				return new Xml().el("order_id", "-1").el("message", "座位已被占用").doc();
		// At most 5 member-price tickets per account and day.
		int today = 0;
		String day = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
		for (Order o : orders)
			if (o.auth.equals(auth) && o.showId != null && o.f.get("add_time").startsWith(day) && Arrays.asList("0", "1", "9").contains(o.f.get("status")))
				today += o.tickets.size();
		if (today + seats.length > 5)
			return new Xml().el("order_id", "-404").doc();
		return orderDoc(seatOrder(auth, showId, seats, mobile));
	}

	private String orderDoc(Order o) {
		Xml x = new Xml();
		if (o == null)
			return x.el("code", "0").doc();
		for (Map.Entry<String, String> e : o.f.entrySet())
			x.el(e.getKey(), e.getValue());
		x.open("ticket_list");
		for (Map<String, String> t : o.tickets) {
			x.open("ticket_list_Item");
			for (Map.Entry<String, String> e : t.entrySet())
				x.el(e.getKey(), e.getValue());
			x.el("order_id", o.f.get("order_id")).el("status", o.f.get("status")).close("ticket_list_Item");
		}
		return x.close("ticket_list").doc();
	}

	private String getOrderList(String auth, String orderNo) {
		Xml x = new Xml().open("Root");
		for (int i = orders.size() - 1; i >= 0; i--) {
			Order o = orders.get(i);
			if (!o.auth.equals(auth) || !("all".equals(orderNo) || o.f.get("order_no").equals(orderNo)))
				continue;
			x.open("Root_Item");
			for (Map.Entry<String, String> e : o.f.entrySet())
				x.el(e.getKey(), e.getValue());
			x.el("film_name", o.filmName).close("Root_Item");
		}
		return x.close("Root").doc();
	}

	private String getGeneralShowing(String aid) {
		Xml x = new Xml().open("exchange");
		for (Map<String, String> e : exchanges)
			if (e.get("aid").equals(aid)) {
				x.open("exchange_Item");
				for (Map.Entry<String, String> f : e.entrySet())
					x.el(f.getKey(), f.getValue());
				x.close("exchange_Item");
			}
		return x.close("exchange").doc();
	}

	private String getGeneralOrder(String auth, String exchangeId, String count, String mobile) {
		if (auth.isEmpty() || find(exchanges, "exchange_id", exchangeId) == null || !count.matches("[1-9]\\d?"))
			return new Xml().el("order_id", "0").doc();
		Order o = exchangeOrder(auth, exchangeId, count, mobile);
		Xml x = new Xml();
		for (String k : new String[] { "order_id", "order_no", "pay_amount", "total_amount", "aid" })
			x.el(k, o.f.get(k));
		return x.doc();
	}

	private String cancelOrder(String auth, String orderNo) {
		Order o = order(auth, orderNo);
		if (o == null || !"0".equals(o.f.get("status")))
			return new Xml().el("code", "0").doc();
		release(o, "2");
		return new Xml().el("code", "1").doc();
	}

	private String changeMobile(String auth, String orderNo, String mobile) {
		Order o = order(auth, orderNo);
		if (o == null || !mobile.matches("1\\d{10}"))
			return new Xml().el("code", "0").doc();
		o.f.put("mobile", mobile);
		return new Xml().el("code", "1").doc();
	}

	private String orderFix(String auth, String orderNo, String mobile) {
		Order o = order(auth, orderNo);
		if (o == null || !"0".equals(o.f.get("status")))
			return new Xml().el("order_id", "0").doc();
		o.f.put("mobile", mobile);
		return new Xml().el("order_id", o.f.get("order_id")).doc();
	}

	// ---- coupons

	/** The coupons of the account auth, from index start on. */
	private String getCoupons(String auth, String start, String num) {
		int from = Integer.parseInt(start), n = Integer.parseInt(num);
		List<Map<String, String>> own = new ArrayList<>();
		for (Map<String, String> c : coupons)
			if (c.get("auth").equals(auth))
				own.add(c);
		Xml x = new Xml().open("coupons");
		// The long cast keeps from + n from overflowing int when a large num is asked for.
		for (int i = from; i < own.size() && i < (long) from + n; i++)
			couponFields(x.open("coupons_Item"), own.get(i)).close("coupons_Item");
		return x.close("coupons").doc();
	}

	private static Xml couponFields(Xml x, Map<String, String> c) {
		// type_name last: the list reader adds a coupon when it reaches that tag.
		for (String k : new String[] { "serial_id", "serial_number", "total_value", "remain_value", "unit", "start_time", "end_time", "add_time", "short_name", "type_name" })
			x.el(k, c.get(k));
		return x;
	}

	/** Puts what is left on coupon sn (up to the amount due) against an unpaid order. */
	private String useCoupon(String auth, String sn, String orderNo, boolean set) {
		Order o = order(auth, orderNo);
		Map<String, String> c = find(coupons, "serial_number", sn);
		String error = o == null || !"0".equals(o.f.get("status")) ? "订单不可用" : c == null ? "优惠券不存在"
				: amount(c.get("remain_value")) <= 0 ? "优惠券余额不足" : amount(o.f.get("pay_amount")) <= 0 ? "订单无需再付款" : null;
		if (error != null)
			return new Xml().el("code", "0").el("message", error).doc();
		// Example: a coupon with 30.00 left on an order due 45.00 uses 30.00, so the coupon falls
		// to 0.00 and 15.00 stays due for another coupon or for Alipay.
		double used = Math.min(amount(c.get("remain_value")), amount(o.f.get("pay_amount")));
		c.put("remain_value", money(amount(c.get("remain_value")) - used));
		o.f.put("pay_amount", money(amount(o.f.get("pay_amount")) - used));
		Map<String, String> u = new LinkedHashMap<>();
		u.put("info_id", String.valueOf(nextInfo++));
		u.put("order_no", orderNo);
		u.put("serial_number", sn);
		u.put("used_value", money(used));
		u.put("used_amount", "1");
		uses.add(u);
		Xml x = new Xml().el("code", "1").el("message", "使用成功");
		if (set)
			return x.el("op", "set").doc();
		return couponFields(x.open("info"), c).el("is_disabled", "0").close("info").doc();
	}

	private String orderCoupons(String auth, String orderNo) {
		if (order(auth, orderNo) == null)
			return new Xml().el("code", "0").doc();
		Xml x = new Xml().el("code", "1").open("info_list");
		for (Map<String, String> u : uses)
			if (u.get("order_no").equals(orderNo)) {
				x.open("info_list_Item");
				for (String k : new String[] { "info_id", "serial_number", "used_value", "used_amount" })
					x.el(k, u.get(k));
				// remain_value last: the reader adds the entry at that tag.
				x.el("remain_value", find(coupons, "serial_number", u.get("serial_number")).get("remain_value")).close("info_list_Item");
			}
		return x.close("info_list").doc();
	}

	private void returnCoupon(Order o, Map<String, String> u) {
		Map<String, String> c = find(coupons, "serial_number", u.get("serial_number"));
		c.put("remain_value", money(amount(c.get("remain_value")) + amount(u.get("used_value"))));
		// Giving the used value back to pay_amount undoes what useCoupon took off, so cancelling
		// every coupon of an order restores its full amount due.
		o.f.put("pay_amount", money(amount(o.f.get("pay_amount")) + amount(u.get("used_value"))));
		uses.remove(u);
	}

	private String cancelCoupon(String auth, String infoId) {
		Map<String, String> u = find(uses, "info_id", infoId);
		Order o = u == null ? null : order(auth, u.get("order_no"));
		if (o == null || !"0".equals(o.f.get("status")))
			return new Xml().el("code", "0").el("message", "取消失败").doc();
		returnCoupon(o, u);
		return new Xml().el("code", "1").el("message", "取消成功").el("order_id", o.f.get("order_id")).el("order_no", o.f.get("order_no")).doc();
	}

	/** Settles an unpaid order that coupons cover in full. */
	private String useAllCoupons(String auth, String orderNo, String mobile) {
		Order o = order(auth, orderNo);
		if (o == null || !"0".equals(o.f.get("status")) || amount(o.f.get("pay_amount")) > 0)
			return new Xml().el("code", "0").el("message", "还需支付").el("order_id", "0").doc();
		if (!mobile.isEmpty())
			o.f.put("mobile", mobile);
		complete(o);
		return new Xml().el("code", "1").el("message", "支付成功").el("order_id", o.f.get("order_id")).el("order_no", orderNo)
				.el("validation_code", o.f.get("validation_code")).doc();
	}

	// ---- Alipay order signing

	private String alipayMessage(String auth, String orderId) {
		Order o = null;
		for (Order each : orders)
			if (each.f.get("order_id").equals(orderId) && each.auth.equals(auth))
				o = each;
		if (o == null || !"0".equals(o.f.get("status")) || amount(o.f.get("pay_amount")) <= 0)
			return new Xml().el("code", "0").doc();
		String content = "partner=\"stand-in\"&seller=\"stand-in\"&out_trade_no=\"" + o.f.get("order_no") + "\"&subject=\"" + o.filmName
				+ "\"&body=\"" + o.filmName + " " + o.f.get("TicketCount") + "张\"&total_fee=\"" + o.f.get("pay_amount") + "\"";
		try {
			// The key pair is made fresh in each TicketBook, so a signature verifies only against
			// the same instance and never carries over to another run.
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initSign(keys.getPrivate());
			s.update(content.getBytes(StandardCharsets.UTF_8));
			return new Xml().el("beforeBodyContent", content).el("bodyContent", content)
					.el("alipaySign", Base64.getEncoder().encodeToString(s.sign())).doc();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Verifies the signed order string the app got from getAlipay_Message and settles that order. */
	private String checkAlipay(String auth, String content, String sign) {
		boolean ok;
		try {
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initVerify(keys.getPublic());
			s.update(content.getBytes(StandardCharsets.UTF_8));
			ok = s.verify(Base64.getDecoder().decode(sign));
		} catch (Exception e) {
			// A sign that is not valid Base64, or fails to verify, counts as failed, and the order
			// stays unpaid.
			ok = false;
		}
		Matcher m = Pattern.compile("out_trade_no=\"([^\"]*)\"").matcher(content);
		Order o = ok && m.find() ? order(auth, m.group(1)) : null;
		if (o == null || !"0".equals(o.f.get("status")))
			return new Xml().el("code", "0").el("message", "验签失败").doc();
		complete(o);
		return new Xml().el("code", "1").el("message", "支付成功").doc();
	}

	// ---- helpers

	private static Map<String, String> find(List<Map<String, String>> list, String key, String value) {
		for (Map<String, String> m : list)
			if (m.get(key).equals(value))
				return m;
		return null;
	}

	private static double amount(String s) {
		return Double.parseDouble(s);
	}

	private static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}
}
