/*
 * State and rules of the api.php stand-in (ApiServer): the records of the seed file as JSON objects in memory,
 * one handler method per (c, m) family. Statuses, enums and shapes follow shared/ref/api.md.
 */
package com.priviza.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class Backend {
	/** Routes whose reply is parsed as a list: their data is an array even on failure. */
	static final Set<String> LISTS = new HashSet<String>(Arrays.asList("home.getAdList", "home.getBrandPavilionList",
			"home.getHotTaskList", "home.getBrandTaskList", "home.getHotWords", "task.getDic", "task.getListByFilter",
			"task.associate", "task.getTaskUseMiBox", "mine.myTaskList", "mine.getMyTaskList", "mine.getAccountDetailList",
			"mine.miBox", "mine.getWithdrawCashList", "mine.getUserPayLogListByUid", "mine.getMessage", "mine.getWxDicInfo",
			"common.getDict", "my.getPushMessageList", "house.getHouseSearchDict", "im.getUserList"));
	/** Seed keys holding times, given there in hours from the start (negative = past), kept in epoch seconds. */
	private static final Set<String> TIMES = new HashSet<String>(Arrays.asList("created", "pub_start", "pub_end",
			"rec_deadline", "pub_deadline", "rec_time", "submit_time", "check_time", "appeal_time", "valid_from", "valid_to",
			"datetime", "addtime", "pushtime"));

	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Fail(String msg) {
			super(msg);
		}
	}

	private final String root;
	private final JsonObject seed;
	private final List<JsonObject> users, tasks, rels, coupons, ledger, accounts, withdrawals, recharges, messages, pushes, wxInfos, brands, ads;
	private final List<JsonObject> feedback = new ArrayList<JsonObject>();
	private final Set<String> reads = new HashSet<String>();
	private final Map<String, String[]> codes = new HashMap<String, String[]>();
	private final Map<String, ApiServer.Part> files = new ConcurrentHashMap<String, ApiServer.Part>();
	private final Random random = new Random();
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm"), dayFormat = new SimpleDateFormat("yyyy-MM-dd");
	private int fileSeq;
	// the call being served (calls are serialised)
	private String route;
	private Map<String, String> p;
	private Map<String, ApiServer.Part> parts;
	private JsonObject me;

	Backend(File seedFile, String root) throws IOException {
		this.root = root;
		Reader in = new InputStreamReader(new FileInputStream(seedFile), StandardCharsets.UTF_8);
		try {
			seed = JsonParser.parseReader(in).getAsJsonObject();
		} finally {
			in.close();
		}
		users = list("users");
		tasks = list("tasks");
		rels = list("user_tasks");
		coupons = list("coupons");
		ledger = list("ledger");
		accounts = list("cash_accounts");
		withdrawals = list("withdrawals");
		recharges = list("recharges");
		messages = list("messages");
		pushes = list("push_messages");
		wxInfos = list("wx_infos");
		brands = list("brands");
		ads = list("ads");
		for (JsonElement e : seed.getAsJsonArray("message_reads")) {
			reads.add(e.getAsString());
		}
		for (Map.Entry<String, JsonElement> group : seed.getAsJsonObject("dicts").entrySet()) {
			leafConds(group.getValue().getAsJsonArray());
		}
	}

	private List<JsonObject> list(String key) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		long start = now();
		for (JsonElement e : seed.getAsJsonArray(key)) {
			JsonObject o = e.getAsJsonObject();
			for (String k : TIMES) {
				if (o.has(k)) {
					o.addProperty(k, start + Math.round(o.get(k).getAsDouble() * 3600));
				}
			}
			l.add(o);
		}
		return l;
	}

	/** Gives every dictionary leaf an empty conds list, so clients may walk any level. */
	private static void leafConds(JsonArray dicts) {
		for (JsonElement e : dicts) {
			JsonObject d = e.getAsJsonObject();
			if (!d.has("conds")) {
				d.add("conds", new JsonArray());
			}
			leafConds(d.getAsJsonArray("conds"));
		}
	}

	synchronized JsonObject call(String route, Map<String, String> params, Map<String, ApiServer.Part> uploads) {
		this.route = route;
		p = params;
		parts = uploads;
		JsonObject u = find(users, "uid", p("uid"));
		me = u != null && (p("phone").length() == 0 || p("phone").equals(s(u, "phone"))) ? u : null;
		JsonObject reply;
		try {
			failIf(route.indexOf('.') <= 0, "缺少接口参数 c 和 m");
			String c = route.substring(0, route.indexOf('.')), m = route.substring(route.indexOf('.') + 1);
			if ("user".equals(c)) {
				reply = user(m);
			} else if ("home".equals(c)) {
				reply = home(m);
			} else if ("task".equals(c)) {
				reply = task(m);
			} else if ("mine".equals(c)) {
				reply = mine(m);
			} else if ("common".equals(c)) {
				reply = common(m);
			} else if ("payment".equals(c) && "payFor".equals(m)) {
				reply = pay(2);
			} else if ("my".equals(c) || "house".equals(c) || "im".equals(c)) {
				reply = legacy();
			} else {
				throw unknown();
			}
		} catch (Fail e) {
			reply = reply(0, e.getMessage(), null);
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = reply(0, "服务器内部错误：" + e, null);
		}
		if (LISTS.contains(route) && !reply.has("data")) {
			reply.add("data", new JsonArray());
		}
		if (reply.has("data")) {
			reply.add("data", expand(reply.get("data").deepCopy()));
		}
		return reply;
	}

	// ---------------------------------------------------------------- user

	private JsonObject user(String m) {
		if ("sendAuthcode".equals(m)) {
			String phone = p("phone");
			failIf(!isMobile(phone), "请输入正确的手机号码");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, new String[] {code, String.valueOf(now() + 600)});
			System.out.println("[sms] " + phone + " 验证码 " + code);
			return reply(1, "验证码已发送，请注意查收", null);
		}
		if ("login".equals(m)) {
			JsonObject u = find(users, "phone", p("username"));
			failIf(u == null || !s(u, "pwd_md5").equalsIgnoreCase(p("password")), "用户名或密码错误");
			return reply(1, "登录成功", userBean(u));
		}
		if ("register".equals(m)) {
			String phone = p("username");
			failIf(!isMobile(phone), "请输入正确的手机号码");
			failIf(find(users, "phone", phone) != null, "该手机号已注册");
			need("password", "请输入密码");
			useCode(phone, p("code"));
			JsonObject u = new JsonObject();
			u.addProperty("uid", nextId(users, "uid"));
			u.addProperty("phone", phone);
			u.addProperty("pwd_md5", p("password").toLowerCase());
			u.addProperty("u_type", 1);
			u.addProperty("u_nickname", "用户" + phone.substring(7));
			users.add(u);
			return reply(1, "注册成功", userBean(u));
		}
		if ("findBackPassword".equals(m)) {
			JsonObject u = find(users, "phone", p("phone"));
			failIf(u == null, "该手机号未注册");
			need("password", "请输入新密码");
			useCode(p("phone"), p("code"));
			u.addProperty("pwd_md5", p("password").toLowerCase());
			return reply(1, "密码已重置，请使用新密码登录", null);
		}
		JsonObject u = me();
		if ("changePassword".equals(m)) {
			need("password", "请输入新密码");
			useCode(s(u, "phone"), p("code"));
			u.addProperty("pwd_md5", p("password").toLowerCase());
			return reply(1, "密码修改成功", null);
		}
		if ("basicinfo".equals(m)) {
			return reply(1, "获取成功", userBean(u));
		}
		throw unknown();
	}

	private JsonObject userBean(JsonObject u) {
		JsonObject b = new JsonObject();
		for (String k : new String[] {"uid", "phone", "u_realname", "u_nickname", "u_gender", "u_avater", "u_city", "u_address", "u_idnum"}) {
			b.addProperty(k, s(u, k));
		}
		b.addProperty("u_username", s(u, "phone"));
		b.addProperty("u_openId", s(u, "uid"));
		b.addProperty("u_money", money(d(u, "available")).toString());
		for (String k : new String[] {"u_type", "bound_wx", "bound_HNYSJY", "wxgzh_approved"}) {
			b.addProperty(k, l(u, k));
		}
		int[] count = new int[13];
		for (JsonObject r : rels) {
			if (s(r, "uid").equals(s(u, "uid"))) {
				count[i(r, "status")]++;
			}
		}
		b.addProperty("nosub_task_num", count[3]);
		b.addProperty("waitrec_task_num", count[1]);
		b.addProperty("submited_task_num", count[4]);
		b.addProperty("apply_task_num", count[2] + count[11]);
		b.add("account_money_info", moneyInfo(u));
		return b;
	}

	private JsonObject moneyInfo(JsonObject u) {
		JsonObject a = new JsonObject();
		a.addProperty("available", money(d(u, "available")));
		a.addProperty("frozen", money(d(u, "frozen")));
		a.addProperty("acc_income", money(d(u, "acc_income")));
		return a;
	}

	// ---------------------------------------------------------------- home

	private JsonObject home(String m) {
		JsonArray data = new JsonArray();
		if ("getAdList".equals(m)) {
			String position = p("position").length() > 0 ? p("position") : "1";
			for (JsonObject a : sorted(ads, "sort", false)) {
				if (s(a, "position").equals(position)) {
					data.add(pick(a, "ad_title", "pic", "ad_url", "related", "ad_type"));
				}
			}
			return reply(1, "获取成功", data);
		}
		if ("getBrandPavilionList".equals(m)) {
			for (JsonObject b : sorted(brands, "sort", false)) {
				data.add(pick(b, "bp_id", "title", "pic"));
			}
			return reply(1, "获取成功", data);
		}
		if ("getHotWords".equals(m)) {
			for (JsonElement w : seed.getAsJsonArray("hot_words")) {
				JsonObject o = new JsonObject();
				o.add("name", w);
				data.add(o);
			}
			return reply(1, "获取成功", data);
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		if ("getHotTaskList".equals(m)) {
			for (JsonObject t : sorted(tasks, "created", true)) {
				if (i(t, "is_hot") == 1 && !ended(t)) {
					found.add(taskBean(t));
				}
			}
			return reply(1, "获取成功", page(found));
		}
		if ("getBrandTaskList".equals(m)) {
			failIf(find(brands, "bp_id", p("bp_id")) == null, "品牌馆不存在");
			for (JsonObject t : sorted(tasks, "created", true)) {
				if (s(t, "bp_id").equals(p("bp_id"))) {
					found.add(taskBean(t));
				}
			}
			return reply(1, "获取成功", page(found));
		}
		throw unknown();
	}

	// ---------------------------------------------------------------- task

	private JsonObject task(String m) {
		if ("getDic".equals(m)) {
			return reply(1, "获取成功", dict("task"));
		}
		if ("getListByFilter".equals(m)) {
			return reply(1, "获取成功", page(filterTasks()));
		}
		if ("associate".equals(m)) {
			JsonArray data = new JsonArray();
			for (JsonObject t : tasks) {
				if (p("keyword").length() > 0 && s(t, "title").contains(p("keyword")) && data.size() < 10) {
					data.add(pick(t, "t_id", "title"));
				}
			}
			return reply(1, "获取成功", data);
		}
		if ("getDetailById".equals(m)) {
			return reply(1, "获取成功", taskBean(taskOf()));
		}
		JsonObject u = me();
		if ("getTaskUseMiBox".equals(m)) {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject c : reversed(coupons)) {
				if (s(c, "uid").equals(s(u, "uid")) && usable(c, l(p("price")))) {
					found.add(couponBean(c));
				}
			}
			return reply(1, "获取成功", page(found));
		}
		JsonObject t = taskOf();
		JsonObject r = rel(u, t);
		int st = i(r, "status");
		if ("getTask".equals(m)) {
			boolean u1 = i(u, "u_type") == 1;
			failIf(i(u, "u_type") != i(t, "resource_type"), i(t, "resource_type") == 1 ? "该任务仅限朋友圈帐号领取" : "该任务仅限公众号帐号领取");
			failIf(u1 && i(u, "bound_wx") != 1, "请先绑定朋友圈帐号，审核通过后领取任务！");
			failIf(!u1 && i(u, "bound_HNYSJY") != 1, "请先登录优米点点PC平台绑定微信公众号后领取任务！");
			failIf(st == 2 || st == 11, "您已提交过申请，请等待审核");
			failIf(st != 0 && st != 1, "您已领取过该任务");
			failIf(st == 0 && ended(t), "任务已截止");
			failIf(st == 0 && l(t, "total") <= l(t, "get"), "任务份数已领完");
			double deposit = d(t, "deposit");
			JsonObject coupon = null;
			if (p("c_id").length() > 0) {
				coupon = find(coupons, "m_id", p("c_id"));
				failIf(coupon == null || !s(coupon, "uid").equals(s(u, "uid")) || !usable(coupon, l(t, "price")), "该米箱抵用券不可用");
			} else if (deposit > d(u, "available")) {
				throw new Fail("可用米粒不足以支付保证金" + money(deposit) + "米粒，请先充值");
			}
			if (r == null) {
				r = new JsonObject();
				r.addProperty("uid", s(u, "uid"));
				r.addProperty("t_id", s(t, "t_id"));
				rels.add(r);
				add(t, "get", 1);
			}
			if (coupon != null && deposit > 0) {
				coupon.addProperty("used_t_id", s(t, "t_id"));
			} else if (deposit > 0) {
				add(u, "available", -deposit);
				add(u, "frozen", deposit);
				r.addProperty("deposit_frozen", deposit);
				record(u, 3, deposit, "领取任务冻结保证金：" + s(t, "title"));
			}
			boolean take = i(t, "resource_type") == 1 || st == 1;
			r.addProperty("status", take ? 3 : 2);
			r.addProperty("rec_time", now());
			return reply(1, take ? "领取成功，请按要求完成任务" : "申请已提交，请等待审核", null);
		}
		if ("enterpriseRejectTask".equals(m)) {
			failIf(st != 1, "当前任务状态不能拒绝");
			need("content", "请填写拒绝理由");
			r.addProperty("status", 10);
			r.addProperty("refuse_reason", p("content"));
			add(t, "get", -1);
			return reply(1, "已拒绝该任务", null);
		}
		if ("eUploadTaskResult".equals(m)) {
			failIf(st != 3, st == 4 ? "任务结果已提交，请等待审核" : "当前任务状态不能提交结果");
			if (i(t, "resource_type") == 2) {
				need("url", "请填写文章链接");
			}
			need("pics", "请上传任务截图");
			JsonArray shots = new JsonArray();
			shots.add(p("pics"));
			r.addProperty("task_url", p("url"));
			r.add("screenshots", shots);
			r.addProperty("submit_time", now());
			r.addProperty("status", 4);
			return reply(1, "提交成功，请等待审核", null);
		}
		if ("failTaskAppeal".equals(m)) {
			failIf(st != 6 || i(r, "can_appeal") != 1, "当前任务状态不能申诉");
			failIf(l(r, "appeal_time") != 0, "您已申诉过该任务");
			need("content", "请填写申诉理由");
			JsonArray pics = new JsonArray();
			if (p("pics").length() > 0) {
				pics.add(p("pics"));
			}
			r.addProperty("appeal_content", p("content"));
			r.add("appeal_pics", pics);
			r.addProperty("appeal_time", now());
			r.addProperty("status", 7);
			return reply(1, "申诉已提交，请等待处理", null);
		}
		throw unknown();
	}

	private List<JsonObject> filterTasks() {
		String type = p("type"), keyword = p("keyword"), category = p("category_id"), price = p("price_id");
		JsonArray range = price.length() > 0 ? seed.getAsJsonObject("price_ranges").getAsJsonArray(price) : null;
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject t : tasks) {
			boolean open = !ended(t) && l(t, "total") > l(t, "get");
			if ("1".equals(type) && !open || "2".equals(type) && open) {
				continue;
			}
			if (keyword.length() > 0 && !(s(t, "title") + s(t, "publisher") + categoryName(t)).contains(keyword)) {
				continue;
			}
			if (category.length() > 0 && !"0".equals(category) && !category.equals(s(t, "category_id"))) {
				continue;
			}
			if (range != null && (l(t, "price") < range.get(0).getAsLong() || l(t, "price") >= range.get(1).getAsLong())) {
				continue;
			}
			found.add(t);
		}
		String sort = p("sort_id");
		found = "1".equals(sort) ? sorted(found, "price", true) : "2".equals(sort) ? sorted(found, "price", false)
				: "3".equals(sort) ? sorted(found, "created", true) : found;
		List<JsonObject> beans = new ArrayList<JsonObject>();
		for (JsonObject t : found) {
			beans.add(taskBean(t));
		}
		return beans;
	}

	/** TaskBean: the task plus the current user's relation to it. */
	private JsonObject taskBean(JsonObject t) {
		JsonObject r = me == null ? null : rel(me, t);
		int st = i(r, "status");
		boolean res1 = i(t, "resource_type") == 1;
		JsonObject b = pick(t, "t_id", "title", "pic", "thumb", "publisher", "remarks", "p_standard", "content_url", "share_pic",
				"share_title", "price", "deposit", "total", "get", "read_num", "p_views", "resource_type", "interface_source",
				"is_member", "wx_position_type");
		b.addProperty("category", categoryName(t));
		b.addProperty("is_end", ended(t) ? 1 : 0);
		b.addProperty("is_receive", st == 1 ? 2 : st >= 3 && st <= 9 ? 1 : 0);
		b.addProperty("status", st);
		b.addProperty("status_str", seed.getAsJsonArray("status_str").get(st).getAsString());
		b.addProperty("pub_valid_dates", day(l(t, "pub_start")) + "至" + day(l(t, "pub_end")));
		b.addProperty("rec_deadline", time(l(t, "rec_deadline")));
		b.addProperty("pub_deadline", time(l(t, "pub_deadline")));
		b.addProperty("rec_time_left", Math.max(0, l(t, "rec_deadline") - now()));
		b.addProperty("pub_time_left", Math.max(0, l(t, "pub_deadline") - now()));
		b.addProperty("rec_time", time(l(r, "rec_time")));
		b.addProperty("p_submit_time", res1 ? time(l(r, "submit_time")) : "0");
		b.addProperty("e_submit_time", res1 ? "0" : time(l(r, "submit_time")));
		b.addProperty("check_time", time(l(r, "check_time")));
		b.addProperty("appeal_time", time(l(r, "appeal_time")));
		for (String k : new String[] {"refuse_reason", "fail_reason", "appeal_fail_reason", "task_url"}) {
			b.addProperty(k, s(r, k));
		}
		b.addProperty("can_appeal", i(r, "can_appeal"));
		JsonArray shots = new JsonArray();
		if (r != null && r.has("screenshots")) {
			for (JsonElement e : r.getAsJsonArray("screenshots")) {
				shots.add(expand(e));
			}
		}
		b.addProperty("screenshot", shots.size() > 0 ? shots.toString() : "");
		if (me != null && (st == 0 || st == 1) && !ended(t) && l(t, "deposit") > 0) {
			for (JsonObject c : coupons) {
				if (s(c, "uid").equals(s(me, "uid")) && usable(c, l(t, "price"))) {
					b.add("can_use_coupon", couponBean(c));
					break;
				}
			}
		}
		return b;
	}

	private String categoryName(JsonObject t) {
		return name(conds("task", "category"), s(t, "category_id"));
	}

	private boolean ended(JsonObject t) {
		return l(t, "rec_deadline") < now();
	}

	private JsonObject taskOf() {
		JsonObject t = find(tasks, "t_id", p("t_id"));
		failIf(t == null, "任务不存在或已下架");
		return t;
	}

	private JsonObject rel(JsonObject u, JsonObject t) {
		for (JsonObject r : rels) {
			if (s(r, "uid").equals(s(u, "uid")) && s(r, "t_id").equals(s(t, "t_id"))) {
				return r;
			}
		}
		return null;
	}

	/** Unused, in its validity period and allowed for a task of this price (price < 0: any). */
	private boolean usable(JsonObject c, long price) {
		return s(c, "used_t_id").length() == 0 && l(c, "valid_from") <= now() && now() <= l(c, "valid_to")
				&& (price < 0 || l(c, "min_price") <= price);
	}

	private JsonObject couponBean(JsonObject c) {
		JsonObject b = pick(c, "m_id", "title", "amount_category");
		b.addProperty("amount", s(c, "amount"));
		b.addProperty("amount_limit", l(c, "min_price") > 0 ? "满" + l(c, "min_price") + "米粒任务可用" : "无门槛");
		b.addProperty("validity", day(l(c, "valid_from")) + "至" + day(l(c, "valid_to")));
		b.addProperty("is_validity", usable(c, -1) ? 1 : 0);
		return b;
	}

	// ---------------------------------------------------------------- mine

	private JsonObject mine(String m) {
		if ("getWxDicInfo".equals(m)) {
			return reply(1, "获取成功", dict("wx"));
		}
		JsonObject u = me();
		if (m.startsWith("getMessage")) {
			return messages(m, u);
		}
		if (m.endsWith("WxInfo")) {
			return wxInfo(m, u);
		}
		if (m.endsWith("Cash") || "getUserCashInfo".equals(m) || "getWithdrawCashList".equals(m)) {
			return cash(m, u);
		}
		if ("myTaskList".equals(m) || "getMyTaskList".equals(m)) {
			String[] tabs = "myTaskList".equals(m) ? new String[] {"3:3", "4:4", "5:5,8", "6:6,7,9"}
					: new String[] {"1:1", "2:2,11", "3:3", "4:4", "5:5,6,7,8,9,10,12"};
			String want = null;
			for (String tab : tabs) {
				if (tab.startsWith(p("status") + ":")) {
					want = "," + tab.substring(tab.indexOf(':') + 1) + ",";
				}
			}
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject r : reversed(rels)) {
				if (s(r, "uid").equals(s(u, "uid")) && (want == null || want.contains("," + i(r, "status") + ","))) {
					found.add(taskBean(find(tasks, "t_id", s(r, "t_id"))));
				}
			}
			return reply(1, "获取成功", page(found));
		}
		if ("getAccountDetailList".equals(m)) {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject a : sorted(ledger, "datetime", true)) {
				if (s(a, "uid").equals(s(u, "uid")) && (p("type").length() == 0 || p("type").equals(s(a, "type")))) {
					JsonObject b = pick(a, "a_id", "des");
					b.addProperty("amount", money(d(a, "amount")).toString());
					b.addProperty("datetime", time(l(a, "datetime")));
					found.add(b);
				}
			}
			return reply(1, "获取成功", page(found));
		}
		if ("miBox".equals(m)) {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject c : reversed(coupons)) {
				if (s(c, "uid").equals(s(u, "uid"))) {
					found.add(couponBean(c));
				}
			}
			return reply(1, "获取成功", page(found));
		}
		if ("getUserPayLogListByUid".equals(m)) {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject r : sorted(recharges, "datetime", true)) {
				if (s(r, "uid").equals(s(u, "uid"))) {
					JsonObject b = pick(r, "r_id");
					b.addProperty("des", "米粒充值（订单号" + s(r, "order_no") + "）");
					b.addProperty("amount", money(d(r, "amount")).toString());
					b.addProperty("datetime", time(l(r, "datetime")));
					b.addProperty("pay_type", i(r, "pay_type") == 2 ? "微信" : "支付宝");
					b.addProperty("statu_str", i(r, "status") == 1 ? "已支付" : "未支付");
					found.add(b);
				}
			}
			return reply(1, "获取成功", page(found));
		}
		if ("payFor".equals(m)) {
			return pay(1);
		}
		if ("updateInfo".equals(m)) {
			String nick = p("u_nickname").trim();
			failIf(nick.length() < 2 || nick.length() > 8, "昵称长度为2-8个字符");
			u.addProperty("u_nickname", nick);
			return reply(1, "昵称修改成功", userBean(u));
		}
		if ("getAccountOverView".equals(m)) {
			return reply(1, "获取成功", moneyInfo(u));
		}
		throw unknown();
	}

	/** Bank cards and Alipay accounts (one id space), withdrawals. */
	private JsonObject cash(String m, JsonObject u) {
		if ("getUserCashInfo".equals(m)) {
			JsonObject b = new JsonObject();
			b.addProperty("available", money(d(u, "available")).toString());
			for (JsonObject a : accounts) {
				if (s(a, "uid").equals(s(u, "uid"))) {
					b.add(s(a, "kind"), "bank".equals(s(a, "kind")) ? pick(a, "id", "name", "bankname", "depositname", "banknumber")
							: pick(a, "id", "name", "banknumber"));
				}
			}
			return reply(1, "获取成功", b);
		}
		if ("delBankCash".equals(m)) {
			JsonObject a = find(accounts, "id", p("id"));
			failIf(a == null || !s(a, "uid").equals(s(u, "uid")), "提现帐户不存在");
			accounts.remove(a);
			return reply(1, "删除成功", null);
		}
		if ("withdrawCash".equals(m)) {
			String kind = "1".equals(p("type")) ? "alipay" : "2".equals(p("type")) ? "bank" : null;
			JsonObject a = find(accounts, "id", p("account_id"));
			failIf(kind == null || a == null || !s(a, "uid").equals(s(u, "uid")) || !kind.equals(s(a, "kind")), "请选择提现帐户");
			double num = amount("num", "请输入正确的提现金额");
			failIf(num > d(u, "available"), "可提现米粒不足");
			useCode(s(u, "phone"), p("vcode"));
			add(u, "available", -num);
			add(u, "frozen", num);
			JsonObject w = new JsonObject();
			w.addProperty("w_id", nextId(withdrawals, "w_id"));
			w.addProperty("uid", s(u, "uid"));
			w.addProperty("account_id", s(a, "id"));
			w.addProperty("type", i(p("type")));
			w.addProperty("amount", money(num));
			w.addProperty("status", 0);
			w.addProperty("datetime", now());
			withdrawals.add(w);
			record(u, 3, num, "提现冻结");
			return reply(1, "提现申请已提交，请等待审核", null);
		}
		if ("getWithdrawCashList".equals(m)) {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject w : sorted(withdrawals, "datetime", true)) {
				if (s(w, "uid").equals(s(u, "uid"))) {
					JsonObject b = pick(w, "w_id");
					b.addProperty("des", i(w, "type") == 1 ? "提现到支付宝" : "提现到银行卡");
					b.addProperty("amount", money(d(w, "amount")).toString());
					b.addProperty("datetime", time(l(w, "datetime")));
					b.addProperty("statu_str", new String[] {"审核中", "已打款", "已驳回"}[i(w, "status")]);
					found.add(b);
				}
			}
			return reply(1, "获取成功", page(found));
		}
		if (!m.startsWith("add") && !m.startsWith("edit")) {
			throw unknown();
		}
		// add or edit a bank card or an Alipay account
		boolean bank = m.contains("Bank"), adding = m.startsWith("add");
		String kind = bank ? "bank" : "alipay";
		JsonObject a = null;
		for (JsonObject o : accounts) {
			if (s(o, "uid").equals(s(u, "uid")) && kind.equals(s(o, "kind"))) {
				a = o;
			}
		}
		failIf(adding && a != null, bank ? "您已绑定银行卡" : "您已绑定支付宝帐号");
		failIf(!adding && (a == null || !s(a, "id").equals(p("id"))), "提现帐户不存在");
		need("name", bank ? "请输入持卡人姓名" : "请输入支付宝帐户姓名");
		if (bank) {
			need("bankname", "请选择银行");
			need("depositname", "请输入开户支行");
			failIf(!p("banknumber").matches("\\d{12,19}"), "请输入正确的银行卡号");
		} else if (!isMobile(p("banknumber")) && !p("banknumber").matches("[^@\\s]+@[^@\\s]+")) {
			throw new Fail("请输入正确的支付宝帐号（手机号或邮箱）");
		}
		useCode(s(u, "phone"), p("vcode"));
		if (adding) {
			a = new JsonObject();
			a.addProperty("id", nextId(accounts, "id"));
			a.addProperty("uid", s(u, "uid"));
			a.addProperty("kind", kind);
			accounts.add(a);
		}
		for (String k : bank ? new String[] {"name", "bankname", "depositname", "banknumber"} : new String[] {"name", "banknumber"}) {
			a.addProperty(k, p(k));
		}
		return reply(1, (adding ? "添加" : "修改") + (bank ? "银行卡" : "支付宝帐号") + "成功", null);
	}

	/** Billing stand-in: records an unpaid recharge order and hands back its pay info (pay_type 1 Alipay, 2 WeChat); the app's pay controllers then answer unpaid. */
	private JsonObject pay(int payType) {
		JsonObject u = me();
		double num = amount("num", "请输入正确的充值金额");
		JsonObject r = new JsonObject();
		String id = nextId(recharges, "r_id");
		r.addProperty("r_id", id);
		r.addProperty("order_no", "R" + (100000 + Integer.parseInt(id)));
		r.addProperty("uid", s(u, "uid"));
		r.addProperty("amount", money(num));
		r.addProperty("pay_type", payType);
		r.addProperty("status", 0);
		r.addProperty("datetime", now());
		recharges.add(r);
		System.out.println("[pay] unpaid order " + s(r, "order_no") + " uid " + s(u, "uid") + " amount " + money(num));
		JsonObject data = pick(r, "order_no");
		data.addProperty("pay_money", money(num).toString());
		data.addProperty("status", "unpaid");
		if (payType == 2) {
			data.addProperty("prepayid", s(r, "order_no"));
		}
		return reply(1, "订单" + s(r, "order_no") + "已创建，待支付", data);
	}

	/** System messages (to everyone, or to one uid) and their read state. */
	private JsonObject messages(String m, JsonObject u) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject msg : sorted(messages, "addtime", true)) {
			if (s(msg, "uid").length() == 0 || s(msg, "uid").equals(s(u, "uid"))) {
				JsonObject b = pick(msg, "id", "title", "msg");
				b.addProperty("addtime", time(l(msg, "addtime")));
				b.addProperty("isread", reads.contains(s(u, "uid") + ":" + s(msg, "id")) ? 1 : 0);
				String want = p("isread").length() > 0 ? p("isread") : "9";
				if ("9".equals(want) || want.equals(s(b, "isread")) || "getMessageMsg".equals(m)) {
					found.add(b);
				}
			}
		}
		if ("getMessage".equals(m)) {
			return reply(1, "获取成功", page(found));
		}
		if ("getMessageCountByStatus".equals(m)) {
			JsonObject b = new JsonObject();
			b.addProperty("count", found.size());
			return reply(1, "获取成功", b);
		}
		if ("getMessageMsg".equals(m)) {
			JsonObject b = find(found, "id", p("id"));
			failIf(b == null, "消息不存在");
			reads.add(s(u, "uid") + ":" + p("id"));
			b.addProperty("isread", 1);
			return reply(1, "获取成功", b);
		}
		throw unknown();
	}

	/** The WeChat (friend circle) profile; submitting it binds the account (bound_wx = 1). */
	private JsonObject wxInfo(String m, JsonObject u) {
		JsonObject w = find(wxInfos, "uid", s(u, "uid"));
		if ("getWxInfo".equals(m)) {
			failIf(w == null, "您还没有提交微信信息");
			JsonObject b = pick(w, "wx_name", "wx_number", "friendnum", "age", "avatar", "friendnum_pic", "friend_desc");
			JsonArray provinces = conds("wx", "region");
			b.addProperty("gender", "1".equals(s(w, "gender")) ? "男" : "女");
			b.addProperty("province", name(provinces, s(w, "province")));
			b.addProperty("city", name(subConds(provinces, s(w, "province")), s(w, "city")));
			b.addProperty("region", s(b, "province") + "-" + s(b, "city"));
			b.addProperty("professional", name(conds("wx", "professional"), s(w, "professional")));
			JsonArray tags = new JsonArray();
			for (String id : s(w, "friend_tag").split(",")) {
				tags.add(name(conds("wx", "friend_tag"), id));
			}
			b.addProperty("friend_tag", tags.toString());
			b.addProperty("account_status", new String[] {"微信信息审核中", "微信信息已审核通过", "微信信息审核未通过"}[i(w, "account_status")]);
			return reply(1, "获取成功", b);
		}
		if ("submitWxInfo".equals(m)) {
			need("wx_name", "请输入微信昵称");
			need("wx_number", "请输入微信号");
			failIf(l(p("friendnum")) <= 0, "请输入好友数量");
			failIf(!"1".equals(p("gender")) && !"0".equals(p("gender")), "请选择性别");
			failIf(name(subConds(conds("wx", "region"), p("province")), p("city")).length() == 0, "请选择地区");
			need("avatar", "请上传头像");
			need("friendnum_pic", "请上传好友截图");
			failIf(name(conds("wx", "professional"), p("professional")).length() == 0, "请选择职业");
			for (String id : p("friend_tag").split(",")) {
				failIf(name(conds("wx", "friend_tag"), id.trim()).length() == 0, "请选择好友标签");
			}
			need("friend_desc", "请输入好友描述");
			if (w == null) {
				w = new JsonObject();
				w.addProperty("uid", s(u, "uid"));
				wxInfos.add(w);
			}
			for (String k : new String[] {"wx_name", "wx_number", "friendnum", "age", "gender", "province", "city", "avatar",
					"friendnum_pic", "professional", "friend_tag", "friend_desc"}) {
				w.addProperty(k, p(k).trim());
			}
			w.addProperty("account_status", 1);
			u.addProperty("bound_wx", 1);
			return reply(1, "微信信息提交成功", null);
		}
		throw unknown();
	}

	// ---------------------------------------------------------------- common

	private JsonObject common(String m) {
		if ("update".equals(m)) {
			return reply(1, "获取成功", seed.getAsJsonObject("version"));
		}
		if ("getDict".equals(m)) {
			return reply(1, "获取成功", dict("common"));
		}
		if ("upload".equals(m)) {
			ApiServer.Part pic = parts.get("pic");
			failIf(pic == null || pic.data.length == 0, "请选择要上传的图片");
			String url = store(pic);
			JsonObject b = new JsonObject();
			b.addProperty("pic_l", url);
			b.addProperty("pic_s", url.replaceFirst("(\\.\\w+)?$", "_s$1"));
			return reply(1, "图片上传成功", b);
		}
		if ("feedback".equals(m)) {
			need("content", "请输入反馈内容");
			JsonObject f = new JsonObject();
			f.addProperty("uid", me == null ? "" : s(me, "uid"));
			f.addProperty("deviceid", p("deviceid"));
			f.addProperty("content", p("content"));
			f.addProperty("datetime", now());
			feedback.add(f);
			System.out.println("[feedback] " + f);
			return reply(1, "感谢您的反馈", null);
		}
		throw unknown();
	}

	/** Stores an upload under files/uN.ext (and its thumbnail name uN_s.ext) and returns its URL. */
	private String store(ApiServer.Part part) {
		String name = part.filename == null ? "" : part.filename;
		String ext = name.matches(".*\\.\\w{1,5}") ? name.substring(name.lastIndexOf('.')).toLowerCase()
				: part.type.contains("png") ? ".png" : ".jpg";
		if ("application/octet-stream".equals(part.type)) {
			part.type = ".png".equals(ext) ? "image/png" : ".gif".equals(ext) ? "image/gif" : "image/jpeg";
		}
		fileSeq++;
		files.put("u" + fileSeq + ext, part);
		files.put("u" + fileSeq + "_s" + ext, part);
		return root + "/files/u" + fileSeq + ext;
	}

	/** Offers a new app version (common.update) whose APK, the given bytes, is served under files/. */
	synchronized void offerVersion(int code, String name, byte[] apk) {
		ApiServer.Part part = new ApiServer.Part();
		part.type = "application/vnd.android.package-archive";
		part.data = apk;
		files.put("priviza-" + name + ".apk", part);
		JsonObject v = seed.getAsJsonObject("version");
		v.addProperty("versionCode", code);
		v.addProperty("versionName", name);
		v.addProperty("apkFileUrl", root + "/files/priviza-" + name + ".apk");
		v.addProperty("versionNote", "新版本" + name);
	}

	ApiServer.Part getFile(String name) {
		return files.get(name);
	}

	// ---------------------------------------------------------------- legacy method= routes: my, house, im

	private JsonObject legacy() {
		if ("house.getHouseSearchDict".equals(route)) {
			return reply(1, "获取成功", dict("house"));
		}
		if ("im.getUserList".equals(route)) {
			JsonArray data = new JsonArray();
			for (JsonObject u : users) {
				if ((s(u, "u_nickname") + s(u, "phone")).contains(p("keyword"))) {
					JsonObject b = new JsonObject();
					b.addProperty("openid", s(u, "uid"));
					b.addProperty("username", s(u, "u_nickname"));
					b.addProperty("face", s(u, "u_avater"));
					b.addProperty("desc", s(u, "u_city"));
					b.addProperty("type", l(u, "u_type"));
					data.add(b);
				}
			}
			return reply(1, "获取成功", data);
		}
		if ("im.upload".equals(route)) {
			ApiServer.Part file = parts.get("file");
			failIf(file == null || file.data.length == 0, "请选择要上传的文件");
			return reply(1, "上传成功", new JsonPrimitive(store(file)));
		}
		JsonObject u = me();
		if ("my.getPushMessageList".equals(route)) {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject msg : sorted(pushes, "pushtime", true)) {
				if (s(msg, "uid").length() == 0 || s(msg, "uid").equals(s(u, "uid"))) {
					found.add(pick(msg, "t", "o", "content", "pushtime"));
				}
			}
			return reply(1, "获取成功", page(found));
		}
		if ("my.updateMobile".equals(route)) {
			String phone = p("newphone");
			failIf(!isMobile(phone), "请输入正确的手机号码");
			failIf(find(users, "phone", phone) != null, phone.equals(s(u, "phone")) ? "新手机号与原手机号相同" : "该手机号已被注册");
			failIf(!md5(p("pwd")).equalsIgnoreCase(s(u, "pwd_md5")), "密码错误");
			useCode(phone, p("code"));
			u.addProperty("phone", phone);
			return reply(1, "更新成功", userBean(u));
		}
		if ("my.updateAvatar".equals(route)) {
			ApiServer.Part avatar = parts.get("avatar");
			failIf(avatar == null || avatar.data.length == 0, "请选择头像图片");
			u.addProperty("u_avater", store(avatar));
			return reply(1, "头像更新成功", userBean(u));
		}
		if ("my.delBankCard".equals(route)) {
			return cash("delBankCash", u);
		}
		throw unknown();
	}

	// ---------------------------------------------------------------- helpers

	private static JsonObject reply(int result, String msg, JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("result", result);
		o.addProperty("msg", msg);
		if (data != null) {
			o.add("data", data);
		}
		return o;
	}

	private static void failIf(boolean failed, String msg) {
		if (failed) {
			throw new Fail(msg);
		}
	}

	private Fail unknown() {
		return new Fail("接口不存在：" + route);
	}

	private String p(String name) {
		String v = p.get(name);
		return v == null ? "" : v;
	}

	private void need(String name, String msg) {
		failIf(p(name).trim().length() == 0, msg);
	}

	/** The user of the call: uid known (and phone matching, when sent). */
	private JsonObject me() {
		failIf(me == null, "请先登录");
		return me;
	}

	/** Checks the SMS code issued for the phone and uses it up. Call it after every other check. */
	private void useCode(String phone, String code) {
		failIf(code.trim().length() == 0, "请输入验证码");
		String[] issued = codes.get(phone);
		failIf(issued == null || !issued[0].equals(code.trim()), "验证码错误");
		failIf(Long.parseLong(issued[1]) < now(), "验证码已过期，请重新获取");
		codes.remove(phone);
	}

	synchronized List<JsonObject> getFeedback() {
		return new ArrayList<JsonObject>(feedback);
	}

	synchronized String getAuthCode(String phone) {
		String[] issued = codes.get(phone);
		return issued == null ? null : issued[0];
	}

	private double amount(String name, String msg) {
		try {
			double v = Double.parseDouble(p(name).trim());
			if (v > 0 && !Double.isInfinite(v)) {
				return v;
			}
		} catch (NumberFormatException e) {
			// falls through to the failure
		}
		throw new Fail(msg);
	}

	private void record(JsonObject u, int type, double amount, String des) {
		JsonObject a = new JsonObject();
		a.addProperty("a_id", nextId(ledger, "a_id"));
		a.addProperty("uid", s(u, "uid"));
		a.addProperty("type", type);
		a.addProperty("amount", money(amount));
		a.addProperty("des", des);
		a.addProperty("datetime", now());
		ledger.add(a);
	}

	private JsonArray page(List<JsonObject> beans) {
		int page = Math.max(1, (int) l(p("page"))), size = (int) l(p("pagesize"));
		if (size <= 0) {
			size = 10;
		}
		JsonArray a = new JsonArray();
		for (int k = (page - 1) * size; k < beans.size() && k < page * size; k++) {
			a.add(beans.get(k));
		}
		return a;
	}

	private JsonArray dict(String group) {
		return seed.getAsJsonObject("dicts").getAsJsonArray(group);
	}

	private JsonArray conds(String group, String key) {
		return subConds(dict(group), key);
	}

	private static JsonArray subConds(JsonArray dicts, String key) {
		for (JsonElement e : dicts) {
			if (s(e.getAsJsonObject(), "dkey").equals(key)) {
				return e.getAsJsonObject().getAsJsonArray("conds");
			}
		}
		return new JsonArray();
	}

	private static String name(JsonArray conds, String key) {
		for (JsonElement e : conds) {
			if (s(e.getAsJsonObject(), "dkey").equals(key)) {
				return s(e.getAsJsonObject(), "dvalue");
			}
		}
		return "";
	}

	/** Turns the server's own paths (/img/..., /files/...) into absolute URLs. */
	private JsonElement expand(JsonElement e) {
		if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			String v = e.getAsString();
			return v.startsWith("/img/") || v.startsWith("/files/") ? new JsonPrimitive(root + v) : e;
		}
		if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int k = 0; k < a.size(); k++) {
				a.set(k, expand(a.get(k)));
			}
		} else if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
				en.setValue(expand(en.getValue()));
			}
		}
		return e;
	}

	private static JsonObject pick(JsonObject o, String... keys) {
		JsonObject b = new JsonObject();
		for (String k : keys) {
			b.add(k, o.has(k) && !o.get(k).isJsonNull() ? o.get(k) : new JsonPrimitive(""));
		}
		return b;
	}

	private static JsonObject find(List<JsonObject> list, String key, String value) {
		for (JsonObject o : list) {
			if (value != null && value.length() > 0 && value.equals(s(o, key))) {
				return o;
			}
		}
		return null;
	}

	private static String nextId(List<JsonObject> list, String key) {
		long max = 0;
		for (JsonObject o : list) {
			max = Math.max(max, l(o, key));
		}
		return String.valueOf(max + 1);
	}

	private static List<JsonObject> sorted(List<JsonObject> list, final String key, final boolean desc) {
		List<JsonObject> l = new ArrayList<JsonObject>(list);
		Collections.sort(l, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				int c = Double.compare(d(a, key), d(b, key));
				return desc ? -c : c;
			}
		});
		return l;
	}

	private static List<JsonObject> reversed(List<JsonObject> list) {
		List<JsonObject> l = new ArrayList<JsonObject>(list);
		Collections.reverse(l);
		return l;
	}

	private static void add(JsonObject o, String key, double delta) {
		o.addProperty(key, money(d(o, key) + delta));
	}

	/** A money amount rounded to cents, as a whole number when it is one. */
	private static Number money(double v) {
		double r = Math.round(v * 100) / 100.0;
		return r == Math.rint(r) ? (Number) Long.valueOf((long) r) : (Number) Double.valueOf(r);
	}

	private static String s(JsonObject o, String key) {
		return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
	}

	private static double d(JsonObject o, String key) {
		try {
			return s(o, key).length() == 0 ? 0 : Double.parseDouble(s(o, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static long l(JsonObject o, String key) {
		return (long) d(o, key);
	}

	private static int i(JsonObject o, String key) {
		return (int) d(o, key);
	}

	private static long l(String v) {
		try {
			return Long.parseLong(v.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static int i(String v) {
		return (int) l(v);
	}

	private static boolean isMobile(String phone) {
		return phone.matches("1\\d{10}");
	}

	private static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				b.append(String.format("%02x", x));
			}
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** "yyyy-MM-dd HH:mm", or "0" when unset. */
	private String time(long seconds) {
		return seconds == 0 ? "0" : timeFormat.format(new Date(seconds * 1000));
	}

	private String day(long seconds) {
		return dayFormat.format(new Date(seconds * 1000));
	}
}
