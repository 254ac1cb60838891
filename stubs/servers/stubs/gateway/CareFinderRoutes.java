// Stand-in for the hospital gateway: the on-demand care finder endpoints (Api "v1/ondemand/...").
// Data: data/carefinder/ (symptoms.json, conditions.json linking symptoms to conditions and
// conditions to the services that treat them, services.json with opening hours, compare.json with
// per-service answers, settings.json).
//   GET /v1/ondemand/symptoms                      -> {symptoms:[{id,name,keywords}]}
//   GET /v1/ondemand/conditions?symptom=ID         -> {conditions:[{id,name}]} having that symptom
//   GET /v1/ondemand/careoptions?condition=ID      -> {careoptions:[service]} treating that condition
//                                                     (-1, the app's "None of the above": every service)
//   GET /v1/ondemand/services[?id=ID]              -> {services:[service]} (all, or the one asked)
//   GET /v1/ondemand/settings                      -> {specialtyCodes}
//   GET /v1/ondemand/conditions/compare            -> {conditions:[{id,name,availableServices}]}
//   GET /v1/ondemand/careoptions/compare           -> {careoptions:[...], callToAction:[...]}
// A service lists the conditions it treats, and its currentStatusText says whether it is open now
// (its days and hours in the machine's time zone). All need a live bearer token (guest or user).
// Service ids are the app's visit codes (util.Actions: 36066 on-demand video, 36061 e-visit, 36091
// walk-in care, 36081 clinic visit, 42586 a visit at home, 57851 booking online), which its call-to-action
// buttons act on.
package stubs.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalTime;
import java.time.ZonedDateTime;

/**
 * Each handler first checks for a bearer token with requireToken, then reads its JSON through
 * r.server on every request and builds the answer from that. Nothing is stored between calls, so a
 * change to the data files shows up in the next response.
 */
public class CareFinderRoutes implements Routes {

    @Override
    public void register(GatewayServer server) {
        // Symptoms and settings are sent back exactly as the file text, with no reshaping. The
        // other routes filter or rebuild their data, so they are bound to methods of this class.
        server.get("/v1/ondemand/symptoms", r -> {
            r.requireToken();
            return Response.json(r.server.readText("carefinder/symptoms.json"));
        });
        server.get("/v1/ondemand/conditions", this::conditions);
        server.get("/v1/ondemand/careoptions", this::careOptions);
        server.get("/v1/ondemand/services", this::services);
        server.get("/v1/ondemand/settings", r -> {
            r.requireToken();
            return Response.json(r.server.readText("carefinder/settings.json"));
        });
        server.get("/v1/ondemand/conditions/compare", this::conditionsCompare);
        server.get("/v1/ondemand/careoptions/compare", this::careOptionsCompare);
    }

