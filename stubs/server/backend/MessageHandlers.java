// Stands in for the app's backend (message paths of MESSAGE_URL), which cannot be had.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The message paths under /bermq. "messages" holds each message sent to one user (receiver) or one device
 * (deviceId): {mid, receiver | deviceId, type1, type2, businessId?, title, summary, url?, content, custom,
 * sendTime, isRead 0/1, isDeleted 0/1}; content and custom are JSON, answered as JSON text. The messages of a
 * viewer with the same type1 and businessId make one first-level row; "msgGroups" {type1, businessId?, title,
 * url} names such a row, else it takes its newest message's title and picture.
 */
public class MessageHandlers {

	static void register(StandInServer s) {
		// {receiver?, deviceId?, msgType, parentType, businessId, currentPage, pageSize}: msgType 1 gives the
		// viewer's groups with their unread counts, msgType 2 the messages of group parentType/businessId;
		// newest first
		s.on("/bermq/getMsgList", (req, srv) -> {
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject m : srv.list("messages")) {
				if (m.getIntValue("isDeleted") == 0 && mine(m, req)) {
					mine.add(m);
				}
			}
			mine.sort((a, b) -> Long.compare(b.getLongValue("sendTime"), a.getLongValue("sendTime")));
			List<JSONObject> out = new ArrayList<JSONObject>();
			if (req.getIntValue("msgType") == 1) {
				Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
				for (JSONObject m : mine) {
					String key = m.getIntValue("type1") + "/" + biz(m.get("businessId"));
					JSONObject g = groups.get(key);
					if (g == null) {
						g = view(m);
						JSONObject named = group(srv, m);
						if (named != null) {
							g.put("title", named.getString("title"));
							g.put("url", named.getString("url"));
						}
						g.put("unReadNum", 0);
						groups.put(key, g);
					}
					if (m.getIntValue("isRead") == 0) {
						g.put("unReadNum", g.getIntValue("unReadNum") + 1);
					}
				}
				out.addAll(groups.values());
			} else {
				for (JSONObject m : mine) {
					if (inGroup(m, req.get("parentType"), req.get("businessId"))) {
						out.add(view(m));
					}
				}
			}
			return StandInServer.ok(StandInServer.page(out, req));
		});

		// {receiver?, deviceId?, type1, businessId?, oprType}: the viewer's messages of that group become read
		// (oprType 1) or deleted (2)
		s.on("/bermq/postReadList", (req, srv) -> {
			String flag = req.getIntValue("oprType") == 2 ? "isDeleted" : "isRead";
			for (JSONObject m : srv.list("messages")) {
				if (mine(m, req) && inGroup(m, req.get("type1"), req.get("businessId"))) {
					m.put(flag, 1);
				}
			}
			return StandInServer.ok(null);
		});
	}

	/** Stores a message as sent now and unread (a test's or the start command's push); returns it. */
	public static JSONObject add(StandInServer srv, JSONObject msg) {
		long max = 0;
		for (JSONObject m : srv.list("messages")) {
			max = Math.max(max, m.getLongValue("mid"));
		}
		msg.put("mid", String.valueOf(max + 1));
		msg.put("sendTime", System.currentTimeMillis());
		msg.put("isRead", 0);
		msg.put("isDeleted", 0);
		srv.list("messages").add(msg);
		return msg;
	}

	private static boolean mine(JSONObject m, JSONObject req) {
		return req.containsKey("receiver") && StandInServer.same(m.get("receiver"), req.get("receiver"))
				|| req.containsKey("deviceId") && StandInServer.same(m.get("deviceId"), req.get("deviceId"));
	}

	private static boolean inGroup(JSONObject m, Object type1, Object businessId) {
		return StandInServer.same(m.get("type1"), type1) && biz(m.get("businessId")).equals(biz(businessId));
	}

	private static String biz(Object businessId) {
		return businessId == null ? "" : String.valueOf(businessId);
	}

	private static JSONObject group(StandInServer srv, JSONObject m) {
		for (JSONObject g : srv.list("msgGroups")) {
			if (inGroup(m, g.get("type1"), g.get("businessId"))) {
				return g;
			}
		}
		return null;
	}

	/** A message as answered: content and custom as JSON text, without the stored read flag. */
	private static JSONObject view(JSONObject m) {
		JSONObject v = m.clone();
		v.remove("isRead");
		for (String key : new String[] {"content", "custom"}) {
			if (v.get(key) != null && !(v.get(key) instanceof String)) {
				v.put(key, JSON.toJSONString(v.get(key)));
			}
		}
		return v;
	}
}
