// Stands in for the app's backend (referee scoring paths), which cannot be had.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Paths of the score service: referee authorization codes ("refereeAuths": code, raceId, and the
 * userid/username it was granted to), the races and rounds a referee may score, and saved scores,
 * which change the entries of the "rounds" collection the schedule pages read.
 */
public class ScoreHandlers {

	static void register(StandInServer s) {
		// {authCode, username, userid}: grants a held code; succ 1 when another scorer holds it
		s.on("score.save_authorize", (req, srv) -> {
			JSONObject auth = null;
			for (JSONObject a : srv.list("refereeAuths")) {
				if (StandInServer.same(a.get("code"), req.get("authCode"))) {
					auth = a;
				}
			}
			if (auth == null) {
				return StandInServer.fail("1", "授权码不存在");
			}
			JSONObject data = new JSONObject();
			if (auth.get("userid") != null && !StandInServer.same(auth.get("userid"), req.get("userid"))) {
				data.put("succ", 1);
				return StandInServer.ok(data);
			}
			auth.put("userid", req.getString("userid"));
			auth.put("username", req.getString("username"));
			data.put("succ", 0);
			return StandInServer.ok(data);
		});

		// {userid}: the races the user was granted codes for, each with its roundCount
		s.on("score.find_referee", (req, srv) -> {
			long now = System.currentTimeMillis();
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject r : srv.list("races")) {
				if (granted(srv, req.get("userid"), r.get("id"))) {
					JSONObject v = RaceHandlers.view(r, now);
					v.put("roundCount", rounds(srv, r.get("id")).size());
					out.add(v);
				}
			}
			return StandInServer.ok(out);
		});

		// {userid, raceid}: the rounds of the race when the user was granted a code for it
		s.on("score.find_race_round", (req, srv) -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			if (granted(srv, req.get("userid"), req.get("raceid"))) {
				for (JSONObject r : rounds(srv, req.get("raceid"))) {
					JSONObject v = ScheduleHandlers.roundView(srv, r);
					JSONArray games = sheet(srv, r);
					if (games != null) {
						v.put("scoreDetail", games);
					}
					out.add(v);
				}
			}
			return StandInServer.ok(out);
		});

		// {id, roundNum, team1Score, team2Score} or {id, roundNum, scoreDetail: [game]}: stores the
		// round's score, or its game number roundNum as confirmed; once every game is confirmed the
		// round's scores are the games won (-1 each when both sides gave up every game)
		s.on("score.save_set_score", (req, srv) -> {
			JSONObject round = srv.find("rounds", req.get("id"));
			if (round == null) {
				return StandInServer.fail("1", "场次不存在");
			}
			if (req.containsKey("team1Score")) {
				result(round, req.getIntValue("team1Score"), req.getIntValue("team2Score"));
				return StandInServer.ok(true);
			}
			JSONObject game = req.getJSONArray("scoreDetail").getJSONObject(0);
			game.remove("hasBothGiveupLocal");
			game.put("confirm", true);
			game.put("hasBothGiveup", game.getIntValue("score1") == -1 && game.getIntValue("score2") == -1);
			JSONArray games = sheet(srv, round);
			round.put("scoreDetail", games);
			games.set(req.getIntValue("roundNum") - 1, game);
			int won1 = 0;
			int won2 = 0;
			int bothGiveup = 0;
			for (int i = 0; i < games.size(); i++) {
				JSONObject g = games.getJSONObject(i);
				if (!g.getBooleanValue("confirm")) {
					return StandInServer.ok(true);
				}
				won1 += g.getIntValue("score1") > g.getIntValue("score2") ? 1 : 0;
				won2 += g.getIntValue("score2") > g.getIntValue("score1") ? 1 : 0;
				bothGiveup += g.getBooleanValue("hasBothGiveup") ? 1 : 0;
			}
			if (bothGiveup == games.size()) {
				result(round, -1, -1);
			} else {
				result(round, won1, won2);
			}
			return StandInServer.ok(true);
		});
	}

	/** A decided round: its scores, played status and confirm time (the winner follows from the scores). */
	private static void result(JSONObject round, int score1, int score2) {
		round.put("team1Score", score1);
		round.put("team2Score", score2);
		round.put("status", 1);
		round.put("confirmTime", System.currentTimeMillis());
	}

	/**
	 * A copy of the round's games; an undecided round's games and sets are laid out to the
	 * schedule's matchRoundSet ({name, round: sets}), new sets without scores. Null when the round
	 * has no games and its schedule none.
	 */
	private static JSONArray sheet(StandInServer srv, JSONObject round) {
		JSONArray games = round.containsKey("scoreDetail") ? JSON.parseArray(round.getJSONArray("scoreDetail").toJSONString()) : null;
		JSONObject sc = srv.find("schedules", round.get("scheduleId"));
		JSONArray set = sc == null ? null : sc.getJSONArray("matchRoundSet");
		if (set == null || round.get("team1Score") != null) {
			return games;
		}
		games = games == null ? new JSONArray() : games;
		for (int i = 0; i < set.size(); i++) {
			if (games.size() <= i) {
				JSONObject game = new JSONObject(true);
				game.put("name", set.getJSONObject(i).getString("name"));
				game.put("roundNum", i + 1);
				game.put("confirm", false);
				games.add(game);
			}
			JSONObject game = games.getJSONObject(i);
			JSONArray detail = game.containsKey("detail") ? game.getJSONArray("detail") : new JSONArray();
			while (detail.size() < set.getJSONObject(i).getIntValue("round")) {
				JSONObject d = new JSONObject();
				d.put("round", detail.size() + 1);
				detail.add(d);
			}
			game.put("detail", detail);
		}
		return games;
	}

	private static boolean granted(StandInServer srv, Object userid, Object raceId) {
		for (JSONObject a : srv.list("refereeAuths")) {
			if (StandInServer.same(a.get("userid"), userid) && StandInServer.same(a.get("raceId"), raceId)) {
				return true;
			}
		}
		return false;
	}

	private static List<JSONObject> rounds(StandInServer srv, Object raceId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : srv.list("rounds")) {
			if (StandInServer.same(r.get("raceId"), raceId)) {
				out.add(r);
			}
		}
		return out;
	}
}
