// Stand-in for the app's back end (not rebuilt): services of the shared screens (QR scan results).
package standin;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.regex.Pattern;

class CommonServices {

	/** The business error of a scanned circle that does not exist. */
	static final int NO_CIRCLE = 96110;

	static void register(Gateway gateway, Map<Pattern, StandInServer.Route> routes, Store store) {
		// [circleId]: the circle's basic information.
		gateway.add(60001, "tca.v2.operation.gettarinbasicinfobyid", call -> {
			JsonObject circle = circle(call.store, call.str(0));
			JsonObject info = new JsonObject();
			info.add("id", circle.get("id"));
			info.add("trainingName", circle.get("training_name"));
			info.add("trainingIcon", circle.get("iconUrl"));
			info.add("trainingType", circle.get("trainingType"));
			return info;
		});

		// [userId, trainId]: whether the user is a member of the class.
		gateway.add(60001, "tca.user.validation", call -> {
			JsonObject klass = call.store.find("classes", "trainId", String.valueOf(call.str(1)));
			return klass != null && StartServices.member(klass, call.str(0)) != null;
		});

		// ?pxbyqm=<invitation code>: {"data": whether a class has that code}.
		routes.put(Pattern.compile(Pattern.quote("/dsfa/teas/mobile/jwgl/apply/checkHasClass")), (ex, m) -> {
			String code = Http.query(ex).get("pxbyqm");
			JsonObject reply = new JsonObject();
			reply.addProperty("data", code != null && store.find("inviteCodes", "code", code) != null);
			Http.send(ex, 200, "application/json; charset=UTF-8", reply.toString());
		});
	}

	static JsonObject circle(Store store, String id) throws Gateway.Fault {
		JsonObject circle = id == null ? null : store.find("circles", "id", id);
		if (circle == null) {
			throw new Gateway.Fault(NO_CIRCLE, "该圈子不存在");
		}
		return circle;
	}
}
