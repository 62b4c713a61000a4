// Stand-in for the data and business logic of the app's backend (used by StubServer).
package com.brivezo.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the data and business logic behind the cinema backend (api.cinema.example/api/service): the data
 * comes from the JSON files in stubs/data, sessions, orders, seat bookings, validation codes and feedback reports live
 * in memory. Replies are the envelope the app parses (status, error, action + the payload under its top-level key).
 */
final class StubStore {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	/** DES key and IV of the app's DESWrapper (core/Constants.DES_KEY, util/DES). */
	private static final String DES_KEY = "CHANGEME";
	private static final byte[] DES_IV = { 1, 2, 3, 4, 5, 6, 7, 8 };
	/** An unpaid order holds its seats this long (the app shows it overdue after 15 minutes too). */
	private static final int UNPAID_MINUTES = 15;
	private static final int MAX_SEATS = 4;

	private final List<JSONObject> cinemas, showing, coming, halls, templates, coupons, activities, news, users;
	private final JSONObject layouts, photos, points, comments;

	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, String> pendingCodes = new HashMap<String, String>();
	private final Map<String, String> sentCodes = new HashMap<String, String>();
	private final List<Map<String, String>> feedbacks = new ArrayList<Map<String, String>>();
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private final Map<String, List<Plan>> plansByDay = new HashMap<String, List<Plan>>();
	private final Map<String, Plan> plans = new HashMap<String, Plan>();
	private final Random random = new Random();
	private int nextOrderId = 100001;
	private int nextUserId = 20001;

	StubStore(Path dir) throws IOException {
		JSONObject c = read(dir, "cinemas.json"), m = read(dir, "movies.json"), h = read(dir, "halls.json");
		JSONObject media = read(dir, "media.json");
		cinemas = list(c, "cinemas");
		showing = list(m, "showing");
		coming = list(m, "coming");
		for (JSONObject movie : coming) {
			Integer in = (Integer) movie.remove("publishInDays");
			if (in != null) {
				movie.put("publishTime", LocalDate.now().plusDays(in).format(DAY));
			}
		}
		halls = list(h, "halls");
		layouts = h.getJSONObject("layouts");
		templates = list(read(dir, "plans.json"), "plans");
		coupons = list(read(dir, "coupons.json"), "coupons");
		activities = list(read(dir, "activities.json"), "activities");
		news = list(read(dir, "news.json"), "news");
		users = list(read(dir, "users.json"), "users");
		photos = media.getJSONObject("photos");
		points = media.getJSONObject("points");
		comments = media.getJSONObject("comments");
	}

	private static JSONObject read(Path dir, String name) throws IOException {
		String text = new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
		return JSON.parseObject(text, Feature.OrderedField);
	}

	private static List<JSONObject> list(JSONObject root, String key) {
		List<JSONObject> result = new ArrayList<JSONObject>();
		JSONArray array = root.getJSONArray(key);
		for (int i = 0; i < array.size(); i++) {
			result.add(array.getJSONObject(i));
		}
		return result;
	}

	/** A failed call: status -1 with a message, or -99 when the session is not valid. */
	private static final class Fail extends RuntimeException {
		final int status;

		Fail(int status, String message) {
			super(message);
			this.status = status;
		}

		Fail(String message) {
			this(-1, message);
		}
	}

	private static final class Plan {
		String planId, cinemaId, movieId, hallId, hallName, screenType, language;
		double price;
		LocalDateTime time;
	}

	private static final class Order {
		String type, userId;
		LocalDateTime time;
		Plan plan;
		Set<String> seats;
		JSONObject json;
	}

	// ------------------------------------------------------------------ dispatch

