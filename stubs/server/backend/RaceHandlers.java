// Stands in for the app's backend (race and advertisement paths), which cannot be had.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Paths of the race service (SERVER_URL): areas, types, race lists; and the home advertisements. */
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
