// Stands in for the app's backend (easy-race paths), which cannot be had.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Easy races (SERVER_URL simple_race.*). "easyProjects" {id, name, icon, userid?} are the listed projects and
 * the ones a user saved (with its userid). An easy race is a race with raceMode 2, its project as type,
 * peopleLimit (the team size), scheduleType (a raceType of ScheduleHandlers: 1-3 loops, 4 elimination), its
 * creator's userid and simpleRaceStatus (1 joining, 2 teams made, 3 started, 4 every round decided). Its
 * members are its sign-up records in join order; its teams, schedule, group and rounds sit with the others.
 */
public class EasyHandlers {

	static void register(StandInServer s) {
		// {userid}: the listed projects and the user's own
		s.on("simple_race.find_race_type", (req, srv) -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject p : srv.list("easyProjects")) {
				if (!p.containsKey("userid") || StandInServer.same(p.get("userid"), req.get("userid"))) {
					out.add(p);
				}
			}
			return StandInServer.ok(out);
		});

		// {userid, name}: saves the user's own project and answers it
		s.on("simple_race.save_race_type", (req, srv) -> {
			JSONObject p = new JSONObject(true);
			p.put("id", srv.newId("easyProjects"));
			p.put("name", req.getString("name"));
			p.put("userid", req.getString("userid"));
			srv.list("easyProjects").add(p);
			return StandInServer.ok(p);
		});

		// {}: the formats as {key: label, value: raceType}
		s.on("simple_race.find_schedule_type", (req, srv) -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (int i = 1; i < ScheduleHandlers.RACE_TYPES.length; i++) {
				JSONObject m = new JSONObject(true);
				m.put("key", ScheduleHandlers.RACE_TYPES[i]);
				m.put("value", i);
				out.add(m);
			}
			return StandInServer.ok(out);
		});

		// {userid, title, scheduleType, itemType (project id), peopleLimit}: a new easy race, its creator the first member
		s.on("simple_race.save_race", (req, srv) -> {
			JSONObject project = srv.find("easyProjects", req.get("itemType"));
			if (project == null) {
				return StandInServer.fail("1", "项目不存在");
			}
			if (req.getIntValue("peopleLimit") < 1) {
				return StandInServer.fail("1", "队伍人数错误");
			}
			JSONObject type = new JSONObject(true);
			type.put("id", project.get("id"));
			type.put("name", project.get("name"));
			JSONObject race = new JSONObject(true);
			race.put("id", srv.newId("races"));
			race.put("title", req.getString("title"));
			race.put("type", type);
			race.put("raceType", 2);
			race.put("isPublic", 2);
			race.put("raceMode", 2);
			race.put("simpleRaceStatus", 1);
			race.put("status", 1);
			race.put("scheduleType", req.getIntValue("scheduleType"));
			race.put("peopleLimit", req.getIntValue("peopleLimit"));
			race.put("userid", req.getString("userid"));
			srv.list("races").add(race);
			join(srv, race, req.getString("userid"));
			return StandInServer.ok(RaceHandlers.view(race, System.currentTimeMillis()));
		});

		// {id, userid}: the user joins while the teams are not made; data true when joined now
		s.on("simple_race.invite_4scan", (req, srv) -> {
			JSONObject race = easyRace(srv, req.get("id"));
			if (race == null) {
				return StandInServer.fail("1", "比赛不存在");
			}
			boolean joined = srv.find("users", req.get("userid")) != null && race.getIntValue("simpleRaceStatus") == 1
					&& SignupHandlers.record(srv, race.get("id"), req.get("userid")) == null;
			if (joined) {
				join(srv, race, req.getString("userid"));
			}
			return StandInServer.ok(joined);
		});

		// {id}: the members (users) in join order
		s.on("simple_race.find_member_by_raceid", (req, srv) -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject rec : members(srv, req.get("id"))) {
				out.add(SignupHandlers.user(srv, rec.get("userid")));
			}
			return StandInServer.ok(out);
		});

		// {id, userid}: makes the teams again from the members; data false when they give fewer than two or the race started
		s.on("simple_race.auto_team", (req, srv) -> {
			JSONObject race = easyRace(srv, req.get("id"));
			if (race == null) {
				return StandInServer.fail("1", "比赛不存在");
			}
			List<List<JSONObject>> split = split(members(srv, race.get("id")), race.getIntValue("peopleLimit"));
			if (split.size() < 2 || race.getIntValue("simpleRaceStatus") > 2) {
				return StandInServer.ok(false);
			}
			srv.list("teams").removeAll(teams(srv, race.get("id")));
			for (int i = 0; i < split.size(); i++) {
				JSONObject first = srv.find("users", split.get(i).get(0).get("userid"));
				JSONObject team = new JSONObject(true);
				team.put("id", srv.newId("teams"));
				team.put("raceId", race.getString("id"));
				team.put("name", "第" + (i + 1) + "队");
				team.put("logo", first.get("avatar"));
				team.put("leader", first.get("id"));
				srv.list("teams").add(team);
				for (JSONObject rec : split.get(i)) {
					rec.put("teamId", team.get("id"));
				}
			}
			race.put("simpleRaceStatus", 2);
			return StandInServer.ok(true);
		});

		// {id}: the teams with limitNum and their members (users)
		s.on("simple_race.find_team_by_raceid", (req, srv) -> {
			JSONObject race = srv.find("races", req.get("id"));
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject team : teams(srv, req.get("id"))) {
				List<JSONObject> users = new ArrayList<JSONObject>();
				for (JSONObject rec : members(srv, req.get("id"))) {
					if (StandInServer.same(rec.get("teamId"), team.get("id"))) {
						users.add(SignupHandlers.user(srv, rec.get("userid")));
					}
				}
				JSONObject t = team.clone();
				t.put("limitNum", race.get("peopleLimit"));
				t.put("members", users);
				out.add(t);
			}
			return StandInServer.ok(out);
		});

		// {id, userid}: makes the rounds of the race's format from its teams
		s.on("simple_race.startRace", (req, srv) -> {
			JSONObject race = easyRace(srv, req.get("id"));
			if (race == null) {
				return StandInServer.fail("1", "比赛不存在");
			}
			int status = race.getIntValue("simpleRaceStatus");
			if (status != 2) {
				return StandInServer.fail("1", status > 2 ? "比赛已开始" : "请先组队");
			}
			JSONObject sc = new JSONObject(true);
			sc.put("id", srv.newId("schedules"));
			sc.put("raceId", race.getString("id"));
			sc.put("raceType", race.getIntValue("scheduleType"));
			sc.put("raceWay", 1);
			sc.put("win", 3);
			sc.put("flat", 1);
			sc.put("lose", 0);
			srv.list("schedules").add(sc);
			JSONObject group = new JSONObject(true);
			group.put("id", srv.newId("groups"));
			group.put("scheduleId", sc.get("id"));
			group.put("name", "");
			srv.list("groups").add(group);
			List<String> teamIds = new ArrayList<String>();
			for (JSONObject t : teams(srv, race.get("id"))) {
				teamIds.add(t.getString("id"));
			}
			for (JSONObject r : rounds(sc.getIntValue("raceType"), teamIds)) {
				r.put("id", srv.newId("rounds"));
				r.put("raceId", race.getString("id"));
				r.put("scheduleId", sc.get("id"));
				r.put("groupId", group.get("id"));
				r.put("status", 0);
				srv.list("rounds").add(r);
			}
			race.put("simpleRaceStatus", 3);
			return StandInServer.ok(null);
		});

		// {raceId, currentPage?, pageSize?}: a page of the race's rounds
		s.on("simple_race.find_page_race_round", (req, srv) -> StandInServer.ok(StandInServer.page(roundViews(srv, req.get("raceId")), req)));

		// {id, team1Score, team2Score}: saves the round's scores; data.resultList holds the round; the race ends when every round is decided
		s.on("simple_race.find_race_round_by_id", (req, srv) -> {
			JSONObject round = srv.find("rounds", req.get("id"));
			if (round == null) {
				return StandInServer.fail("1", "对阵不存在");
			}
			round.put("team1Score", req.getInteger("team1Score"));
			round.put("team2Score", req.getInteger("team2Score"));
			round.put("status", 1);
			boolean done = true;
			for (JSONObject v : roundViews(srv, round.get("raceId"))) {
				done &= v.get("winnerId") != null || v.get("team1Score") != null && v.get("team2Score") != null;
			}
			JSONObject race = srv.find("races", round.get("raceId"));
			if (done && race != null) {
				race.put("simpleRaceStatus", 4);
			}
			List<JSONObject> one = new ArrayList<JSONObject>();
			one.add(ScheduleHandlers.roundView(srv, round));
			return StandInServer.ok(StandInServer.page(one, req));
		});
	}

	/**
	 * Members in order cut into teams of size; the last one takes who is left. E.g. 5 members of size 2 give
	 * teams of 2, 2 and 1.
	 */
	public static <T> List<List<T>> split(List<T> members, int size) {
		List<List<T>> out = new ArrayList<List<T>>();
		for (int i = 0; i < members.size(); i += size) {
			out.add(new ArrayList<T>(members.subList(i, Math.min(members.size(), i + size))));
		}
		return out;
	}

	/**
	 * The rounds of a format between teams (ids, in order), each with team1, team2 and listorder. A loop
	 * (raceType 1-3) plays every pair that many times, sides swapped on each second leg. An elimination (4)
	 * fills a bracket of the next power of two: first-round match k has team k and, while teams are left,
	 * team k + half (else a bye); later rounds (rnNum 2, 3 ...) start empty and take the winners.
	 */
	public static List<JSONObject> rounds(int raceType, List<String> teams) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		int n = teams.size();
		if (raceType == 4) {
			int size = 1;
			while (size < n) {
				size *= 2;
			}
			for (int rn = 1, matches = size / 2; matches >= 1; rn++, matches /= 2) {
				for (int k = 1; k <= matches; k++) {
					JSONObject r = round(out.size() + 1, rn == 1 ? teams.get(k - 1) : null, rn == 1 && k + matches <= n ? teams.get(k + matches - 1) : null);
					r.put("rnNum", rn);
					r.put("listorder", k);
					out.add(r);
				}
			}
			return out;
		}
		for (int leg = 1; leg <= raceType; leg++) {
			for (int i = 0; i < n; i++) {
				for (int j = i + 1; j < n; j++) {
					out.add(leg % 2 == 1 ? round(out.size() + 1, teams.get(i), teams.get(j)) : round(out.size() + 1, teams.get(j), teams.get(i)));
				}
			}
		}
		return out;
	}

	private static JSONObject round(int listorder, String team1, String team2) {
		JSONObject r = new JSONObject(true);
		r.put("listorder", listorder);
		r.put("team1", team1);
		r.put("team2", team2);
		return r;
	}

	/** A race of raceMode 2, or null. */
	private static JSONObject easyRace(StandInServer srv, Object id) {
		JSONObject race = srv.find("races", id);
		return race != null && race.getIntValue("raceMode") == 2 ? race : null;
	}

	private static void join(StandInServer srv, JSONObject race, String userid) {
		JSONObject rec = new JSONObject(true);
		rec.put("id", srv.newId("signups"));
		rec.put("raceId", race.getString("id"));
		rec.put("userid", userid);
		rec.put("signupStatus", 2);
		srv.list("signups").add(rec);
		race.put("joinnum", race.getIntValue("joinnum") + 1);
	}

	/** The race's sign-up records in join order. */
	private static List<JSONObject> members(StandInServer srv, Object raceId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject rec : srv.list("signups")) {
			if (StandInServer.same(rec.get("raceId"), raceId)) {
				out.add(rec);
			}
		}
		return out;
	}

	private static List<JSONObject> teams(StandInServer srv, Object raceId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject t : srv.list("teams")) {
			if (StandInServer.same(t.get("raceId"), raceId)) {
				out.add(t);
			}
		}
		return out;
	}

	private static List<JSONObject> roundViews(StandInServer srv, Object raceId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : srv.list("rounds")) {
			if (StandInServer.same(r.get("raceId"), raceId)) {
				out.add(ScheduleHandlers.roundView(srv, r));
			}
		}
		return out;
	}
}
