// Stands in for the app's backend (sign-up and team paths), which cannot be had.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Sign-ups and teams. "signups" holds one record per user and race {id, raceId, userid, teamId?,
 * signupStatus, refuseDesc?}; "teams" holds the teams of team races {id, raceId, name, logo, leader};
 * a team's members are the records with its teamId. "avatars" are the stock team icons {id, url}.
 */
public class SignupHandlers {

	/** signupStatus texts, by status: 1 pending, 2 signed up, 3 refused, 4 withdrawn, 5 rejected. */
	static final String[] STATUS = {"", "待审核", "报名成功", "审核未通过", "已退出", "已拒绝"};

	private static final Random RANDOM = new Random();

	static void register(StandInServer s) {
		// {raceId, inviteCode}: code "0" when the code is the race's
		s.on("race.verifyInviteCode", (req, srv) -> {
			JSONObject race = srv.find("races", req.get("raceId"));
			if (race == null) {
				return StandInServer.fail("1", "比赛不存在");
			}
			return StandInServer.same(race.get("invitationCode"), req.get("inviteCode")) ? StandInServer.ok(null) : StandInServer.fail("1", "邀请码错误");
		});

		// {raceId, userid, name?, inviteCode?}: adds the record; a team race also gets a team led by the user, whose id is the data
		s.on("race.add_signup_record", (req, srv) -> {
			JSONObject race = srv.find("races", req.get("raceId"));
			if (race == null) {
				return StandInServer.fail("1", "比赛不存在");
			}
			if (race.getIntValue("isPublic") == 2 && !StandInServer.same(race.get("invitationCode"), req.get("inviteCode"))) {
				return StandInServer.fail("1", "邀请码错误");
			}
			if (record(srv, race.get("id"), req.get("userid")) != null) {
				return StandInServer.fail("1", "您已报名该比赛");
			}
			JSONObject rec = new JSONObject(true);
			rec.put("id", srv.newId("signups"));
			rec.put("raceId", race.getString("id"));
			rec.put("userid", req.getString("userid"));
			rec.put("signupStatus", 2);
			String teamId = null;
			if (race.getIntValue("raceType") != 1) {
				JSONObject team = new JSONObject(true);
				teamId = srv.newId("teams");
				team.put("id", teamId);
				team.put("raceId", race.getString("id"));
				team.put("name", req.getString("name"));
				team.put("leader", req.getString("userid"));
				srv.list("teams").add(team);
				rec.put("teamId", teamId);
			}
			srv.list("signups").add(rec);
			race.put("joinnum", race.getIntValue("joinnum") + 1);
			return StandInServer.ok(teamId);
		});

		// {raceId, teamId, userid}: removes the user's record; a leader's cancel removes the team with its members
		s.on("race.cancel_signup", (req, srv) -> {
			JSONObject rec = record(srv, req.get("raceId"), req.get("userid"));
			if (rec == null) {
				return StandInServer.fail("1", "您未报名该比赛");
			}
			srv.list("signups").remove(rec);
			JSONObject team = srv.find("teams", rec.get("teamId"));
			boolean leader = team != null && StandInServer.same(team.get("leader"), rec.get("userid"));
			if (leader) {
				srv.list("teams").remove(team);
				srv.list("signups").removeAll(members(srv, team.get("id")));
			}
			if (team == null || leader) {
				JSONObject race = srv.find("races", rec.get("raceId"));
				race.put("joinnum", Math.max(0, race.getIntValue("joinnum") - 1));
			}
			return StandInServer.ok(null);
		});

		// {userid, currentPage, pageSize}: a page of the races the user signed up for or joined, newest first
		s.on("race.findRace4Join", (req, srv) -> {
			long now = System.currentTimeMillis();
			List<JSONObject> out = new ArrayList<JSONObject>();
			List<JSONObject> recs = new ArrayList<JSONObject>(srv.list("signups"));
			Collections.reverse(recs);
			for (JSONObject rec : recs) {
				JSONObject race = srv.find("races", rec.get("raceId"));
				if (race != null && StandInServer.same(rec.get("userid"), req.get("userid"))) {
					out.add(withSignup(srv, RaceHandlers.view(race, now), req.get("userid")));
				}
			}
			return StandInServer.ok(StandInServer.page(out, req));
		});

		// {raceId}: the teams of a team race; for an individual race one entry per player (leader = the player)
		s.on("race.find_by_raceid", (req, srv) -> {
			JSONObject race = srv.find("races", req.get("raceId"));
			List<JSONObject> out = new ArrayList<JSONObject>();
			if (race != null && race.getIntValue("raceType") == 1) {
				for (JSONObject rec : srv.list("signups")) {
					JSONObject u = srv.find("users", rec.get("userid"));
					if (StandInServer.same(rec.get("raceId"), race.get("id")) && u != null) {
						JSONObject t = new JSONObject(true);
						t.put("id", rec.get("id"));
						t.put("name", u.get("nickname"));
						t.put("logo", u.get("avatar"));
						t.put("leader", u.get("id"));
						out.add(t);
					}
				}
			} else {
				for (JSONObject team : srv.list("teams")) {
					if (StandInServer.same(team.get("raceId"), req.get("raceId"))) {
						out.add(team(srv, team));
					}
				}
			}
			return StandInServer.ok(out);
		});

		// {id}: one team with memberNum and limitNum
		s.on("race.find_team_by_id", (req, srv) -> {
			JSONObject team = srv.find("teams", req.get("id"));
			return team == null ? StandInServer.fail("1", "队伍不存在") : StandInServer.ok(team(srv, team));
		});

		// {teamId}: [{user: the leader, memberList: the other members, team}]
		s.on("race.find_by_teamid", (req, srv) -> {
			JSONObject team = srv.find("teams", req.get("teamId"));
			List<JSONObject> out = new ArrayList<JSONObject>();
			if (team != null) {
				List<JSONObject> memberList = new ArrayList<JSONObject>();
				for (JSONObject rec : members(srv, team.get("id"))) {
					if (!StandInServer.same(rec.get("userid"), team.get("leader"))) {
						memberList.add(user(srv, rec.get("userid")));
					}
				}
				JSONObject r = new JSONObject(true);
				r.put("user", user(srv, team.get("leader")));
				r.put("memberList", memberList);
				r.put("team", team(srv, team));
				out.add(r);
			}
			return StandInServer.ok(out);
		});

		// {id, name?, logo?}: renames the team or changes its icon
		s.on("race.update_by_teamid", (req, srv) -> {
			JSONObject team = srv.find("teams", req.get("id"));
			if (team == null) {
				return StandInServer.fail("1", "队伍不存在");
			}
			for (String key : new String[] {"name", "logo"}) {
				if (req.containsKey(key)) {
					team.put(key, req.get(key));
				}
			}
			return StandInServer.ok(null);
		});

		// {raceId, inviteeId}: takes the member off the team (drops the record); data true when one was removed
		s.on("race.delete_invite_record", (req, srv) -> {
			JSONObject rec = record(srv, req.get("raceId"), req.get("inviteeId"));
			return StandInServer.ok(rec != null && rec.containsKey("teamId") && srv.list("signups").remove(rec));
		});

		// {}: a stock icon picked at random, {url}
		s.on("user.find_avatar", (req, srv) -> {
			List<JSONObject> avatars = srv.list("avatars");
			JSONObject r = new JSONObject(true);
			r.put("url", avatars.get(RANDOM.nextInt(avatars.size())).get("url"));
			return StandInServer.ok(r);
		});
	}

