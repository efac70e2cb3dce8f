// Stands in for the app's backend (race and advertisement paths), which cannot be had.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Paths of the race service (SERVER_URL): areas, types, race lists, race detail, notices, comments; the follows
 * (SERVER_USER_URL, "follows" {id, userid, objId, type, status}); the home advertisements; the race pages of HTML5_URL.
 */
public class RaceHandlers {

	static void register(StandInServer s) {
		// {level?, isHot?, parentId?}: areas matching every key sent (level 2 province, 3 city, 4 district)
		s.on("race.findRaceArea", (req, srv) -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject a : srv.list("areas")) {
				if (matches(a, req, "level") && matches(a, req, "isHot") && matches(a, req, "parentId")) {
					out.add(a);
				}
			}
			return StandInServer.ok(out);
		});

		s.on("race.findRaceType", (req, srv) -> StandInServer.ok(srv.list("raceTypes")));

		// {scence}: the advertisements of that place
		s.on("advertise.get_list", (req, srv) -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject a : srv.list("advertisements")) {
				if (matches(a, req, "scence")) {
					out.add(a);
				}
			}
			return StandInServer.ok(out);
		});

		// {currentPage, pageSize, category?, cityId?, areaId?, signupStatus?, title?}: a page of races
		s.on("race.findIndexRace", (req, srv) -> {
			long now = System.currentTimeMillis();
			String title = req.getString("title");
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject r : srv.list("races")) {
				JSONObject v = view(r, now);
				JSONObject type = r.getJSONObject("type");
				if ((!req.containsKey("category") || type != null && StandInServer.same(type.get("id"), req.get("category")))
						&& matches(r, req, "cityId") && matches(r, req, "areaId")
						&& (!req.containsKey("signupStatus") || StandInServer.same(v.get("raceStatus"), req.get("signupStatus")))
						&& (title == null || r.getString("title").contains(title))) {
					out.add(v);
				}
			}
			return StandInServer.ok(StandInServer.page(out, req));
		});

		// {id, userid?}: one race, with the viewer's sign-up fields when a user is sent
		s.on("race.find_by_id", (req, srv) -> {
			JSONObject r = srv.find("races", req.get("id"));
			if (r == null) {
				return StandInServer.fail("1", "比赛不存在");
			}
			return StandInServer.ok(SignupHandlers.withSignup(srv, view(r, System.currentTimeMillis()), req.get("userid")));
		});

		// {userid, objId, type}: the user's follow record of that object ({id, status, ...}), or no data
		s.on("user.find_follow", (req, srv) -> StandInServer.ok(follow(srv, req)));

		// {userid, objId, type, status}: sets the status of the user's follow record, adding it when missing
		s.on("user.add_follow", (req, srv) -> {
			JSONObject f = follow(srv, req);
			if (f == null) {
				f = new JSONObject(true);
				f.put("id", srv.newId("follows"));
				f.put("userid", req.getString("userid"));
				f.put("objId", req.getString("objId"));
				f.put("type", req.getIntValue("type"));
				f.put("addtime", System.currentTimeMillis());
				srv.list("follows").add(f);
			}
			f.put("status", req.getIntValue("status"));
			return StandInServer.ok(null);
		});

		// {raceId, currentPage, pageSize}: a page of the race's notices, newest first
		s.on("race.findPageRaceNotice", (req, srv) -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject n : srv.list("raceNotices")) {
				if (StandInServer.same(n.get("raceId"), req.get("raceId"))) {
					out.add(n);
				}
			}
			out.sort((a, b) -> Long.compare(b.getLongValue("publishTime"), a.getLongValue("publishTime")));
			return StandInServer.ok(StandInServer.page(out, req));
		});

		// {raceId, currentPage, pageSize}: a page of the race's comments
		s.on("race.find_comment_list", (req, srv) -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject c : srv.list("raceComments")) {
				if (StandInServer.same(c.get("raceId"), req.get("raceId"))) {
					out.add(c);
				}
			}
			return StandInServer.ok(StandInServer.page(out, req));
		});

		// HTML5_URL pages: a race's detail (?raceId) and one of its notices (?raceId&id)
		s.onPage("/api/detail.html", (q, srv) -> {
			JSONObject r = srv.find("races", q.get("raceId"));
			if (r == null) {
				return html("比赛不存在", "");
			}
			StringBuilder body = new StringBuilder("<p>" + view(r, System.currentTimeMillis()).getString("raceStatusDesc") + "</p>");
			for (Object o : r.containsKey("addrs") ? r.getJSONArray("addrs") : new ArrayList<Object>()) {
				JSONObject a = (JSONObject) o;
				body.append("<p>").append(a.getString("city")).append(a.getString("area")).append(a.getString("address")).append("</p>");
			}
			return html(r.getString("title"), body.toString());
		});
		s.onPage("/api/notice.html", (q, srv) -> {
			JSONObject n = srv.find("raceNotices", q.get("id"));
			return n == null || !StandInServer.same(n.get("raceId"), q.get("raceId")) ? html("公告不存在", "")
					: html(n.getString("title"), "<p>" + n.getString("publishUser") + "</p><p>" + n.getString("content") + "</p>");
		});
	}

	/** The user's follow record of the object and type the request names, or null. */
	public static JSONObject follow(StandInServer srv, JSONObject req) {
		for (JSONObject f : srv.list("follows")) {
			if (StandInServer.same(f.get("userid"), req.get("userid")) && StandInServer.same(f.get("objId"), req.get("objId"))
					&& StandInServer.same(f.get("type"), req.get("type"))) {
				return f;
			}
		}
		return null;
	}

	/** A plain page with a heading. */
	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3>" + body + "</body></html>";
	}

	/** True when the request leaves the key out or the object holds the same value. */
	static boolean matches(JSONObject o, JSONObject req, String key) {
		return !req.containsKey(key) || StandInServer.same(o.get(key), req.get(key));
	}

	/**
	 * A copy of a stored race with the fields that depend on the time: currentDate, and raceStatus
	 * (0 before sign-up, 1 until the start, 2 running, 3 ended) with its raceStatusDesc.
	 */
	public static JSONObject view(JSONObject race, long now) {
		JSONObject v = race.clone();
		int status;
		String desc;
		if (now < race.getLongValue("signStart")) {
			status = 0;
			desc = "未开始";
		} else if (now < race.getLongValue("raceStart")) {
			status = 1;
			desc = now <= race.getLongValue("signEnd") ? "报名中" : "报名截止";
		} else if (now <= race.getLongValue("raceEnd")) {
			status = 2;
			desc = "进行中";
		} else {
			status = 3;
			desc = "已结束";
		}
		v.put("raceStatus", status);
		v.put("raceStatusDesc", desc);
		v.put("currentDate", now);
		return v;
	}
}