	/** Answers one request of /api/service; the action is told apart by its parameters where it has several meanings. */
	synchronized JSONObject call(String action, Map<String, String> p, String sessionId) {
		JSONObject reply = envelope(0, "", action);
		try {
			if ("movie_Query".equals(action)) {
				movieQuery(p, reply);
			} else if ("media_Query".equals(action)) {
				JSONArray list = "10".equals(p.get("media_type")) ? photos.getJSONArray(str(p, "target_id")) : null;
				reply.put("galleries", list == null ? new JSONArray() : list);
			} else if ("point_Query".equals(action)) {
				JSONArray list = points.getJSONArray(str(p, "movie_id"));
				reply.put("points", list == null ? new JSONArray() : list);
			} else if ("comment_Query".equals(action)) {
				reply.put("comments", page(comments(p), p));
			} else if ("cinema_Query".equals(action)) {
				cinemaQuery(p, reply);
			} else if ("cinema_Search".equals(action)) {
				String name = str(p, "cinema_name").trim().toLowerCase();
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject cinema : cinemas) {
					if (cinema.getString("cinemaName").toLowerCase().contains(name)) {
						list.add(cinema);
					}
				}
				reply.put("cinemas", list);
			} else if ("plan_Query".equals(action)) {
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (Plan plan : upcoming()) {
					if (plan.cinemaId.equals(p.get("cinema_id"))
							&& (!p.containsKey("movie_id") || plan.movieId.equals(p.get("movie_id")))) {
						list.add(planJson(plan));
					}
				}
				reply.put("plans", list);
			} else if ("couponinfo_Query".equals(action)) {
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject coupon : coupons) {
					if (coupon.getString("cinemaId").equals(p.get("cinema_id"))) {
						list.add(couponJson(coupon));
					}
				}
				reply.put("coupons", list);
			} else if ("seat_Query".equals(action)) {
				upcoming();
				Plan plan = plans.get(p.get("plan_id"));
				if (plan == null) {
					throw new Fail("场次不存在");
				}
				Set<String> booked = booked(plan);
				List<JSONObject> seats = seats(plan.hallId);
				for (JSONObject seat : seats) {
					seat.put("seatState", booked.contains(seat.getString("seatNo")) ? 1 : 0);
				}
				reply.put("seats", seats);
			} else if ("order_Add".equals(action)) {
				JSONObject user = user(sessionId);
				if (p.containsKey("coupon_type")) {
					reply.put("order", addCouponOrder(user, p).json);
				} else if (p.containsKey("plan_id") && p.containsKey("seat_no")) {
					Order unpaid = unpaidTicketOrder(user.getString("userId"));
					if (unpaid != null) {
						reply.put("error", "您有未支付的订单，请先处理");
						reply.put("unpaid", unpaid.json);
					} else {
						reply.put("order", addTicketOrder(user, p).json);
					}
				} else {
					throw new Fail("不支持的订单类型");
				}
			} else if ("order_Delete".equals(action)) {
				JSONObject user = user(sessionId);
				Order order = orders.get(p.get("order_id"));
				if (order == null || !order.userId.equals(user.getString("userId"))) {
					throw new Fail("订单不存在");
				}
				if ("4".equals(order.json.getString("orderStatus"))) {
					throw new Fail("已支付的订单不能删除");
				}
				orders.remove(p.get("order_id"));
			} else if ("order_Query".equals(action)) {
				String userId = user(sessionId).getString("userId");
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (Order order : orders.values()) {
					if (order.userId.equals(userId) && order.type.equals(p.get("order_type"))) {
						list.add(0, order.json);
					}
				}
				reply.put("orders", page(list, p));
			} else if ("activity_Query".equals(action)) {
				reply.put("activities", activities(str(p, "city_id")));
			} else if ("news_Query".equals(action) && p.containsKey("news_id")) {
				JSONObject item = newsItem(p.get("news_id"));
				if (item == null) {
					throw new Fail("资讯不存在");
				}
				reply.put("news", item);
			} else if ("news_Query".equals(action)) {
				List<JSONObject> list = new ArrayList<JSONObject>(news);
				Collections.sort(list, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return b.getString("createTime").compareTo(a.getString("createTime"));
					}
				});
				reply.put("news", page(list, p));
			} else if ("user_Login".equals(action)) {
				reply.put("user", login(p));
			} else if ("user_Register".equals(action)) {
				return register(p);
			} else if ("validcode_Query".equals(action)) {
				validcode(p);
			} else if ("feedback_Add".equals(action)) {
				feedbacks.add(new LinkedHashMap<String, String>(p));
				System.out.println("StubServer feedback (type " + p.get("feedback_type") + "): " + p.get("content"));
			} else {
				throw new Fail("不支持的请求: " + action);
			}
			return reply;
		} catch (Fail f) {
			return envelope(f.status, f.getMessage(), action);
		}
	}

	private static JSONObject envelope(int status, String error, String action) {
		JSONObject reply = new JSONObject(true);
		reply.put("status", status);
		reply.put("error", error);
		reply.put("action", action == null ? "" : action);
		return reply;
	}

	private static String str(Map<String, String> p, String key) {
		String value = p.get(key);
		return value == null ? "" : value;
	}

	private static int num(String value, int fallback) {
		try {
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	/** Pages by page (1-based; 0 and below mean the first page) and count (none: everything). */
	private static List<JSONObject> page(List<JSONObject> list, Map<String, String> p) {
		int count = num(p.get("count"), 0);
		if (count <= 0) {
			return list;
		}
		int page = Math.max(num(p.get("page"), 1), 1);
		int from = (int) Math.min((long) (page - 1) * count, list.size());
		return new ArrayList<JSONObject>(list.subList(from, Math.min(from + count, list.size())));
	}

	// ------------------------------------------------------------------ movies, cinemas, plans

	private void movieQuery(Map<String, String> p, JSONObject reply) {
		if (p.containsKey("movie_id")) {
			JSONObject movie = movie(p.get("movie_id"));
			if (movie == null) {
				throw new Fail("影片不存在");
			}
			reply.put("movie", movie);
		} else if ("1".equals(p.get("coming"))) {
			reply.put("movies", page(new ArrayList<JSONObject>(coming), p));
		} else if (p.containsKey("cinema_id")) {
			reply.put("movies", moviesPlanned(Collections.singleton(p.get("cinema_id"))));
		} else if (p.containsKey("city_id")) {
			List<JSONObject> list = "0".equals(p.get("city_id")) ? new ArrayList<JSONObject>(showing)
					: moviesPlanned(cinemaIds(p.get("city_id")));
			reply.put("movies", page(list, p));
		} else {
			throw new Fail("参数错误");
		}
	}

	private JSONObject movie(String movieId) {
		for (JSONObject movie : showing) {
			if (movie.getString("movieId").equals(movieId)) {
				return movie;
			}
		}
		for (JSONObject movie : coming) {
			if (movie.getString("movieId").equals(movieId)) {
				return movie;
			}
		}
		return null;
	}

	/** Showing movies that have a plan still to come in one of the cinemas. */
	private List<JSONObject> moviesPlanned(Set<String> cinemaIds) {
		Set<String> movieIds = new LinkedHashSet<String>();
		for (Plan plan : upcoming()) {
			if (cinemaIds.contains(plan.cinemaId)) {
				movieIds.add(plan.movieId);
			}
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject movie : showing) {
			if (movieIds.contains(movie.getString("movieId"))) {
				list.add(movie);
			}
		}
		return list;
	}

	private Set<String> cinemaIds(String cityId) {
		Set<String> ids = new LinkedHashSet<String>();
		for (JSONObject cinema : cinemas) {
			if (cinema.getString("cityId").equals(cityId)) {
				ids.add(cinema.getString("cinemaId"));
			}
		}
		return ids;
	}

	private JSONObject cinema(String cinemaId) {
		for (JSONObject cinema : cinemas) {
			if (cinema.getString("cinemaId").equals(cinemaId)) {
				return cinema;
			}
		}
		return null;
	}

	private void cinemaQuery(Map<String, String> p, JSONObject reply) {
		if (p.containsKey("cinema_id")) {
			JSONObject cinema = cinema(p.get("cinema_id"));
			if (cinema == null) {
				throw new Fail("影院不存在");
			}
			reply.put("cinema", cinema);
		} else if (p.containsKey("city_id")) {
			Set<String> ids = cinemaIds(p.get("city_id"));
			if (p.containsKey("movie_id")) {
				Set<String> showingMovie = new LinkedHashSet<String>();
				for (Plan plan : upcoming()) {
					if (plan.movieId.equals(p.get("movie_id"))) {
						showingMovie.add(plan.cinemaId);
					}
				}
				ids.retainAll(showingMovie);
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (String id : ids) {
				list.add(cinema(id));
			}
			reply.put("cinemas", list);
		} else {
			throw new Fail("参数错误");
		}
	}

	/** Plans of today, tomorrow and the day after that have not started yet, by show time. */
	private List<Plan> upcoming() {
		LocalDateTime now = LocalDateTime.now();
		List<Plan> list = new ArrayList<Plan>();
		for (int day = 0; day < 3; day++) {
			for (Plan plan : plansOn(now.toLocalDate().plusDays(day))) {
				if (plan.time.isAfter(now)) {
					list.add(plan);
				}
			}
		}
		return list;
	}

	/**
	 * Makes the plans of one day from the templates once (the plan id holds the date, so it stays the same). On the day
	 * they are first made for today, shows whose time has passed are spread over the rest of the day (until 23:50) so
	 * that today has plans too.
	 */
	private List<Plan> plansOn(LocalDate day) {
		List<Plan> list = plansByDay.get(day.toString());
		if (list != null) {
			return list;
		}
		list = new ArrayList<Plan>();
		LocalDateTime now = LocalDateTime.now();
		int offset = (int) ChronoUnit.DAYS.between(now.toLocalDate(), day);
		for (JSONObject t : templates) {
			JSONArray days = t.getJSONArray("days");
			if (days == null ? offset < 0 || offset > 2 : !days.contains(offset)) {
				continue;
			}
			List<LocalDateTime> times = new ArrayList<LocalDateTime>();
			int passed = 0;
			LocalDateTime from = now.plusMinutes(30).truncatedTo(ChronoUnit.MINUTES);
			for (Object time : t.getJSONArray("times")) {
				LocalDateTime at = day.atTime(LocalTime.parse((String) time));
				if (at.isAfter(from)) {
					times.add(at);
				} else {
					passed++;
				}
			}
			if (passed > 0 && from.isBefore(day.atTime(23, 50))) {
				long minutes = Math.max(0, ChronoUnit.MINUTES.between(from, day.atTime(23, 50)));
				for (int i = 0; i < passed; i++) {
					times.add(from.plusMinutes(minutes * i / passed));
				}
			}
			Collections.sort(times);
			JSONObject hall = hall(t.getString("hallId"));
			for (int i = 0; i < times.size(); i++) {
				Plan plan = new Plan();
				plan.planId = t.getString("templateId") + "-" + day.format(DateTimeFormatter.BASIC_ISO_DATE) + "-" + (i + 1);
				plan.cinemaId = t.getString("cinemaId");
				plan.movieId = t.getString("movieId");
				plan.hallId = t.getString("hallId");
				plan.hallName = hall.getString("hallName");
				plan.screenType = t.getString("screenType");
				plan.language = t.getString("language");
				plan.price = t.getDoubleValue("price");
				plan.time = times.get(i);
				list.add(plan);
				plans.put(plan.planId, plan);
			}
		}
		Collections.sort(list, new Comparator<Plan>() {
			public int compare(Plan a, Plan b) {
				return a.time.compareTo(b.time);
			}
		});
		plansByDay.put(day.toString(), list);
		return list;
	}

	private JSONObject planJson(Plan plan) {
		JSONObject json = new JSONObject(true);
		json.put("planId", plan.planId);
		json.put("featureTime", plan.time.format(TIME));
		json.put("hallName", plan.hallName);
		json.put("screenType", plan.screenType);
		json.put("language", plan.language);
		json.put("price", plan.price);
		json.put("movie", movie(plan.movieId));
		json.put("cinema", cinema(plan.cinemaId));
		return json;
	}

	private JSONObject hall(String hallId) {
		for (JSONObject hall : halls) {
			if (hall.getString("hallId").equals(hallId)) {
				return hall;
			}
		}
		throw new Fail("影厅不存在: " + hallId);
	}

	/** The seats of a hall from its layout rows: o seat, L/R lover seat halves, _ aisle. */
	private List<JSONObject> seats(String hallId) {
		JSONObject hall = hall(hallId);
		JSONArray rows = layouts.getJSONArray(hall.getString("layout"));
		List<JSONObject> seats = new ArrayList<JSONObject>();
		for (int r = 0; r < rows.size(); r++) {
			String row = rows.getString(r);
			int col = 0;
			for (int g = 0; g < row.length(); g++) {
				char kind = row.charAt(g);
				if (kind == '_') {
					continue;
				}
				col++;
				JSONObject seat = new JSONObject(true);
				seat.put("seatNo", hallId + "-" + (r + 1) + "-" + col);
				seat.put("seatInfo", (r + 1) + "排" + col + "座");
				seat.put("seatPieceNo", hall.getString("pieceNo"));
				seat.put("seatRow", String.valueOf(r + 1));
				seat.put("seatCol", String.valueOf(col));
				seat.put("graphRow", r + 1);
				seat.put("graphCol", g + 1);
				seat.put("seatType", kind == 'L' || kind == 'R' ? 1 : 0);
				seat.put("loverL", kind == 'L');
				seat.put("seatState", 0);
				seats.add(seat);
			}
		}
		return seats;
	}

	// ------------------------------------------------------------------ orders

	private JSONObject user(String sessionId) {
		String userId = sessionId == null ? null : sessions.get(sessionId);
		for (JSONObject user : users) {
			if (user.getString("userId").equals(userId)) {
				return user;
			}
		}
		throw new Fail(-99, "登录已过期，请重新登录");
	}

	/** An unpaid ticket order holds its seats until it is 15 minutes old or its show starts. */
	private static boolean holdsSeats(Order order, LocalDateTime now) {
		String status = order.json.getString("orderStatus");
		return "4".equals(status) || "1".equals(status) && now.isBefore(order.time.plusMinutes(UNPAID_MINUTES))
				&& now.isBefore(order.plan.time);
	}

	private Set<String> booked(Plan plan) {
		LocalDateTime now = LocalDateTime.now();
		Set<String> booked = new LinkedHashSet<String>();
		for (Order order : orders.values()) {
			if (order.plan == plan && holdsSeats(order, now)) {
				booked.addAll(order.seats);
			}
		}
		return booked;
	}

	private Order unpaidTicketOrder(String userId) {
		LocalDateTime now = LocalDateTime.now();
		for (Order order : orders.values()) {
			if (order.plan != null && order.userId.equals(userId) && "1".equals(order.json.getString("orderStatus"))
					&& holdsSeats(order, now)) {
				return order;
			}
		}
		return null;
	}

	private Order newOrder(String type, JSONObject user, String mobile, double unitPrice, int count) {
		Order order = new Order();
		order.type = type;
		order.userId = user.getString("userId");
		order.time = LocalDateTime.now().withNano(0);
		order.json = new JSONObject(true);
		order.json.put("orderId", String.valueOf(nextOrderId++));
		order.json.put("orderStatus", "1");
		order.json.put("orderTime", order.time.format(TIME));
		order.json.put("userId", order.userId);
		order.json.put("mobile", mobile);
		order.json.put("count", count);
		order.json.put("unitPrice", unitPrice);
		order.json.put("money", unitPrice * count);
		return order;
	}

	private Order addTicketOrder(JSONObject user, Map<String, String> p) {
		upcoming();
		Plan plan = plans.get(p.get("plan_id"));
		if (plan == null) {
			throw new Fail("场次不存在");
		}
		if (!plan.time.isAfter(LocalDateTime.now())) {
			throw new Fail("该场次已开场，不能购票");
		}
		int platform = cinema(plan.cinemaId).getIntValue("platform");
		if (!(platform > 0 && platform < 20000 || platform > 40000 && platform < 50000)) {
			throw new Fail("该影院不支持在线选座");
		}
		String mobile = mobile(p.get("mobile"));
		String[] seatNos = str(p, "seat_no").isEmpty() ? new String[0] : p.get("seat_no").split(",");
		String[] seatInfos = str(p, "seat_info").split(",");
		if (seatNos.length == 0) {
			throw new Fail("请选择座位");
		}
		if (seatNos.length > MAX_SEATS) {
			throw new Fail("每单最多选择" + MAX_SEATS + "个座位");
		}
		if (seatInfos.length != seatNos.length) {
			throw new Fail("座位信息不符");
		}
		Map<String, JSONObject> hallSeats = new HashMap<String, JSONObject>();
		for (JSONObject seat : seats(plan.hallId)) {
			hallSeats.put(seat.getString("seatNo"), seat);
		}
		Set<String> booked = booked(plan);
		Set<String> chosen = new LinkedHashSet<String>();
		for (int i = 0; i < seatNos.length; i++) {
			JSONObject seat = hallSeats.get(seatNos[i]);
			if (seat == null) {
				throw new Fail("座位不存在");
			}
			String info = seat.getString("seatPieceNo") + "_" + seat.getString("seatRow") + "_" + seat.getString("seatCol");
			if (!info.equals(seatInfos[i])) {
				throw new Fail("座位信息不符");
			}
			if (booked.contains(seatNos[i]) || !chosen.add(seatNos[i])) {
				throw new Fail(seat.getString("seatInfo") + "已被占用，请重新选择");
			}
		}
		Order order = newOrder("0", user, mobile, plan.price, seatNos.length);
		order.seats = chosen;
		order.plan = plan;
		order.json.put("seatNo", p.get("seat_no"));
		order.json.put("seatInfo", p.get("seat_info"));
		order.json.put("plan", planJson(plan));
		orders.put(order.json.getString("orderId"), order);
		return order;
	}

	private Order addCouponOrder(JSONObject user, Map<String, String> p) {
		JSONObject coupon = null;
		for (JSONObject c : coupons) {
			if (c.getString("cardType").equals(p.get("coupon_type"))) {
				coupon = c;
			}
		}
		if (coupon == null) {
			throw new Fail("兑换券不存在");
		}
		int count = num(p.get("count"), 0);
		if (count < 1) {
			throw new Fail("购买数量不正确");
		}
		String mobile = mobile(p.get("mobile"));
		Order order = newOrder("1", user, mobile, coupon.getDoubleValue("price"), count);
		order.json.put("couponType", coupon.getString("cardType"));
		order.json.put("couponName", coupon.getString("cardName"));
		order.json.put("maskName", coupon.getString("maskName"));
		order.json.put("validDate", LocalDate.now().plusDays(coupon.getIntValue("validDays")).format(DAY));
		order.json.put("info", couponJson(coupon));
		order.json.put("cinema", cinema(coupon.getString("cinemaId")));
		order.json.put("orderMsg", "支付成功后兑换码将以短信发送至" + mobile + "，凭兑换码到影院前台兑换影票。");
		orders.put(order.json.getString("orderId"), order);
		return order;
	}

	private static JSONObject couponJson(JSONObject coupon) {
		JSONObject json = new JSONObject(true);
		for (String key : new String[] { "cardType", "cardName", "maskName", "description", "price" }) {
			json.put(key, coupon.get(key));
		}
		return json;
	}

	synchronized boolean markPaid(String orderId) {
		Order order = orders.get(orderId);
		if (order == null) {
			return false;
		}
		order.json.put("orderStatus", "4");
		if (order.plan != null) {
			order.json.put("ticketNo", String.format("%08d", random.nextInt(100000000)));
		}
		return true;
	}

	// ------------------------------------------------------------------ discounts, comments

	private List<JSONObject> activities(String cityId) {
		LocalDate today = LocalDate.now();
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject activity : activities) {
			LocalDateTime end = today.plusDays(activity.getIntValue("endDay")).atTime(23, 59, 59);
			if (("," + activity.getString("cityIds") + ",").contains("," + cityId + ",") && end.isAfter(LocalDateTime.now())) {
				JSONObject json = new JSONObject(new LinkedHashMap<String, Object>(activity));
				json.remove("startDay");
				json.remove("endDay");
				json.put("startTime", today.plusDays(activity.getIntValue("startDay")).atTime(10, 0).format(TIME));
				json.put("endTime", end.format(TIME));
				list.add(json);
			}
		}
		return list;
	}

	private List<JSONObject> comments(Map<String, String> p) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray all = comments.getJSONArray(str(p, "target_id"));
		for (int i = 0; all != null && i < all.size(); i++) {
			JSONObject comment = all.getJSONObject(i);
			if ((!p.containsKey("comment_type") || comment.getString("commentType").equals(p.get("comment_type")))
					&& (!p.containsKey("target_type") || comment.getString("targetType").equals(p.get("target_type")))) {
				list.add(comment);
			}
		}
		return list;
	}

	/** Length in seconds of a voice comment's clip, or -1 when there is no such comment. */
	synchronized int voiceLength(String commentId) {
		for (String movieId : comments.keySet()) {
			JSONArray all = comments.getJSONArray(movieId);
			for (int i = 0; i < all.size(); i++) {
				if (all.getJSONObject(i).getString("commentId").equals(commentId)) {
					return all.getJSONObject(i).getIntValue("attachLength");
				}
			}
		}
		return -1;
	}

	synchronized JSONObject newsItem(String newsId) {
		for (JSONObject item : news) {
			if (item.getString("newsId").equals(newsId)) {
				return item;
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ users

	/** The phone number in a mobile/user_name parameter, DES-decrypted as the app's DESWrapper encrypts it. */
	private static String mobile(String encrypted) {
		if (encrypted == null || encrypted.isEmpty()) {
			throw new Fail("请输入手机号码");
		}
		try {
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8), "DES"),
					new IvParameterSpec(DES_IV));
			// a '+' of the Base64 text may arrive as a space
			byte[] data = Base64.getMimeDecoder().decode(encrypted.replace(' ', '+'));
			String phone = new String(cipher.doFinal(data), StandardCharsets.UTF_8);
			if (phone.matches("\\d{11}")) {
				return phone;
			}
		} catch (GeneralSecurityException e) {
			// falls through to the error
		} catch (IllegalArgumentException e) {
			// not Base64
		}
		throw new Fail("手机号码格式不正确");
	}

	private JSONObject userByName(String userName) {
		for (JSONObject user : users) {
			if (user.getString("userName").equals(userName)) {
				return user;
			}
		}
		return null;
	}

	private JSONObject login(Map<String, String> p) {
		JSONObject user = userByName(mobile(p.get("user_name")));
		if (user == null || !user.getString("password").equalsIgnoreCase(str(p, "password"))) {
			throw new Fail("用户名或密码错误");
		}
		String sessionId = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sessionId, user.getString("userId"));
		JSONObject json = new JSONObject(true);
		json.put("sessionId", sessionId);
		json.put("userId", user.getString("userId"));
		json.put("userName", user.getString("userName"));
		json.put("nickName", user.getString("nickName"));
		json.put("site", num(p.get("site"), 1));
		json.put("balance", 0);
		json.put("vipAccount", 0);
		json.put("vip", false);
		JSONObject mark = new JSONObject(true);
		mark.put("mobile", user.getString("userName"));
		json.put("usercenterMark", mark);
		return json;
	}

	private void validcode(Map<String, String> p) {
		String mobile = mobile(p.get("mobile"));
		if (!"1".equals(p.get("valid_type"))) {
			throw new Fail("不支持的验证码类型");
		}
		if (userByName(mobile) != null) {
			throw new Fail("该手机号已注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		pendingCodes.put(mobile, code);
		sentCodes.put(mobile, code);
		// the SMS gateway is not rebuilt: the code goes to the log
		System.out.println("StubServer SMS to " + mobile + ": 您的注册验证码是 " + code);
	}

	/** user_Register (a POST): checks the code, then adds the user. */
	synchronized JSONObject register(Map<String, String> p) {
		try {
			String mobile = mobile(p.get("user_name"));
			if (userByName(mobile) != null) {
				throw new Fail("该手机号已注册");
			}
			if (str(p, "password").isEmpty()) {
				throw new Fail("请输入密码");
			}
			String code = pendingCodes.get(mobile);
			if (code == null || !code.equals(p.get("valid_code"))) {
				throw new Fail("验证码错误");
			}
			pendingCodes.remove(mobile);
			JSONObject user = new JSONObject(true);
			user.put("userId", String.valueOf(nextUserId++));
			user.put("userName", mobile);
			user.put("nickName", mobile);
			user.put("password", p.get("password"));
			users.add(user);
			return envelope(0, "", "");
		} catch (Fail f) {
			return envelope(f.status, f.getMessage(), "");
		}
	}

	synchronized String lastValidCode(String mobile) {
		return sentCodes.get(mobile);
	}

	synchronized List<Map<String, String>> feedbacks() {
		return new ArrayList<Map<String, String>>(feedbacks);
	}
}