    /**
     * Reads a required integer query parameter and trims it first, so " 7 " gives 7. If the
     * parameter is missing or empty, the request fails with 400 "is required". Text that is not a
     * number, or a value outside the int range, fails with 400 "must be a number".
     */
    private static int intQuery(Request r, String name) {
        String v = r.query(name);
        if (v == null || v.isEmpty()) throw HttpError.badRequest(name + " is required");
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw HttpError.badRequest(name + " must be a number");
        }
    }

    private static JsonArray conditionList(Request r) {
        return r.server.readJson("carefinder/conditions.json").getAsJsonObject().getAsJsonArray("conditions");
    }

    private static JsonArray serviceList(Request r) {
        return r.server.readJson("carefinder/services.json").getAsJsonObject().getAsJsonArray("services");
    }

    /**
     * Compares the string forms of the elements. A numeric 36066 in one array therefore matches a
     * string "36066" in another. Every element must be a JSON primitive.
     */
    private static boolean contains(JsonArray array, JsonElement value) {
        for (JsonElement e : array) if (e.getAsString().equals(value.getAsString())) return true;
        return false;
    }

    /**
     * The symptom id is looked up in symptoms.json first, so an unknown id gives 404 rather than
     * an empty list. A known symptom that no condition lists gives {conditions:[]}.
     */
    private Response conditions(Request r) {
        r.requireToken();
        int symptom = intQuery(r, "symptom");
        boolean known = false;
        for (JsonElement e : r.server.readJson("carefinder/symptoms.json").getAsJsonObject().getAsJsonArray("symptoms")) {
            if (e.getAsJsonObject().get("id").getAsInt() == symptom) known = true;
        }
        if (!known) throw HttpError.notFound("Unknown symptom " + symptom);
        JsonArray out = new JsonArray();
        for (JsonElement e : conditionList(r)) {
            JsonObject c = e.getAsJsonObject();
            // The loop breaks at the first match, so a condition that lists the same symptom twice
            // is still added only once.
            for (JsonElement s : c.getAsJsonArray("symptoms")) {
                if (s.getAsInt() == symptom) {
                    JsonObject o = new JsonObject();
                    o.add("id", c.get("id"));
                    o.add("name", c.get("name"));
                    out.add(o);
                    break;
                }
            }
        }
        JsonObject root = new JsonObject();
        root.add("conditions", out);
        return Response.json(root);
    }

    /** The service as the app reads it: treated conditions and open/closed status filled in. */
    private static JsonObject serviceEntity(JsonObject s, JsonArray conditions) {
        JsonObject hours = s.getAsJsonObject("hours");
        // The day and time come from the machine's default time zone. The day is compared as an
        // ISO day of week, where 1 is Monday and 7 is Sunday.
        ZonedDateTime now = ZonedDateTime.now();
        boolean openDay = false;
        for (JsonElement d : hours.getAsJsonArray("days")) if (d.getAsInt() == now.getDayOfWeek().getValue()) openDay = true;
        String close = hours.get("close").getAsString();
        LocalTime time = now.toLocalTime();
        // Open hours are the span from open up to, but not including, close. With open "08:00" and
        // close "20:00", the service shows open at 08:00 and closed at 20:00. A close of "24:00"
        // is handled apart because LocalTime.parse rejects it; it means open until midnight.
        boolean open = openDay && !time.isBefore(LocalTime.parse(hours.get("open").getAsString()))
                && (close.equals("24:00") || time.isBefore(LocalTime.parse(close)));
        JsonObject officeHours = new JsonObject();
        officeHours.add("weekdayText", hours.get("weekdayText"));
        officeHours.addProperty("currentStatusText", open ? "Open now" : "Closed now");
        officeHours.add("officeHoursTitle", hours.get("title"));
        // Lists the names of all conditions whose services array contains this service's id, in
        // the order of conditions.json.
        JsonArray treated = new JsonArray();
        for (JsonElement e : conditions) {
            JsonObject c = e.getAsJsonObject();
            if (contains(c.getAsJsonArray("services"), s.get("id"))) treated.add(c.get("name"));
        }
        // Fields are copied one by one. Gson's add stores JsonNull for a missing source field, so
        // the key still appears, with the value null.
        JsonObject o = new JsonObject();
        o.add("id", s.get("id"));
        o.add("headline", s.get("headline"));
        o.add("description", s.get("description"));
        o.add("officeHours", officeHours);
        o.add("secondaryText", s.get("secondaryText"));
        o.add("conditionsTreated", treated);
        o.add("costText", s.get("costText"));
        o.add("waitTimeText", s.get("waitTimeText"));
        o.add("callToActionText", s.get("callToActionText"));
        o.add("insuranceRequired", s.get("insuranceRequired"));
        o.add("paymentOptionsText", s.get("paymentOptionsText"));
        return o;
    }

    /**
     * If several conditions share an id, the last one wins, because the loop does not break. If
     * the id is not found, found stays null. The request then fails with 404, except for -1, which
     * is let through.
     */
    private Response careOptions(Request r) {
        r.requireToken();
        int condition = intQuery(r, "condition");
        JsonArray conditions = conditionList(r);
        JsonObject found = null;
        for (JsonElement e : conditions) if (e.getAsJsonObject().get("id").getAsInt() == condition) found = e.getAsJsonObject();
        if (found == null && condition != -1) throw HttpError.notFound("Unknown condition " + condition);
        JsonArray out = new JsonArray();
        for (JsonElement e : serviceList(r)) {
            // found can only be null here when the id was -1, and then every service in
            // services.json is returned.
            if (found == null || contains(found.getAsJsonArray("services"), e.getAsJsonObject().get("id"))) {
                out.add(serviceEntity(e.getAsJsonObject(), conditions));
            }
        }
        JsonObject root = new JsonObject();
        root.add("careoptions", out);
        return Response.json(root);
    }

    /**
     * The id is optional and is matched case-insensitively against each service's id as a string.
     * If nothing matches, the request fails with 404. This also happens when services.json has no
     * services, and then the message reads "Unknown service null".
     */
    private Response services(Request r) {
        r.requireToken();
        String id = r.query("id");
        JsonArray conditions = conditionList(r);
        JsonArray out = new JsonArray();
        for (JsonElement e : serviceList(r)) {
            JsonObject s = e.getAsJsonObject();
            if (id == null || id.isEmpty() || s.get("id").getAsString().equalsIgnoreCase(id)) out.add(serviceEntity(s, conditions));
        }
        if (out.size() == 0) throw HttpError.notFound("Unknown service " + id);
        JsonObject root = new JsonObject();
        root.add("services", out);
        return Response.json(root);
    }

    /**
     * The id is written as a string, so 5 becomes "5". availableServices is the condition's
     * services array, passed through unchanged.
     */
    private Response conditionsCompare(Request r) {
        r.requireToken();
        JsonArray out = new JsonArray();
        for (JsonElement e : conditionList(r)) {
            JsonObject c = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", c.get("id").getAsString());
            o.add("name", c.get("name"));
            o.add("availableServices", c.get("services"));
            out.add(o);
        }
        JsonObject root = new JsonObject();
        root.add("conditions", out);
        return Response.json(root);
    }

    /**
     * For each row and each question, answers are picked out per service in the order of
     * services.json. A service is skipped when the question's answers object has no key equal to
     * its id. For example, answers {"36066":"Yes"} with services 36066 and 36061 gives
     * [{id:"36066",answer:"Yes"}].
     */
    private Response careOptionsCompare(Request r) {
        r.requireToken();
        JsonArray services = serviceList(r);
        JsonArray options = new JsonArray();
        for (JsonElement e : r.server.readJson("carefinder/compare.json").getAsJsonObject().getAsJsonArray("careoptions")) {
            JsonObject row = e.getAsJsonObject();
            JsonArray questions = new JsonArray();
            for (JsonElement qe : row.getAsJsonArray("questions")) {
                JsonObject q = qe.getAsJsonObject();
                JsonObject answers = q.getAsJsonObject("answers");
                JsonArray perService = new JsonArray();
                for (JsonElement s : services) {
                    String id = s.getAsJsonObject().get("id").getAsString();
                    if (!answers.has(id)) continue;
                    JsonObject a = new JsonObject();
                    a.addProperty("id", id);
                    a.add("answer", answers.get(id));
                    perService.add(a);
                }
                JsonObject nq = new JsonObject();
                nq.add("title", q.get("title"));
                nq.add("services", perService);
                questions.add(nq);
            }
            JsonObject o = new JsonObject();
            o.add("title", row.get("title"));
            o.add("mobileTitle", row.get("mobileTitle"));
            o.add("questions", questions);
            options.add(o);
        }
        // callToAction holds one entry for every service, in the order of services.json, whatever
        // compare.json contains.
        JsonArray actions = new JsonArray();
        for (JsonElement s : services) {
            JsonObject a = new JsonObject();
            a.add("service_id", s.getAsJsonObject().get("id"));
            a.add("call_action_text", s.getAsJsonObject().get("callToActionText"));
            actions.add(a);
        }
        JsonObject root = new JsonObject();
        root.add("careoptions", options);
        root.add("callToAction", actions);
        return Response.json(root);
    }
}
