// Stands in for the app's backend (login pages and account paths of the user service), which cannot be had.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Random;

/**
 * Login (LOGIN_SERVER_URL pages), third-party binding, register, verification codes, password and
 * mobile changes. No SMS goes out: a code made for a mobile and smstype is kept in "validecodes"
 * (a test reads it there) and checked on verify, register, password reset and mobile change.
 * Stored passwords are MD5; login sends MD5, the other paths send the plain password.
 */
public class AccountHandlers {

	public static final String LOGIN = "/passport-web/login/dologin.xhtml";
	public static final String BIND_SNS = "/passport-web/login/bind_sns.xhtml";

	private static final Random RANDOM = new Random();

	static void register(StandInServer s) {
		// {username, password (MD5)}: username is the user's username or mobile
		s.on(LOGIN, (req, srv) -> {
			JSONObject user = byName(srv, req.getString("username"));
			if (user == null) {
				return StandInServer.fail("1", "用户不存在");
			}
			if (!StandInServer.same(user.get("password"), req.get("password"))) {
				return StandInServer.fail("2", "密码错误");
			}
			return member(user);
		});

		// {<channel>Uid, channel, nickname, and when no mobile was bound yet: avatar, gender, expiredTime, sign, mobile}
		s.on(BIND_SNS, (req, srv) -> {
			String uidKey = req.getString("channel") + "Uid";
			JSONObject user = by(srv, uidKey, req.get(uidKey));
			if (user == null) {
				String mobile = req.getString("mobile");
				if (mobile == null || mobile.isEmpty()) {
					return StandInServer.fail("1", "请先绑定手机");
				}
				user = by(srv, "mobile", mobile);
				if (user == null) {
					user = newUser(srv, mobile, req.getString("nickname"));
					user.put("avatar", req.getString("avatar"));
					user.put("gender", req.getIntValue("gender"));
					user.put("sign", req.getString("sign"));
					user.put("uid", req.getString(uidKey));
				}
				user.put(uidKey, req.getString(uidKey));
			}
			return member(user);
		});

		// {channel, <channel>Uid}: whether that third-party account belongs to a user with a mobile
		s.on("user.check_has_reg_mobile", (req, srv) -> {
			String uidKey = req.getString("channel") + "Uid";
			JSONObject user = by(srv, uidKey, req.get(uidKey));
			return StandInServer.ok(user != null && user.getString("mobile") != null && !user.getString("mobile").isEmpty());
		});

		// {mobile}
		s.on("user.mobile_exists", (req, srv) -> StandInServer.ok(by(srv, "mobile", req.get("mobile")) != null));

		// {mobile, smstype}: makes a new 6-digit code for the pair, replacing an older one
		s.on("user.send_validecode", (req, srv) -> {
			JSONObject old = code(srv, req.getString("mobile"), req.getString("smstype"));
			if (old != null) {
				srv.list("validecodes").remove(old);
			}
			JSONObject c = new JSONObject(true);
			c.put("mobile", req.getString("mobile"));
			c.put("smstype", req.getString("smstype"));
			c.put("code", String.valueOf(100000 + RANDOM.nextInt(900000)));
			srv.list("validecodes").add(c);
			return StandInServer.ok(null);
		});

		// {mobile, code, smstype}
		s.on("user.verfy_validecode", (req, srv) ->
				codeOk(srv, req.getString("mobile"), req.getString("smstype"), req.getString("code")) ? StandInServer.ok(null) : wrongCode());

		// {password, mobile, code, nickname, channel, gender?, avatar?}
		s.on("user.add", (req, srv) -> {
			String mobile = req.getString("mobile");
			if (!codeOk(srv, mobile, "register", req.getString("code"))) {
				return wrongCode();
			}
			if (by(srv, "mobile", mobile) != null) {
				return StandInServer.fail("1", "该手机号已被注册");
			}
			JSONObject user = newUser(srv, mobile, req.getString("nickname"));
			user.put("password", StandInServer.md5(req.getString("password")));
			user.put("gender", req.getIntValue("gender"));
			user.put("avatar", req.getString("avatar"));
			return StandInServer.ok(null);
		});

		// {mobile, code, password}: the code made for find_pwd
		s.on("user.find_pwd", (req, srv) -> {
			JSONObject user = by(srv, "mobile", req.get("mobile"));
			if (user == null) {
				return StandInServer.fail("1", "该手机号未注册");
			}
			if (!codeOk(srv, req.getString("mobile"), "find_pwd", req.getString("code"))) {
				return wrongCode();
			}
			user.put("password", StandInServer.md5(req.getString("password")));
			return StandInServer.ok(null);
		});

		// {id, password, newpwd}
		s.on("user.update_pwd", (req, srv) -> {
			JSONObject user = srv.find("users", req.get("id"));
			if (user == null) {
				return StandInServer.fail("1", "用户不存在");
			}
			if (!StandInServer.same(user.get("password"), StandInServer.md5(req.getString("password")))) {
				return StandInServer.fail("1", "原密码错误");
			}
			user.put("password", StandInServer.md5(req.getString("newpwd")));
			return StandInServer.ok(null);
		});

		// {id, mobile (old), newMobile, code, smstype}: the code made for the new mobile
		s.on("user.update_mobile", (req, srv) -> {
			JSONObject user = srv.find("users", req.get("id"));
			if (user == null) {
				return StandInServer.fail("1", "用户不存在");
			}
			String newMobile = req.getString("newMobile");
			if (!codeOk(srv, newMobile, req.getString("smstype"), req.getString("code"))) {
				return wrongCode();
			}
			JSONObject holder = by(srv, "mobile", newMobile);
			if (holder != null && holder != user) {
				return StandInServer.fail("1", "该手机号已被绑定");
			}
			if (String.valueOf(user.get("mobile")).equals(user.getString("username"))) {
				user.put("username", newMobile);
			}
			user.put("mobile", newMobile);
			return StandInServer.ok(null);
		});
	}

	/** The login answer: data.ntype 0 (logged in) and data.member, the user without its password. */
	private static JSONObject member(JSONObject user) {
		JSONObject m = user.clone();
		m.remove("password");
		JSONObject data = new JSONObject(true);
		data.put("ntype", "0");
		data.put("member", m);
		return StandInServer.ok(data);
	}

	private static JSONObject newUser(StandInServer srv, String mobile, String nickname) {
		JSONObject user = new JSONObject(true);
		String id = srv.newId("users");
		user.put("id", id);
		user.put("qiecuoId", "qc" + id);
		user.put("username", mobile);
		user.put("mobile", mobile);
		user.put("nickname", nickname);
		srv.list("users").add(user);
		return user;
	}

	private static JSONObject byName(StandInServer srv, String name) {
		JSONObject user = by(srv, "username", name);
		return user != null ? user : by(srv, "mobile", name);
	}

	private static JSONObject by(StandInServer srv, String key, Object value) {
		for (JSONObject u : srv.list("users")) {
			if (StandInServer.same(u.get(key), value)) {
				return u;
			}
		}
		return null;
	}

	private static JSONObject code(StandInServer srv, String mobile, String smstype) {
		for (JSONObject c : srv.list("validecodes")) {
			if (StandInServer.same(c.get("mobile"), mobile) && StandInServer.same(c.get("smstype"), smstype)) {
				return c;
			}
		}
		return null;
	}

	private static boolean codeOk(StandInServer srv, String mobile, String smstype, String code) {
		JSONObject c = code(srv, mobile, smstype);
		return c != null && StandInServer.same(c.get("code"), code);
	}

	private static JSONObject wrongCode() {
		return StandInServer.fail("1", "验证码错误");
	}
}
