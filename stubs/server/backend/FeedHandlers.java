// Stands in for the app's backend (feed and follow paths), which cannot be had.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Paths of the feed service (SERVER_DYNAMIC_URL): posts and their comments, deleted by status 9; and the
 * status change of a follow record (SERVER_USER_URL; RaceHandlers finds and adds them), which praises a post
 * (type 3, status 3, undone by 4). Race follows are type 1, person follows type 2 (status 1).
 */
public class FeedHandlers {

	static void register(StandInServer s) {
		// {currentPage, pageSize, actionType (0 all, 1 followed people, 2 followed races, 3 own), userid?, raceId?}
		s.on("race_feed.find_race_feed_page", (req, srv) -> {
			String viewer = req.getString("userid");
			int action = req.getIntValue("actionType");
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject f : newestFirst(srv.list("feeds"))) {
				if (f.getIntValue("status") == 9 || !RaceHandlers.matches(f, req, "raceId")
						|| action == 1 && !followed(srv, viewer, 2, f.get("userid"))
						|| action == 2 && !followed(srv, viewer, 1, f.get("raceId"))
						|| action == 3 && !StandInServer.same(f.get("userid"), viewer)) {
					continue;
				}
				out.add(feedView(srv, f, viewer));
			}
			return StandInServer.ok(StandInServer.page(out, req));
		});

		// {id, status}
		s.on("race_feed.update_race_feed", (req, srv) -> update(srv, "feeds", req));

		// {userid, raceId?, content, pic?, type (1 text, 2 with pictures), address?}: data is the new id
		s.on("race_feed.add_race_feed", (req, srv) -> {
			JSONObject f = new JSONObject(true);
			f.put("id", srv.newId("feeds"));
			for (String key : new String[] {"userid", "raceId", "content", "pic", "type", "address"}) {
				if (req.containsKey(key)) {
					f.put(key, req.get(key));
				}
			}
			f.put("addtime", System.currentTimeMillis());
			f.put("status", 1);
			srv.list("feeds").add(f);
			return StandInServer.ok(f.getString("id"));
		});

