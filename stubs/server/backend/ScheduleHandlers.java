// Stands in for the app's backend (schedule, round and result paths), which cannot be had.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths of the race service for schedules and results. State: "schedules" (a race's stages in
 * order), "groups" (of a schedule), "rounds" (team1/team2 ids, team1Score/team2Score with -1 for a
 * forfeit, status, scoreDetail; rnNum and listorder place an elimination round) and "teams" (name,
 * logo, userid for a one-player team). Winners, rankings, brackets and an elimination round's
 * players after the first round are computed from these.
 */
public class ScheduleHandlers {

	static final String[] RACE_TYPES = {"", "单循环赛", "双循环赛", "三循环赛", "淘汰赛"};
	static final String[] RACE_WAYS = {"", "一局定胜", "三局两胜", "五局三胜", "七局四胜", "九局五胜", "十一局六胜"};

	static void register(StandInServer s) {
		// {raceId, scheduleId?, groupId?, rnNum?, teamId?, pageSize, currentPage}: a page of rounds in stored order
		// (teamId matches either side); userid1, the viewer, filters nothing
		s.on("race.findPageRaceRound", (req, srv) -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject r : srv.list("rounds")) {
				if (RaceHandlers.matches(r, req, "raceId") && RaceHandlers.matches(r, req, "scheduleId")
						&& RaceHandlers.matches(r, req, "groupId") && RaceHandlers.matches(r, req, "rnNum")) {
					JSONObject v = roundView(srv, r);
					if (!req.containsKey("teamId") || StandInServer.same(v.get("team1"), req.get("teamId"))
							|| StandInServer.same(v.get("team2"), req.get("teamId"))) {
						out.add(v);
					}
				}
			}
			return StandInServer.ok(StandInServer.page(out, req));
		});

		// {raceId}: the race's stages
		s.on("race.findRaceSchedule", (req, srv) -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject sc : schedules(srv, req.get("raceId"))) {
				out.add(scheduleView(sc));
			}
			return StandInServer.ok(out);
		});

		// {raceId, userid?}: per stage its schedule, groups and, for an elimination, its rounds {num: matches, rnNum}
		s.on("race.findRaceRoundGroup", (req, srv) -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject sc : schedules(srv, req.get("raceId"))) {
				JSONObject vo = new JSONObject(true);
				vo.put("raceSchedule", scheduleView(sc));
				vo.put("raceGroups", groups(srv, sc.get("id")));
				if (sc.getIntValue("raceType") == 4) {
					Map<Integer, Integer> matches = new LinkedHashMap<Integer, Integer>();
					for (JSONObject r : srv.list("rounds")) {
						if (StandInServer.same(r.get("scheduleId"), sc.get("id"))) {
							Integer rn = r.getInteger("rnNum");
							matches.put(rn, matches.containsKey(rn) ? matches.get(rn) + 1 : 1);
						}
					}
					List<Integer> rns = new ArrayList<Integer>(matches.keySet());
					Collections.sort(rns);
					List<JSONObject> ranks = new ArrayList<JSONObject>();
					for (Integer rn : rns) {
						JSONObject rank = new JSONObject(true);
						rank.put("num", matches.get(rn));
						rank.put("rnNum", rn);
						ranks.add(rank);
					}
					vo.put("topRankParam", ranks);
				}
				out.add(vo);
			}
			return StandInServer.ok(out);
		});

		// {raceId}: the last stage's kind (1 elimination, 2 loop) and groups, for the results tab
		s.on("race.findFinalRaceHeader", (req, srv) -> {
			List<JSONObject> all = schedules(srv, req.get("raceId"));
			if (all.isEmpty()) {
				return StandInServer.ok(null);
			}
			JSONObject last = all.get(all.size() - 1);
			JSONObject header = new JSONObject(true);
			header.put("raceType", last.getIntValue("raceType") == 4 ? 1 : 2);
			header.put("raceGroup", groups(srv, last.get("id")));
			return StandInServer.ok(header);
		});

		// {raceId, scheduleId, groupId?, currentPage, pageSize}: a page of the group's ranking and its column titles
		s.on("race.statsTeamRaceResult", (req, srv) -> {
			JSONObject p = StandInServer.page(ranking(srv, srv.find("schedules", req.get("scheduleId")), req.get("groupId")), req);
			p.put("resultList2", rankingHeader());
			return StandInServer.ok(p);
		});

		// {raceId, groupId}: the whole ranking of a last-stage loop group
		s.on("race.statsFinalRaceResult2", (req, srv) -> {
			JSONObject out = new JSONObject(true);
			out.put("header", rankingHeader());
			out.put("result", ranking(srv, finalSchedule(srv, req), req.get("groupId")));
			return StandInServer.ok(out);
		});

		// {raceId, groupId}: a last-stage elimination's bracket, one list of rounds per rnNum
		s.on("race.statsFinalRaceResult1", (req, srv) -> {
			JSONObject sc = finalSchedule(srv, req);
			Map<Integer, List<JSONObject>> columns = new java.util.TreeMap<Integer, List<JSONObject>>();
			for (JSONObject r : srv.list("rounds")) {
				if (sc != null && StandInServer.same(r.get("scheduleId"), sc.get("id")) && RaceHandlers.matches(r, req, "groupId")) {
					Integer rn = r.getInteger("rnNum");
					if (!columns.containsKey(rn)) {
						columns.put(rn, new ArrayList<JSONObject>());
					}
					columns.get(rn).add(roundView(srv, r));
				}
			}
			JSONObject out = new JSONObject(true);
			out.put("resultList", new ArrayList<List<JSONObject>>(columns.values()));
			return StandInServer.ok(out);
		});

		// {userid, itemId?, currentPage, pageSize}: the user's played rounds, newest first, in races of type itemId;
		// with the counts and the win rate (a fraction)
		s.on("race.statsMyRaceResultMerge", (req, srv) -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			int win = 0, flat = 0, lose = 0;
			for (JSONObject r : srv.list("rounds")) {
				JSONObject race = srv.find("races", r.get("raceId"));
				JSONObject type = race == null ? null : race.getJSONObject("type");
				if (req.containsKey("itemId") && (type == null || !StandInServer.same(type.get("id"), req.get("itemId")))) {
					continue;
				}
				JSONObject v = roundView(srv, r);
				String side = StandInServer.same(v.get("userid1"), req.get("userid")) ? "team1"
						: StandInServer.same(v.get("userid2"), req.get("userid")) ? "team2" : null;
				if (side == null || v.get("team1Score") == null || v.get("team2Score") == null) {
					continue;
				}
				out.add(v);
				String winner = v.getString("winnerId");
				if (winner == null) {
					flat++;
				} else if (winner.equals(v.getString(side))) {
					win++;
				} else {
					lose++;
				}
			}
			out.sort((a, b) -> Long.compare(b.getLongValue("raceTime"), a.getLongValue("raceTime")));
			JSONObject data = new JSONObject(true);
			data.put("raceRoundPage", StandInServer.page(out, req));
			data.put("num", out.size());
			data.put("winNum", win);
			data.put("flatNum", flat);
			data.put("loseNum", lose);
			data.put("winRate", out.isEmpty() ? 0 : (float) win / out.size());
			return StandInServer.ok(data);
		});
	}

	/** The race's stages, in stored order. */
	static List<JSONObject> schedules(StandInServer srv, Object raceId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject sc : srv.list("schedules")) {
			if (StandInServer.same(sc.get("raceId"), raceId)) {
				out.add(sc);
			}
		}
		return out;
	}

	static JSONObject scheduleView(JSONObject sc) {
		JSONObject v = sc.clone();
		int type = sc.getIntValue("raceType");
		int way = sc.getIntValue("raceWay");
		v.put("raceTypeKey", type >= 0 && type < RACE_TYPES.length ? RACE_TYPES[type] : "");
		v.put("raceWayKey", way >= 0 && way < RACE_WAYS.length ? RACE_WAYS[way] : "");
		return v;
	}

	static List<JSONObject> groups(StandInServer srv, Object scheduleId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject g : srv.list("groups")) {
			if (StandInServer.same(g.get("scheduleId"), scheduleId)) {
				out.add(g);
			}
		}
		return out;
	}

	/** The schedule of the group asked for, or the race's last stage. */
	static JSONObject finalSchedule(StandInServer srv, JSONObject req) {
		JSONObject g = srv.find("groups", req.get("groupId"));
		if (g != null) {
			return srv.find("schedules", g.get("scheduleId"));
		}
		List<JSONObject> all = schedules(srv, req.get("raceId"));
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	/**
	 * A stored round as the app reads it: both sides' names, logos and user ids, winnerId,
	 * hasBothGiveup, groupName and schedule {id, raceType}. In an elimination, an empty side of a
	 * round past the first takes the winner of its feeding round (listorder 2k-1 for side 1, 2k for
	 * side 2, one rnNum lower), and is "待定" in pos1/pos2 while that round has none.
	 */
	public static JSONObject roundView(StandInServer srv, JSONObject r) {
		JSONObject v = r.clone();
		JSONObject sc = srv.find("schedules", r.get("scheduleId"));
		if (sc != null && sc.getIntValue("raceType") == 4 && r.getIntValue("rnNum") > 1) {
			for (int side = 1; side <= 2; side++) {
				if (empty(v.getString("team" + side))) {
					JSONObject feeder = feeder(srv, r, 2 * r.getIntValue("listorder") - 2 + side);
					if (feeder != null) {
						String w = roundView(srv, feeder).getString("winnerId");
						if (w != null) {
							v.put("team" + side, w);
						} else {
							v.put("pos" + side, "待定");
						}
					}
				}
			}
		}
		for (int side = 1; side <= 2; side++) {
			JSONObject team = srv.find("teams", v.get("team" + side));
			if (team != null) {
				v.put("team" + side + "name", team.getString("name"));
				v.put("team" + side + "logo", team.getString("logo"));
				v.put("userid" + side, team.getString("userid"));
			}
		}
		Integer s1 = v.getInteger("team1Score");
		Integer s2 = v.getInteger("team2Score");
		String t1 = v.getString("team1");
		String t2 = v.getString("team2");
		String winner = null;
		if (!empty(t1) && !empty(t2)) {
			if (s1 != null && s2 != null && s1 != s2.intValue()) {
				winner = s1 > s2 ? t1 : t2;
			}
		} else if (!empty(t1) || !empty(t2)) {
			// one side only: a bye (no opponent pending) or the other side's forfeit
			String pos = empty(t1) ? v.getString("pos1") : v.getString("pos2");
			Integer other = empty(t1) ? s1 : s2;
			if (empty(pos) || other != null && other == -1) {
				winner = empty(t1) ? t2 : t1;
			}
		}
		v.put("winnerId", winner);
		v.put("hasBothGiveup", s1 != null && s2 != null && s1 == -1 && s2 == -1);
		JSONObject g = srv.find("groups", r.get("groupId"));
		v.put("groupName", g == null ? null : g.getString("name"));
		if (sc != null) {
			JSONObject schedule = new JSONObject(true);
			schedule.put("id", sc.get("id"));
			schedule.put("raceType", sc.get("raceType"));
			v.put("schedule", schedule);
		}
		return v;
	}

	private static JSONObject feeder(StandInServer srv, JSONObject r, int listorder) {
		for (JSONObject f : srv.list("rounds")) {
			if (StandInServer.same(f.get("scheduleId"), r.get("scheduleId")) && StandInServer.same(f.get("groupId"), r.get("groupId"))
					&& f.getIntValue("rnNum") == r.getIntValue("rnNum") - 1 && f.getIntValue("listorder") == listorder) {
				return f;
			}
		}
		return null;
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	/** Column titles of a ranking, each with the row keys it shows joined by " / ". */
	static List<JSONObject> rankingHeader() {
		List<JSONObject> header = new ArrayList<JSONObject>();
		header.add(new JSONObject(Collections.<String, Object>singletonMap("胜/平/负", "win,flat,lose")));
		header.add(new JSONObject(Collections.<String, Object>singletonMap("得/失", "scoreFor,scoreAgainst")));
		header.add(new JSONObject(Collections.<String, Object>singletonMap("积分", "point")));
		return header;
	}

	/**
	 * The teams of a schedule's group (all its groups when groupId is null) ranked by points (the
	 * schedule's win/flat/lose values per played round), then score difference, then scores made.
	 * A round counts once both scores are in; a forfeit (-1) loses and makes no score.
	 */
	static List<JSONObject> ranking(StandInServer srv, JSONObject sc, Object groupId) {
		Map<String, JSONObject> rows = new LinkedHashMap<String, JSONObject>();
		if (sc == null) {
			return new ArrayList<JSONObject>();
		}
		for (JSONObject r : srv.list("rounds")) {
			if (!StandInServer.same(r.get("scheduleId"), sc.get("id")) || groupId != null && !StandInServer.same(r.get("groupId"), groupId)) {
				continue;
			}
			JSONObject v = roundView(srv, r);
			boolean played = v.get("team1Score") != null && v.get("team2Score") != null;
			for (int side = 1; side <= 2; side++) {
				String teamId = v.getString("team" + side);
				if (empty(teamId)) {
					continue;
				}
				JSONObject row = rows.get(teamId);
				if (row == null) {
					row = new JSONObject(true);
					row.put("teamId", teamId);
					row.put("teamName", v.get("team" + side + "name"));
					row.put("logo", v.get("team" + side + "logo"));
					row.put("userid", v.get("userid" + side));
					for (String k : new String[]{"win", "flat", "lose", "scoreFor", "scoreAgainst", "point"}) {
						row.put(k, 0);
					}
					rows.put(teamId, row);
				}
				if (!played || empty(v.getString("team" + (3 - side)))) {
					continue;
				}
				String winner = v.getString("winnerId");
				String result = winner == null ? (v.getBooleanValue("hasBothGiveup") ? "lose" : "flat") : winner.equals(teamId) ? "win" : "lose";
				row.put(result, row.getIntValue(result) + 1);
				row.put("point", row.getIntValue("point") + sc.getIntValue(result));
				row.put("scoreFor", row.getIntValue("scoreFor") + Math.max(0, v.getIntValue("team" + side + "Score")));
				row.put("scoreAgainst", row.getIntValue("scoreAgainst") + Math.max(0, v.getIntValue("team" + (3 - side) + "Score")));
			}
		}
		List<JSONObject> out = new ArrayList<JSONObject>(rows.values());
		out.sort((a, b) -> {
			int c = b.getIntValue("point") - a.getIntValue("point");
			if (c == 0) {
				c = (b.getIntValue("scoreFor") - b.getIntValue("scoreAgainst")) - (a.getIntValue("scoreFor") - a.getIntValue("scoreAgainst"));
			}
			return c != 0 ? c : b.getIntValue("scoreFor") - a.getIntValue("scoreFor");
		});
		return out;
	}
}
