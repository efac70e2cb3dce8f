// Stands in for the app's backend (profile and settings paths of the user service), which cannot be had.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Profile and settings (SERVER_USER_URL): a user by id, field updates, the hobby and country lists,
 * third-party bindings, feedback; and the agreement and function pages of HTML5_URL.
 */
public class ProfileHandlers {

	/** The fields user.update changes; others the request carries are left alone. */
	private static final String[] FIELDS = {"avatar", "nickname", "identityCar", "realName", "gender", "birthdate", "area",
			"height", "weight", "sign", "hobbyIdList"};

	static void register(StandInServer s) {
		// {id}: the user without its password; hobbyList is the JSON text of its hobbies (from hobbyIdList)
		s.on("user.find_by_id", (req, srv) -> {
			JSONObject user = srv.find("users", req.get("id"));
			if (user == null) {
				return StandInServer.fail("1", "用户不存在");
			}
			JSONObject v = user.clone();
			v.remove("password");
			JSONArray ids = user.getJSONArray("hobbyIdList");
			if (ids != null) {
				JSONArray hobbies = new JSONArray();
				for (JSONObject h : srv.list("hobbies")) {
					if (ids.contains(h.getString("id"))) {
						hobbies.add(h);
					}
				}
				v.put("hobbyList", hobbies.toJSONString());
			}
			return StandInServer.ok(v);
		});

		// {id, any of FIELDS}
		s.on("user.update", (req, srv) -> {
			JSONObject user = srv.find("users", req.get("id"));
			if (user == null) {
				return StandInServer.fail("1", "用户不存在");
			}
			for (String f : FIELDS) {
				if (req.containsKey(f)) {
					user.put(f, req.get(f));
				}
			}
			return StandInServer.ok(null);
		});

		s.on("user.find_hobby_list", (req, srv) -> StandInServer.ok(srv.list("hobbies")));

		s.on("user.find_country", (req, srv) -> StandInServer.ok(srv.list("countries")));

		// {id, bindingOpt (1 bind, 2 unbind), channel, <channel>Uid when binding}: data true when done;
		// a bind answers false when another user holds that account, an unbind when none was bound
		s.on("user.unbind_sns", (req, srv) -> {
			JSONObject user = srv.find("users", req.get("id"));
			if (user == null) {
				return StandInServer.fail("1", "用户不存在");
			}
			String uidKey = req.getString("channel") + "Uid";
			if (req.getIntValue("bindingOpt") == 1) {
				for (JSONObject u : srv.list("users")) {
					if (u != user && StandInServer.same(u.get(uidKey), req.get(uidKey))) {
						return StandInServer.ok(false);
					}
				}
				user.put(uidKey, req.getString(uidKey));
				return StandInServer.ok(true);
			}
			Object old = user.remove(uidKey);
			return StandInServer.ok(old != null && !"".equals(old));
		});

		// {userid, content}
		s.on("user.add_feedback", (req, srv) -> {
			JSONObject f = new JSONObject(true);
			f.put("id", srv.newId("feedbacks"));
			f.put("userid", req.getString("userid"));
			f.put("content", req.getString("content"));
			f.put("createTime", System.currentTimeMillis());
			srv.list("feedbacks").add(f);
			return StandInServer.ok(null);
		});

		// Config.USER_AGREEMENT and Config.FUNCTION_DESC under HTML5_URL
		s.onPage("/api/agreement.html", (q, srv) -> RaceHandlers.html("用户协议",
				"<p>使用本应用即表示同意本协议。用户应提供真实的个人信息，遵守比赛规则，不得发布违法内容。</p>"));
		s.onPage("/api/function_desc.html", (q, srv) -> RaceHandlers.html("功能说明",
				"<p>赛事：查看与报名比赛。动态：发布和浏览动态。消息：接收比赛与动态消息。我的：个人资料、战绩与设置。</p>"));
	}
}
