// Stands in for the app's backend (user service paths), which cannot be had.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Paths of the user service (SERVER_USER_URL). */
public class UserHandlers {

	static void register(StandInServer s) {
		// {type}: the dictionary entries of that type ("1" = splash image, value is its path)
		s.on("user.find_dictionary", (req, srv) -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject d : srv.list("dictionary")) {
				if (!req.containsKey("type") || StandInServer.same(d.get("type"), req.get("type"))) {
					out.add(d);
				}
			}
			return StandInServer.ok(out);
		});
	}
}