		// {feedId, currentPage, pageSize}: newest first, replies name the parent comment's writer
		s.on("race_feed.find_feed_comment_page", (req, srv) -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject c : newestFirst(srv.list("feedComments"))) {
				if (c.getIntValue("status") != 9 && StandInServer.same(c.get("feedId"), req.get("feedId"))) {
					JSONObject v = withUser(srv, c);
					JSONObject parent = c.containsKey("parentid") ? srv.find("feedComments", c.get("parentid")) : null;
					if (parent != null) {
						JSONObject writer = srv.find("users", parent.get("userid"));
						v.put("postNickname", writer == null ? "" : writer.getString("nickname"));
					}
					out.add(v);
				}
			}
			return StandInServer.ok(StandInServer.page(out, req));
		});

		// {userid, raceId, feedId, content, parentid?}
		s.on("race_feed.add_feed_comment", (req, srv) -> {
			JSONObject c = new JSONObject(true);
			c.put("id", srv.newId("feedComments"));
			for (String key : new String[] {"feedId", "userid", "raceId", "parentid", "content"}) {
				if (req.get(key) != null) {
					c.put(key, req.get(key));
				}
			}
			c.put("addtime", System.currentTimeMillis());
			c.put("status", 1);
			srv.list("feedComments").add(c);
			return StandInServer.ok(c.getString("id"));
		});

		// {id, status}
		s.on("race_feed.update_feed_comment", (req, srv) -> update(srv, "feedComments", req));

		// {id, userid, status, type, objId}
		s.on("user.update_follow_status", (req, srv) -> update(srv, "follows", req));

		// {userid}: each live comment and praise by another user on the user's posts, newest first; a praise's
		// id is its follow record's id negated, so the two kinds never share an id
		s.on("race_feed.find_feed_msg", (req, srv) -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject c : srv.list("feedComments")) {
				if (c.getIntValue("status") != 9) {
					feedMsg(srv, out, req, c.getIntValue("id"), c, c.get("feedId"), c.getString("content"));
				}
			}
			for (JSONObject p : srv.list("follows")) {
				if (p.getIntValue("type") == 3 && p.getIntValue("status") == 3) {
					feedMsg(srv, out, req, -p.getIntValue("id"), p, p.get("objId"), "");
				}
			}
			return StandInServer.ok(newestFirst(out));
		});
	}

	/** Adds the message of another user's comment or praise (by) on a post of the asking user. */
	private static void feedMsg(StandInServer srv, List<JSONObject> out, JSONObject req, int id, JSONObject by,
			Object feedId, String comment) {
		JSONObject f = srv.find("feeds", feedId);
		if (f == null || f.getIntValue("status") == 9 || !StandInServer.same(f.get("userid"), req.get("userid"))
				|| StandInServer.same(by.get("userid"), req.get("userid"))) {
			return;
		}
		JSONObject writer = withUser(srv, by);
		JSONArray pics = f.getJSONArray("pic");
		JSONObject m = new JSONObject(true);
		m.put("id", id);
		m.put("avatar", writer.getString("avatar"));
		m.put("nickname", writer.getString("nickname"));
		m.put("content", f.getString("content"));
		m.put("pic", pics == null || pics.isEmpty() ? null : pics.getString(0));
		m.put("comment", comment);
		m.put("addtime", by.getLongValue("addtime"));
		m.put("status", "1");
		out.add(m);
	}

	private static List<JSONObject> newestFirst(List<JSONObject> list) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(list);
		sorted.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("addtime")).reversed());
		return sorted;
	}

	private static JSONObject update(StandInServer srv, String collection, JSONObject req) {
		JSONObject o = srv.find(collection, req.get("id"));
		if (o == null) {
			return StandInServer.fail("1", "记录不存在");
		}
		o.put("status", req.getIntValue("status"));
		return StandInServer.ok(null);
	}

	/** The user's follow record of the object and type, through RaceHandlers.follow. */
	private static JSONObject follow(StandInServer srv, Object userid, int type, Object objId) {
		JSONObject key = new JSONObject();
		key.put("userid", userid);
		key.put("type", type);
		key.put("objId", objId);
		return RaceHandlers.follow(srv, key);
	}

	/** Race and person follows count with status 1. */
	private static boolean followed(StandInServer srv, Object userid, int type, Object objId) {
		JSONObject f = follow(srv, userid, type, objId);
		return f != null && f.getIntValue("status") == 1;
	}

	private static JSONObject withUser(StandInServer srv, JSONObject o) {
		JSONObject v = o.clone();
		JSONObject user = srv.find("users", o.get("userid"));
		if (user != null) {
			v.put("nickname", user.getString("nickname"));
			v.put("avatar", user.getString("avatar"));
		}
		return v;
	}

	/** A post with its writer, race title, live comment and praise counts, and the viewer's praise status. */
	private static JSONObject feedView(StandInServer srv, JSONObject f, String viewer) {
		JSONObject v = withUser(srv, f);
		JSONObject race = f.containsKey("raceId") ? srv.find("races", f.get("raceId")) : null;
		if (race != null) {
			v.put("title", race.getString("title"));
		}
		int comments = 0;
		for (JSONObject c : srv.list("feedComments")) {
			if (c.getIntValue("status") != 9 && StandInServer.same(c.get("feedId"), f.get("id"))) {
				comments++;
			}
		}
		int likes = 0;
		for (JSONObject p : srv.list("follows")) {
			if (p.getIntValue("type") == 3 && p.getIntValue("status") == 3 && StandInServer.same(p.get("objId"), f.get("id"))) {
				likes++;
			}
		}
		JSONObject mine = follow(srv, viewer, 3, f.get("id"));
		v.put("commentNum", comments);
		v.put("likeNum", likes);
		v.put("objStatus", mine == null ? 0 : mine.getIntValue("status"));
		return v;
	}
}
