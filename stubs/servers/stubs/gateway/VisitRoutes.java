// Stand-in for the hospital gateway: the "visiting the hospital" endpoints (Api), answered from
// data/visit/ and the request.
//   GET  /v1/api/locations                 -> data/visit/locations.json (any token)
//   GET  /v1/api/DepartmentWaitTimes       -> data/visit/wait_times.json, WaitTime text made from the minutes
//   GET  /maps/api/distancematrix/json     -> stand-in for the distance matrix service (reached through the
//        app's gateway base-URL setting): origins/destinations "lat,lng" joined by "|"; distance is the
//        great-circle distance times a road factor, duration from an average speed, traffic from traffic_model
//   POST /myrushv2/GetFutureAppointments   -> the signed-in user's (or a proxy's) appointments from today on,
//        from data/visit/appointments.json (DaysFromToday gives the date, written yyyy-M-d as the home's cards
//        parse it), with their current arrival state
//   POST /v1/schedule/CheckInAppointment   -> marks the appointment (by ContactID) Arrived when it is today
//        and user-initiated arrival is allowed; {"IsSuccess":..}
//   POST /v1/pts/appointment               -> registers an appointment for "on my way" tracking
//   POST /v1/pts/location                  -> records a location for a tracked appointment (204)
// State kept per server: "visit.arrived" (ContactIDs checked in), "visit.pts.appointments",
// "visit.pts.locations" (AppointmentID -> list of [lat, lng]).
package stubs.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class VisitRoutes implements Routes {
    private static final double EARTH_RADIUS_KM = 6371.0088;
    /** Roads are longer than the straight line. */
    private static final double ROAD_FACTOR = 1.3;
    /** Average driving speed in km/h used for the duration without traffic. */
    private static final double DRIVING_KMH = 40.0;
    private static final DateTimeFormatter APPOINTMENT_DATE = DateTimeFormatter.ofPattern("yyyy-M-d", Locale.US);

    @Override
    public void register(GatewayServer server) {
        server.get("/v1/api/locations", r -> {
            r.requireToken();
            return Response.json(r.server.readText("visit/locations.json"));
        });
        server.get("/v1/api/DepartmentWaitTimes", this::waitTimes);
        server.get("/maps/api/distancematrix/json", this::distanceMatrix);
        server.post("/myrushv2/GetFutureAppointments", this::futureAppointments);
        server.post("/v1/schedule/CheckInAppointment", this::checkIn);
        server.post("/v1/pts/appointment", this::ptsAppointment);
        server.post("/v1/pts/location", this::ptsLocation);
    }

    private Response waitTimes(Request request) {
        request.requireToken();
        JsonObject root = request.server.readJson("visit/wait_times.json").getAsJsonObject();
        for (JsonElement e : root.getAsJsonArray("Departments")) {
            JsonObject d = e.getAsJsonObject();
            int minutes = d.get("WaitTimeInMinutes").getAsInt();
            d.addProperty("WaitTimeInMinutes", String.valueOf(minutes));
            d.addProperty("WaitTime", waitText(minutes));
        }
        return Response.json(root);
    }

    static String waitText(int minutes) {
        if (minutes < 60) return minutes + " min";
        int h = minutes / 60, m = minutes % 60;
        return h + (h == 1 ? " hr" : " hrs") + (m == 0 ? "" : " " + m + " min");
    }

    // ---- distance matrix ----

    private Response distanceMatrix(Request request) {
        // Only "lat,lng" pairs are understood here: an address or place name becomes a null point
        // and so a NOT_FOUND element. The real service geocodes such text.
        List<double[]> origins = points(request.query("origins"));
        List<double[]> destinations = points(request.query("destinations"));
        JsonObject root = new JsonObject();
        JsonArray originNames = new JsonArray();
        JsonArray destinationNames = new JsonArray();
        JsonArray rows = new JsonArray();
        root.add("destination_addresses", destinationNames);
        root.add("origin_addresses", originNames);
        root.add("rows", rows);
        if (origins == null || destinations == null) {
            root.addProperty("status", "INVALID_REQUEST");
            return Response.json(root);
        }
        // Only units=metric gives metric text here; any other value, or none, gives miles and
        // feet. The real distance matrix service, given no units, uses the units of the origin's
        // country.
        boolean metric = "metric".equalsIgnoreCase(request.query("units"));
        // Traffic is a fixed multiplier on the free-flow time: 1.5 for pessimistic, 1.1 for
        // optimistic and 1.25 otherwise. No departure_time is read, and duration_in_traffic is
        // added to every found element. The real service estimates traffic from traffic data and
        // returns duration_in_traffic only when a departure time is given.
        double trafficFactor = trafficFactor(request.query("traffic_model"));
        // The origin and destination addresses echo the request strings as given. The real service
        // returns the addresses it resolves the points to.
        for (String s : request.query("origins").split("\\|")) originNames.add(s.trim());
        for (String s : request.query("destinations").split("\\|")) destinationNames.add(s.trim());
        for (double[] o : origins) {
            JsonArray elements = new JsonArray();
            for (double[] d : destinations) {
                JsonObject element = new JsonObject();
                if (o == null || d == null) {
                    // No route: zero values with status NOT_FOUND, so readers that expect the three parts find them.
                    element.add("distance", textValue("", 0));
                    element.add("duration", textValue("", 0));
                    element.add("duration_in_traffic", textValue("", 0));
                    element.addProperty("status", "NOT_FOUND");
                } else {
                    // Distance is the great-circle line times 1.3, and time assumes 40 km/h,
                    // rather than a road route as the real service computes. The mode parameter
                    // and any API key are not read, so every request is answered as a drive.
                    double km = greatCircleKm(o, d) * ROAD_FACTOR;
                    int meters = (int) Math.round(km * 1000);
                    int seconds = (int) Math.round(km / DRIVING_KMH * 3600);
                    int trafficSeconds = (int) Math.round(seconds * trafficFactor);
                    element.add("distance", textValue(distanceText(meters, metric), meters));
                    element.add("duration", textValue(durationText(seconds), seconds));
                    element.add("duration_in_traffic", textValue(durationText(trafficSeconds), trafficSeconds));
                    element.addProperty("status", "OK");
                }
                elements.add(element);
            }
            JsonObject row = new JsonObject();
            row.add("elements", elements);
            rows.add(row);
        }
        root.addProperty("status", "OK");
        return Response.json(root);
    }

    /** "lat,lng|lat,lng"; an entry that is not a valid point is null; null when the parameter is missing. */
    static List<double[]> points(String value) {
        if (value == null || value.trim().isEmpty()) return null;
        List<double[]> list = new ArrayList<>();
        for (String s : value.split("\\|")) {
            String[] parts = s.split(",");
            double[] point = null;
            if (parts.length == 2) {
                try {
                    double lat = Double.parseDouble(parts[0].trim());
                    double lng = Double.parseDouble(parts[1].trim());
                    if (Math.abs(lat) <= 90 && Math.abs(lng) <= 180) point = new double[]{lat, lng};
                } catch (NumberFormatException ignored) {
                    // stays null: NOT_FOUND for this element
                }
            }
            list.add(point);
        }
        return list;
    }

    static double greatCircleKm(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]), lat2 = Math.toRadians(b[0]);
        double dLat = lat2 - lat1, dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static double trafficFactor(String model) {
        if ("pessimistic".equalsIgnoreCase(model)) return 1.5;
        if ("optimistic".equalsIgnoreCase(model)) return 1.1;
        return 1.25;
    }

    private static JsonObject textValue(String text, int value) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("value", value);
        return o;
    }

    static String distanceText(int meters, boolean metric) {
        if (metric) return meters < 1000 ? meters + " m" : String.format(Locale.US, "%.1f km", meters / 1000.0);
        double miles = meters / 1609.344;
        return miles < 0.1 ? Math.round(meters * 3.28084) + " ft" : String.format(Locale.US, "%.1f mi", miles);
    }

    static String durationText(int seconds) {
        int minutes = Math.max(1, (int) Math.round(seconds / 60.0));
        if (minutes < 60) return minutes + (minutes == 1 ? " min" : " mins");
        int h = minutes / 60, m = minutes % 60;
        return h + (h == 1 ? " hour" : " hours") + (m == 0 ? "" : " " + m + (m == 1 ? " min" : " mins"));
    }

    // ---- appointments and arrival ----

    private Set<String> arrived(GatewayServer server) {
        return server.state("visit.arrived", ConcurrentHashMap::newKeySet);
    }

    /** The patient must be the user or one the user may act for. */
    static void requirePatient(TokenStore.Token token, String patientId) {
        if (patientId == null || patientId.isEmpty()) throw HttpError.badRequest("PatientID is required");
        JsonObject user = token.user;
        if (patientId.equals(str(user, "patient")) || patientId.equals(str(user, "epiId"))) return;
        JsonObject proxy = user.has("proxy") ? user.getAsJsonObject("proxy") : new JsonObject();
        for (String kind : new String[]{"fhir", "epi"}) {
            if (proxy.has(kind)) {
                for (JsonElement e : proxy.getAsJsonArray(kind)) if (patientId.equals(e.getAsString())) return;
            }
        }
        throw HttpError.of(403, "INVALID-PATIENT", "The user may not act for this patient");
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** The patient's appointments from today on, soonest first, with date and arrival state filled in. */
    private List<JsonObject> appointmentsOf(GatewayServer server, String patientId) {
        LocalDate today = LocalDate.now();
        Set<String> arrived = arrived(server);
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : server.readJson("visit/appointments.json").getAsJsonArray()) {
            JsonObject a = e.getAsJsonObject();
            boolean mine = false;
            for (JsonElement p : a.getAsJsonArray("Patients")) mine |= patientId.equals(p.getAsString());
            int days = a.get("DaysFromToday").getAsInt();
            if (!mine || days < 0) continue;
            a.remove("Patients");
            a.remove("DaysFromToday");
            a.addProperty("Date", today.plusDays(days).format(APPOINTMENT_DATE));
            if (arrived.contains(contactId(a))) {
                a.getAsJsonObject("HelloPatientDetails").addProperty("ArrivalStatus", "Arrived");
            }
            a.addProperty("DaysFromToday_", days);
            result.add(a);
        }
        result.sort((x, y) -> Integer.compare(x.get("DaysFromToday_").getAsInt(), y.get("DaysFromToday_").getAsInt()));
        for (JsonObject a : result) a.remove("DaysFromToday_");
        return result;
    }

    private static String contactId(JsonObject appointment) {
        JsonArray ids = appointment.getAsJsonArray("ContactIDs");
        return ids == null || ids.size() == 0 ? null : str(ids.get(0).getAsJsonObject(), "ID");
    }

    private Response futureAppointments(Request request) {
        TokenStore.Token token = request.requireUser();
        JsonObject body = request.json().getAsJsonObject();
        String patientId = str(body, "PatientID");
        requirePatient(token, patientId);
        JsonArray list = new JsonArray();
        for (JsonObject a : appointmentsOf(request.server, patientId)) list.add(a);
        JsonObject root = new JsonObject();
        root.addProperty("NeedDemographicUpdate", false);
        root.add("Errors", new JsonArray());
        root.add("Appointments", list);
        return Response.json(root);
    }

    private Response checkIn(Request request) {
        TokenStore.Token token = request.requireUser();
        JsonObject body = request.json().getAsJsonObject();
        String patientId = str(body, "PatientID");
        String contactId = str(body, "ContactID");
        requirePatient(token, patientId);
        if (contactId == null || contactId.isEmpty()) throw HttpError.badRequest("ContactID is required");
        String today = LocalDate.now().format(APPOINTMENT_DATE);
        for (JsonObject a : appointmentsOf(request.server, patientId)) {
            boolean match = false;
            for (JsonElement id : a.getAsJsonArray("ContactIDs")) match |= contactId.equals(str(id.getAsJsonObject(), "ID"));
            if (!match) continue;
            JsonObject hello = a.getAsJsonObject("HelloPatientDetails");
            boolean allowed = hello != null && hello.has("IsUserInitiatedArrivalAllowed")
                    && hello.get("IsUserInitiatedArrivalAllowed").getAsBoolean();
            boolean success = allowed && today.equals(str(a, "Date"));
            if (success) arrived(request.server).add(contactId(a));
            JsonObject result = new JsonObject();
            result.addProperty("IsSuccess", success);
            return Response.json(result);
        }
        throw HttpError.notFound("No appointment " + contactId + " for this patient");
    }

    // ---- patient tracking (PTS) ----

    private Map<String, JsonObject> ptsAppointments(GatewayServer server) {
        return server.state("visit.pts.appointments", ConcurrentHashMap::new);
    }

    public static Map<String, List<double[]>> ptsLocations(GatewayServer server) {
        return server.state("visit.pts.locations", ConcurrentHashMap::new);
    }

    private Response ptsAppointment(Request request) {
        request.requireToken();
        JsonObject body = request.json().getAsJsonObject();
        String appointmentId = str(body, "AppointmentID");
        if (appointmentId == null || appointmentId.isEmpty()) throw HttpError.badRequest("AppointmentID is required");
        ptsAppointments(request.server).put(appointmentId, body);
        return Response.empty(204);
    }

    private Response ptsLocation(Request request) {
        request.requireToken();
        JsonObject body = request.json().getAsJsonObject();
        String appointmentId = str(body, "AppointmentID");
        JsonObject location = body.has("Location") && body.get("Location").isJsonObject() ? body.getAsJsonObject("Location") : null;
        if (appointmentId == null || appointmentId.isEmpty() || location == null
                || !location.has("Latitude") || !location.has("Longitude")) {
            throw HttpError.badRequest("AppointmentID and Location are required");
        }
        double lat = location.get("Latitude").getAsDouble();
        double lng = location.get("Longitude").getAsDouble();
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180) throw HttpError.badRequest("Location is out of range");
        ptsLocations(request.server).computeIfAbsent(appointmentId, k -> java.util.Collections.synchronizedList(new ArrayList<>()))
                .add(new double[]{lat, lng});
        System.out.println("gateway stand-in: location " + lat + "," + lng + " on the way to appointment " + appointmentId);
        return Response.empty(204);
    }
}