	/** The user's record in a race, or null. */
	public static JSONObject record(StandInServer srv, Object raceId, Object userid) {
		for (JSONObject rec : srv.list("signups")) {
			if (StandInServer.same(rec.get("raceId"), raceId) && StandInServer.same(rec.get("userid"), userid)) {
				return rec;
			}
		}
		return null;
	}

	/**
	 * A race view with the user's sign-up fields: hasSignup (1 when signed up), signupStatus,
	 * signupStatusDeac, refuseDesc, teamId, isLeader.
	 */
	public static JSONObject withSignup(StandInServer srv, JSONObject view, Object userid) {
		JSONObject rec = record(srv, view.get("id"), userid);
		if (rec != null) {
			JSONObject team = srv.find("teams", rec.get("teamId"));
			int status = rec.getIntValue("signupStatus");
			view.put("hasSignup", 1);
			view.put("signupStatus", status);
			view.put("signupStatusDeac", STATUS[status]);
			view.put("refuseDesc", rec.get("refuseDesc"));
			view.put("teamId", rec.get("teamId"));
			view.put("isLeader", team != null && StandInServer.same(team.get("leader"), userid));
		}
		return view;
	}

	private static List<JSONObject> members(StandInServer srv, Object teamId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject rec : srv.list("signups")) {
			if (StandInServer.same(rec.get("teamId"), teamId)) {
				out.add(rec);
			}
		}
		return out;
	}

	/** A team with memberNum (its records) and limitNum (the race's peopleLimit). */
	private static JSONObject team(StandInServer srv, JSONObject team) {
		JSONObject t = team.clone();
		JSONObject race = srv.find("races", team.get("raceId"));
		t.put("memberNum", members(srv, team.get("id")).size());
		t.put("limitNum", race == null ? null : race.get("peopleLimit"));
		return t;
	}

	/** A user as others see it: the stored one without the password. */
	static JSONObject user(StandInServer srv, Object id) {
		JSONObject u = srv.find("users", id);
		if (u == null) {
			return null;
		}
		JSONObject v = u.clone();
		v.remove("password");
		return v;
	}
}
