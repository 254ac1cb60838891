// Stand-in for the hospital gateway: the find-a-doctor, care team and booking endpoints (Api).
// Everything is computed from data/doctors/ (doctors with their weekly hours, departments, visit
// types, specialties, languages, insurance plans, care teams) and from the request:
//   GET  /directoriesapi/languages | /specialty | /insuranceplans | /Providers
//   GET  /directoriesapi/Provider/{NPI}            -> the doctor as a one-doctor search result (404 unknown)
//   POST /directoriesapi/providersearch            -> filtered by key, gender, languages (ids),
//        insurances (names), clinicalarea (specialty ids), npis; pagesize/pagenumber (1-based)
//   GET  /v1/practitioner?firstName&lastName&gender&specialty&zipCode&npis&offset|maxResults
//        (specialty: one id or name, or a comma list of them)
//   GET  /v1/practitioner/specialty, /v1/api/DoctorOnDemandSpecialties
//   GET  /v1/schedule/GetProvidersBySpecialities?name=<specialty id or comma list>&timeframe=<days>
//        -> the first open slot of every doctor of that specialty within the timeframe
//   POST /v1/schedule/GetScheduleDaysForProvider   -> open slots of one provider (NPI) between two dates
//   POST /v1/schedule/getcareteamext               -> the patient's care team (signed-in user only)
//   POST /v1/schedule/GetPatientIdentifiers        -> the patient's EPI and FHIR ids (signed-in user only; by EPI,
//        FHIR or the portal account id, WPRINTERNAL)
//   POST /v1/schedule/ScheduleAppointmentWithInsurance -> books an open slot; a booked slot is no
//        longer offered and booking it again answers 409 SLOT_UNAVAILABLE
// Slots: a doctor works the listed ISO weekdays (1 = Monday) at the listed times in one
// department; past days and times and booked slots are never offered.
package stubs.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * All handlers build their answers from the doctors data files, read through r.server. The only
 * state that changes is the set of booked slots kept under "doctors.booked". Directory and
 * schedule lookups need only a token. Care team, patient identifiers and booking need a signed-in
 * user, checked with requireUser.
 */
public class DoctorRoutes implements Routes {
    /**
     * The page size for /v1/practitioner when the request gives no maxResults.
     */
    static final int PRACTITIONER_PAGE = 10;
    /**
     * The most days that are scanned. The timeframe of GetProvidersBySpecialities is clamped to
     * 1..92, and a GetScheduleDaysForProvider range is cut to start plus 92 days.
     */
    static final int MAX_SCHEDULE_DAYS = 92;

    @Override
    public void register(GatewayServer server) {
        server.get("/directoriesapi/languages", r -> list(r, "doctors/languages.json"));
        server.get("/directoriesapi/specialty", r -> list(r, "doctors/specialties.json"));
        server.get("/directoriesapi/insuranceplans", r -> list(r, "doctors/insurance_plans.json"));
        server.get("/directoriesapi/Providers", this::providers);
        server.get("/directoriesapi/Provider/{NPI}", this::providerByNpi);
        server.post("/directoriesapi/providersearch", this::providerSearch);
        server.get("/v1/practitioner", this::practitioners);
        server.get("/v1/practitioner/specialty", r -> list(r, "doctors/specialties.json"));
        server.get("/v1/api/DoctorOnDemandSpecialties", this::onDemandSpecialties);
        server.get("/v1/schedule/GetProvidersBySpecialities", this::providersBySpeciality);
        server.post("/v1/schedule/GetScheduleDaysForProvider", this::scheduleDays);
        server.post("/v1/schedule/getcareteamext", this::careTeam);
        server.post("/v1/schedule/GetPatientIdentifiers", this::patientIdentifiers);
        server.post("/v1/schedule/ScheduleAppointmentWithInsurance", this::book);
    }

    /**
     * Sends the file text back exactly as it is, after the token check.
     */
    private Response list(Request r, String file) {
        r.requireToken();
        return Response.json(r.server.readText(file));
    }

    // ---- data -------------------------------------------------------------------------------

    private static JsonArray doctors(Request r) {
        return r.server.readJson("doctors/doctors.json").getAsJsonArray();
    }

    /**
     * Scans the doctors in order and compares NPI strings exactly. The first match is returned, or
     * null if there is none.
     */
    private static JsonObject doctor(Request r, String npi) {
        for (JsonElement e : doctors(r)) {
            if (e.getAsJsonObject().get("NPI").getAsString().equals(npi)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Booked slots as "npi|date|time", kept for the life of the server. */
    private static Set<String> booked(Request r) {
        // Gets the set kept in server state under this key, creating it on first use. It is a
        // concurrent set because StandInHttp runs handlers on a pool of threads.
        return r.server.state("doctors.booked", () -> ConcurrentHashMap.newKeySet());
    }

    /**
     * Gives "" for a null object, a missing key or JSON null, so callers test for "" instead of
     * null. A nested object or array under the key would throw.
     */
    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /**
     * Anything that is not an array, including null, gives an empty list. Null elements are
     * skipped, and numbers come back as their text.
     */
    private static List<String> strings(JsonElement array) {
        List<String> out = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement e : array.getAsJsonArray()) if (!e.isJsonNull()) out.add(e.getAsString());
        }
        return out;
    }

    /**
     * The doctor must have the named array. Each element gives its field, or "" when the field is
     * missing.
     */
    private static List<String> values(JsonObject doctor, String list, String field) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : doctor.getAsJsonArray(list)) out.add(str(e.getAsJsonObject(), field));
        return out;
    }

    /**
     * Lower-cases with Locale.US so the match does not follow the rules of the device's language,
     * such as the Turkish dotless i. An empty part matches any text.
     */
    private static boolean containsIgnoreCase(String text, String part) {
        return text.toLowerCase(Locale.US).contains(part.toLowerCase(Locale.US));
    }

    /**
     * Only the wanted values are trimmed, so " FM" matches "FM", but a stored value with spaces
     * around it does not.
     */
    private static boolean anyIgnoreCase(List<String> have, List<String> wanted) {
        for (String w : wanted) for (String h : have) if (h.equalsIgnoreCase(w.trim())) return true;
        return false;
    }

    /** Whether the doctor has one of a comma list of specialty ids or names (the app sends e.g. "FM,IM,PED"). */
    private static boolean hasSpecialty(JsonObject doctor, String specialties) {
        // "FM,IM,PED" splits into three entries, and each is tried against both the doctor's
        // specialty ids and names. An empty string splits into [""], which matches only a
        // specialty whose id or name is empty.
        List<String> wanted = List.of(specialties.split(","));
        return anyIgnoreCase(values(doctor, "Specialties", "SpecialtyId"), wanted)
                || anyIgnoreCase(values(doctor, "Specialties", "SpecialtyName"), wanted);
    }

    /** The practitioner shape (DoctorRemote) of a doctor record. */
    private static JsonObject practitioner(JsonObject doctor) {
        // Works on a deep copy, so removing the schedule fields changes only the copy and not the
        // object readJson returned.
        JsonObject out = doctor.deepCopy();
        out.remove("Schedule");
        out.remove("HasScheduling");
        return out;
    }

    /**
     * addProperty with a null String stores JsonNull, so a missing previous or next page shows as
     * null.
     */
    private static JsonObject resultSet(int total, int page, String previous, String next) {
        JsonObject set = new JsonObject();
        set.addProperty("TotalRecords", total);
        set.addProperty("PageNumber", page);
        set.addProperty("PreviousPage", previous);
        set.addProperty("NextPage", next);
        return set;
    }

    private static JsonObject doctorSearch(List<JsonObject> page, JsonObject resultSet) {
        JsonArray list = new JsonArray();
        for (JsonObject d : page) list.add(practitioner(d));
        JsonObject out = new JsonObject();
        out.add("Doctors", list);
        out.add("CurrentResultSet", resultSet);
        return out;
    }

    // ---- directory ----------------------------------------------------------------------------

    private Response providers(Request r) {
        r.requireToken();
        JsonArray out = new JsonArray();
        for (JsonElement e : doctors(r)) {
            JsonObject d = e.getAsJsonObject();
            JsonObject p = new JsonObject();
            p.addProperty("FirstName", str(d, "FirstName"));
            // The last name is read from the key "lastName", the spelling used throughout this
            // class.
            p.addProperty("LastName", str(d, "lastName"));
            p.addProperty("NPI", str(d, "NPI"));
            p.addProperty("ClinicalArea", String.join(", ", values(d, "Specialties", "SpecialtyName")));
            out.add(p);
        }
        return Response.json(out);
    }

    private Response providerByNpi(Request r) {
        r.requireToken();
        // The NPI comes from the {NPI} segment of the path.
        JsonObject d = doctor(r, r.param("NPI"));
        if (d == null) throw HttpError.notFound("No provider with NPI " + r.param("NPI"));
        List<JsonObject> one = new ArrayList<>();
        one.add(d);
        // Wraps the one doctor as a search result: TotalRecords 1, page 1, and null for the
        // previous and next pages.
        return Response.json(doctorSearch(one, resultSet(1, 1, null, null)));
    }

    private Response providerSearch(Request r) {
        r.requireToken();
        JsonObject q = r.json().getAsJsonObject();
        String key = str(q, "key").trim();
        String gender = str(q, "gender").trim();
        List<String> languageIds = strings(q.get("languages"));
        List<String> insurances = strings(q.get("insurances"));
        List<String> areas = strings(q.get("clinicalarea"));
        List<String> npis = strings(q.get("npis"));
        // pagesize defaults to 25 when it is missing or not positive. pagenumber is raised to at
        // least 1. A non-numeric value throws from getAsInt.
        int pageSize = q.has("pagesize") && q.get("pagesize").getAsInt() > 0 ? q.get("pagesize").getAsInt() : 25;
        int pageNumber = q.has("pagenumber") ? Math.max(1, q.get("pagenumber").getAsInt()) : 1;

        // The request names languages by id, but doctors list them by description, so the ids are
        // turned into descriptions using languages.json. Ids that are not found are dropped. If
        // every id is unknown, the language filter below rejects every doctor.
        List<String> languages = new ArrayList<>();
        for (JsonElement e : r.server.readJson("doctors/languages.json").getAsJsonArray()) {
            JsonObject l = e.getAsJsonObject();
            if (languageIds.contains(str(l, "LanguageID"))) languages.add(str(l, "LanguageDesc"));
        }
        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement e : doctors(r)) {
            JsonObject d = e.getAsJsonObject();
            List<String> specialtyNames = values(d, "Specialties", "SpecialtyName");
            // The key is matched case-insensitively as part of the display name or of the joined
            // specialty names, so "cardio" finds a "Cardiology" doctor.
            if (!key.isEmpty() && !containsIgnoreCase(str(d, "DisplayName"), key)
                    && !containsIgnoreCase(String.join(" ", specialtyNames), key)) continue;
            if (!gender.isEmpty() && !str(d, "Gender").equalsIgnoreCase(gender)) continue;
            // Each filter applies only when its list is not empty. A doctor must pass every active
            // filter, and within one filter any single value is enough. Insurances are compared by
            // name, clinical areas by specialty id, and NPIs exactly.
            if (!languageIds.isEmpty() && !anyIgnoreCase(values(d, "Languages", "Language"), languages)) continue;
            if (!insurances.isEmpty() && !anyIgnoreCase(values(d, "InsurancePlans", "InsurancePlanName"), insurances)) continue;
            if (!areas.isEmpty() && !anyIgnoreCase(values(d, "Specialties", "SpecialtyId"), areas)) continue;
            if (!npis.isEmpty() && !npis.contains(str(d, "NPI"))) continue;
            matches.add(d);
        }
        JsonArray page = new JsonArray();
        // Page 2 of size 25 covers indices 25 to 49 of the matches. A page past the end gives an
        // empty Providers list, while TotalRecords still counts every match.
        for (int i = (pageNumber - 1) * pageSize; i < Math.min(matches.size(), pageNumber * pageSize); i++) {
            JsonObject d = matches.get(i);
            JsonObject p = new JsonObject();
            p.addProperty("ClinicalArea", String.join(", ", values(d, "Specialties", "SpecialtyName")));
            p.addProperty("Gender", str(d, "Gender"));
            // HasScheduling is false when the doctor record lacks it.
            p.addProperty("HasScheduling", d.has("HasScheduling") && d.get("HasScheduling").getAsBoolean());
            p.addProperty("Insuranceplans", String.join(", ", values(d, "InsurancePlans", "InsurancePlanName")));
            p.addProperty("Language", String.join(", ", values(d, "Languages", "Language")));
            p.addProperty("NPI", str(d, "NPI"));
            p.addProperty("PhotoUrl", str(d, "ImageUrl"));
            JsonObject name = new JsonObject();
            name.addProperty("DisplayName", str(d, "DisplayName"));
            name.addProperty("FirstName", str(d, "FirstName"));
            name.addProperty("LastName", str(d, "lastName"));
            // MiddleName is always JSON null.
            name.add("MiddleName", null);
            name.addProperty("Suffix", str(d, "Title"));
            p.add("name", name);
            JsonArray addresses = new JsonArray();
            for (JsonElement a : d.getAsJsonArray("Addresses")) {
                JsonObject src = a.getAsJsonObject();
                JsonObject dst = new JsonObject();
                // Each address copies these seven fields, using "" for any that are missing.
                for (String f : new String[]{"Address1", "Address2", "City", "Fax", "Phone", "State", "ZipCode"}) {
                    dst.addProperty(f, str(src, f));
                }
                addresses.add(dst);
            }
            p.add("Addresses", addresses);
            page.add(p);
        }
        JsonObject out = new JsonObject();
        out.add("Providers", page);
        out.addProperty("TotalRecords", matches.size());
        return Response.json(out);
    }

    private Response practitioners(Request r) {
        r.requireToken();
        // Every filter is trimmed by orEmpty, and a missing one becomes "" and is skipped. First
        // and last names match as case-insensitive parts, gender matches whole, and zipCode must
        // equal one of the doctor's address zip codes exactly.
        String first = orEmpty(r.query("firstName"));
        String last = orEmpty(r.query("lastName"));
        String gender = orEmpty(r.query("gender"));
        String specialty = orEmpty(r.query("specialty"));
        String zip = orEmpty(r.query("zipCode"));
        List<String> npis = new ArrayList<>();
        // "123,,456 " gives [123, 456]: blank entries are dropped and each one is trimmed.
        for (String n : orEmpty(r.query("npis")).split(",")) if (!n.trim().isEmpty()) npis.add(n.trim());

        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement e : doctors(r)) {
            JsonObject d = e.getAsJsonObject();
            if (!first.isEmpty() && !containsIgnoreCase(str(d, "FirstName"), first)) continue;
            if (!last.isEmpty() && !containsIgnoreCase(str(d, "lastName"), last)) continue;
            if (!gender.isEmpty() && !str(d, "Gender").equalsIgnoreCase(gender)) continue;
            if (!specialty.isEmpty() && !hasSpecialty(d, specialty)) continue;
            if (!zip.isEmpty() && !values(d, "Addresses", "ZipCode").contains(zip)) continue;
            if (!npis.isEmpty() && !npis.contains(str(d, "NPI"))) continue;
            matches.add(d);
        }
        // offset defaults to 0, and a negative or non-numeric value becomes 0.
        int offset = Math.max(0, parseInt(r.query("offset"), 0));
        int size = PRACTITIONER_PAGE;
        String maxResults = r.query("maxResults");
        // A maxResults value overrides paging. offset is reset to 0 and the page size becomes
        // max(1, maxResults). A non-numeric maxResults falls back to 10.
        if (maxResults != null) {
            offset = 0;
            size = Math.max(1, parseInt(maxResults, PRACTITIONER_PAGE));
        }
        // With 23 matches, offset 10 and size 10: end is 20, the page holds items 10 to 19,
        // previous is "0", next is "20", and PageNumber is 2. With offset 30: end is 23, the page
        // is empty, previous is "20", next is null, and PageNumber is 4.
        int end = Math.min(matches.size(), offset + size);
        List<JsonObject> page = offset < end ? matches.subList(offset, end) : new ArrayList<>();
        String previous = offset > 0 ? String.valueOf(Math.max(0, offset - size)) : null;
        String next = end < matches.size() ? String.valueOf(end) : null;
        return Response.json(doctorSearch(page, resultSet(matches.size(), offset / size + 1, previous, next)));
    }

    private Response onDemandSpecialties(Request r) {
        r.requireToken();
        // on_demand_specialties.json is read as a plain array of ids. Whole entries of
        // specialties.json whose SpecialtyID is in that list are passed through unchanged.
        List<String> ids = strings(r.server.readJson("doctors/on_demand_specialties.json"));
        JsonArray out = new JsonArray();
        for (JsonElement e : r.server.readJson("doctors/specialties.json").getAsJsonArray()) {
            if (ids.contains(str(e.getAsJsonObject(), "SpecialtyID"))) out.add(e);
        }
        return Response.json(out);
    }

    // ---- schedule -----------------------------------------------------------------------------

    private static String slotKey(String npi, LocalDate date, String time) {
        // LocalDate prints as yyyy-MM-dd, and the time is kept exactly as given. A booking must
        // therefore send the same string as the doctor's Times list; "9:00" does not match
        // "09:00".
        return npi + "|" + date + "|" + time;
    }

    /** Open times of one doctor on one day: working weekday, not in the past, not booked. */
    private static List<String> openTimes(Request r, JsonObject doctor, LocalDate date) {
        List<String> open = new ArrayList<>();
        JsonObject schedule = doctor.getAsJsonObject("Schedule");
        // A doctor without a Schedule, or a date before today in the machine's time zone, has no
        // open times.
        if (schedule == null || date.isBefore(LocalDate.now())) return open;
        boolean works = false;
        // The doctor works that day if any listed weekday equals the date's ISO day of week.
        for (JsonElement d : schedule.getAsJsonArray("Weekdays")) works |= d.getAsInt() == date.getDayOfWeek().getValue();
        if (!works) return open;
        Set<String> booked = booked(r);
        // Today, times at or before the current time are dropped: at 10:30, "10:30" is skipped and
        // "11:00" is kept. The times are only parsed for today, so a malformed entry throws only
        // on the current day.
        boolean today = date.equals(LocalDate.now());
        for (String time : strings(schedule.get("Times"))) {
            if (today && !LocalTime.parse(time).isAfter(LocalTime.now())) continue;
            // Open times keep the order of the Times list, which is why callers treat get(0) as
            // the first slot.
            if (!booked.contains(slotKey(str(doctor, "NPI"), date, time))) open.add(time);
        }
        return open;
    }

    private Response providersBySpeciality(Request r) {
        r.requireToken();
        // A missing name gives "", which matches only a specialty whose id or name is empty.
        String specialty = orEmpty(r.query("name"));
        // timeframe defaults to 14 and is clamped to 1..92: "0" becomes 1, "500" becomes 92, and
        // "abc" becomes 14.
        int days = Math.min(MAX_SCHEDULE_DAYS, Math.max(1, parseInt(r.query("timeframe"), 14)));
        JsonArray out = new JsonArray();
        for (JsonElement e : doctors(r)) {
            JsonObject d = e.getAsJsonObject();
            if (!hasSpecialty(d, specialty)) continue;
            JsonObject schedule = d.getAsJsonObject("Schedule");
            // Days are scanned from today (i = 0) forward. The first day with open times is
            // reported with its first time only. A doctor with no open time in the window is left
            // out.
            for (int i = 0; i < days; i++) {
                LocalDate date = LocalDate.now().plusDays(i);
                List<String> open = openTimes(r, d, date);
                if (open.isEmpty()) continue;
                JsonObject slot = new JsonObject();
                slot.addProperty("ProviderID", str(d, "NPI"));
                slot.addProperty("Date", date.toString());
                slot.addProperty("Time", open.get(0));
                // Slot joins the date and time with "T" into a local date-time string that carries
                // no time zone.
                slot.addProperty("Slot", date + "T" + open.get(0));
                slot.addProperty("DepartmentID", str(schedule, "DepartmentID"));
                slot.addProperty("ProviderNPIID", str(d, "NPI"));
                // The visit type is the first one in the schedule's VisitTypes.
                slot.addProperty("VisitTypeID", strings(schedule.get("VisitTypes")).get(0));
                out.add(slot);
                break;
            }
        }
        JsonObject result = new JsonObject();
        result.add("Doctors", out);
        return Response.json(result);
    }

    private static JsonObject idPair(String id, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("ID", id);
        o.addProperty("Type", type);
        return o;
    }

    /**
     * The department is matched on the first entry of its IDs. An unknown id fails with 500 DATA
     * rather than 404, because each caller gets the id from, or checks it against, a doctor's
     * schedule.
     */
    private static JsonObject department(Request r, String id) {
        for (JsonElement e : r.server.readJson("doctors/departments.json").getAsJsonArray()) {
            JsonObject d = e.getAsJsonObject();
            if (str(d.getAsJsonArray("IDs").get(0).getAsJsonObject(), "ID").equals(id)) return d;
        }
        throw HttpError.of(500, "DATA", "Unknown department " + id);
    }

    /**
     * An unknown visit type gives null. scheduleDays leaves it out of its VisitTypes list, and
     * book rejects it.
     */
    private static JsonObject visitType(Request r, String id) {
        for (JsonElement e : r.server.readJson("doctors/visit_types.json").getAsJsonArray()) {
            JsonObject v = e.getAsJsonObject();
            if (str(v.getAsJsonArray("IDs").get(0).getAsJsonObject(), "ID").equals(id)) return v;
        }
        return null;
    }

    /**
     * Only the first 10 characters are used, so a date-time value passes as its date part. A
     * missing field becomes "", fails to parse, and gives 400.
     */
    private static LocalDate date(JsonObject body, String field) {
        try {
            String value = str(body, field);
            return LocalDate.parse(value.length() > 10 ? value.substring(0, 10) : value);
        } catch (DateTimeParseException e) {
            throw HttpError.badRequest(field + " must be a date (yyyy-MM-dd)");
        }
    }

    private Response scheduleDays(Request r) {
        r.requireToken();
        JsonObject q = r.json().getAsJsonObject();
        LocalDate start = date(q, "StartDate");
        LocalDate end = date(q, "EndDate");
        // An end before the start fails with 400. A range longer than MAX_SCHEDULE_DAYS is cut
        // short without an error.
        if (end.isBefore(start)) throw HttpError.badRequest("EndDate is before StartDate");
        if (end.isAfter(start.plusDays(MAX_SCHEDULE_DAYS))) end = start.plusDays(MAX_SCHEDULE_DAYS);
        JsonObject d = doctor(r, str(q, "ProviderID"));
        if (d == null) throw HttpError.notFound("No provider with " + str(q, "ProviderIDType") + " " + str(q, "ProviderID"));
        JsonObject schedule = d.getAsJsonObject("Schedule");
        String departmentId = str(schedule, "DepartmentID");
        // Works on a copy, so removing LocationInstructions does not change the data. The
        // department in a booked appointment still includes them.
        JsonObject department = department(r, departmentId).deepCopy();
        department.remove("LocationInstructions");

        JsonArray days = new JsonArray();
        JsonArray visitTypes = new JsonArray();
        for (String vt : strings(schedule.get("VisitTypes"))) {
            JsonObject v = visitType(r, vt);
            if (v == null) continue;
            JsonObject shown = new JsonObject();
            shown.add("Name", v.get("Name"));
            shown.add("DisplayName", v.get("DisplayName"));
            shown.add("IDs", v.get("IDs"));
            visitTypes.add(shown);
        }
        // The range includes the end day. Each open day gives one ScheduleDay per visit type in
        // the schedule, all with the same slots. For example, 3 open days and 2 visit types give 6
        // entries.
        for (LocalDate day = start; !day.isAfter(end); day = day.plusDays(1)) {
            List<String> open = openTimes(r, d, day);
            if (open.isEmpty()) continue;
            for (String vt : strings(schedule.get("VisitTypes"))) {
                JsonObject sd = new JsonObject();
                sd.addProperty("Date", day.toString());
                sd.add("Provider", idPair(str(d, "NPI"), "NPI"));
                sd.add("Department", idPair(departmentId, "External"));
                sd.add("VisitType", idPair(vt, "External"));
                JsonArray slots = new JsonArray();
                for (String t : open) {
                    JsonObject s = new JsonObject();
                    s.addProperty("Time", t);
                    slots.add(s);
                }
                sd.add("Slots", slots);
                days.add(sd);
            }
        }
        JsonObject provider = new JsonObject();
        provider.addProperty("DisplayName", str(d, "DisplayName"));
        JsonArray providerIds = new JsonArray();
        providerIds.add(idPair(str(d, "NPI"), "NPI"));
        provider.add("IDs", providerIds);

        JsonArray departments = new JsonArray();
        departments.add(department);
        JsonObject out = new JsonObject();
        out.add("Departments", departments);
        out.add("ScheduleDays", days);
        out.add("Provider", provider);
        out.add("VisitTypes", visitTypes);
        return Response.json(out);
    }

    // ---- patient ------------------------------------------------------------------------------

    /** EPI id -> FHIR id of every patient the signed-in user may act for. */
    private static Map<String, String> patientsOf(TokenStore.Token token) {
        // A LinkedHashMap keeps the proxy patients first and the user's own record last, which is
        // the order epiOf checks them. The proxy fhir and epi arrays are paired by index, and
        // extra entries in the longer one are ignored. The user's own EPI overwrites a proxy entry
        // with the same EPI.
        Map<String, String> patients = new java.util.LinkedHashMap<>();
        JsonObject user = token.user;
        if (user != null && user.has("proxy")) {
            List<String> fhir = strings(user.getAsJsonObject("proxy").get("fhir"));
            List<String> epi = strings(user.getAsJsonObject("proxy").get("epi"));
            for (int i = 0; i < Math.min(fhir.size(), epi.size()); i++) patients.put(epi.get(i), fhir.get(i));
        }
        if (user != null && !str(user, "epiId").isEmpty()) patients.put(str(user, "epiId"), str(user, "patient"));
        return patients;
    }

    /** The EPI id of the patient named by PatientID/PatientIDType, if the user may act for it. */
    private static String epiOf(TokenStore.Token token, JsonObject body) {
        String id = str(body, "PatientID");
        String type = str(body, "PatientIDType");
        for (Map.Entry<String, String> p : patientsOf(token).entrySet()) {
            // The ternary binds looser than ||. So with type FHIR only the FHIR id is compared,
            // while any other type, or a missing one, accepts either the EPI or the FHIR id. A
            // missing PatientID is "", which matches only an empty id.
            if (type.equalsIgnoreCase("FHIR") ? p.getValue().equals(id) : p.getKey().equals(id) || p.getValue().equals(id)) {
                return p.getKey();
            }
        }
        throw HttpError.of(404, "PATIENT-NOT-FOUND", "No patient " + id + " for this account");
    }

    private Response patientIdentifiers(Request r) {
        JsonObject registering = LoginRoutes.identifiersOf(r); // a hospital record asked for during registration
        // When the registration lookup gives a record, it is answered before any user check.
        if (registering != null) return Response.json(registering);
        TokenStore.Token token = r.requireUser();
        JsonObject body = r.json().getAsJsonObject();
        // A portal account id is swapped for that account's EPI, which then goes through epiOf
        // like any EPI. If no account matches, the id is tried as it was sent.
        JsonObject account = "WPRINTERNAL".equalsIgnoreCase(str(body, "PatientIDType"))
                ? ProfileRoutes.findPatient(r.server, "WPRINTERNAL", str(body, "PatientID")) : null; // a portal account id
        if (account != null) body.add("PatientID", account.get("epi"));
        String epi = epiOf(token, body);
        JsonArray ids = new JsonArray();
        JsonObject e = new JsonObject();
        e.addProperty("ID", epi);
        e.addProperty("IDType", "EPI");
        ids.add(e);
        JsonObject f = new JsonObject();
        // The FHIR id comes from the same map epiOf used, so it belongs to the EPI returned above.
        f.addProperty("ID", patientsOf(token).get(epi));
        f.addProperty("IDType", "FHIR");
        ids.add(f);
        JsonObject out = new JsonObject();
        out.add("Identifiers", ids);
        return Response.json(out);
    }

    private Response careTeam(Request r) {
        TokenStore.Token token = r.requireUser();
        String epi = epiOf(token, r.json().getAsJsonObject());
        // care_teams.json maps an EPI to an array of NPIs. A patient without an entry gets an
        // empty team, and NPIs with no doctor record are skipped.
        JsonObject teams = r.server.readJson("doctors/care_teams.json").getAsJsonObject();
        List<JsonObject> members = new ArrayList<>();
        for (String npi : teams.has(epi) ? strings(teams.get(epi)) : new ArrayList<String>()) {
            JsonObject d = doctor(r, npi);
            if (d == null) continue;
            JsonObject member = practitioner(d);
            // practitioner keeps the record's lastName, and a LastName copy is added next to it.
            member.add("LastName", d.get("lastName"));
            members.add(member);
        }
        JsonArray list = new JsonArray();
        members.forEach(list::add);
        JsonObject out = new JsonObject();
        out.add("Doctors", list);
        out.add("CurrentResultSet", resultSet(members.size(), 1, null, null));
        return Response.json(out);
    }

    private Response book(Request r) {
        // The checks run in order: user and patient, provider, department, visit type, and finally
        // the slot. Any failure before the last step leaves the booked set unchanged.
        TokenStore.Token token = r.requireUser();
        JsonObject q = r.json().getAsJsonObject();
        String epi = epiOf(token, q);
        JsonObject d = doctor(r, str(q, "ProviderID"));
        if (d == null) throw HttpError.notFound("No provider with NPI " + str(q, "ProviderID"));
        JsonObject schedule = d.getAsJsonObject("Schedule");
        // A department other than the doctor's own gives 409 SLOT_UNAVAILABLE, not 400.
        if (!str(schedule, "DepartmentID").equals(str(q, "DepartmentID"))) {
            throw HttpError.of(409, "SLOT_UNAVAILABLE", "The provider does not see patients in department " + str(q, "DepartmentID"));
        }
        // The visit type must be listed in the doctor's schedule and also exist in
        // visit_types.json.
        JsonObject visitType = strings(schedule.get("VisitTypes")).contains(str(q, "VisitTypeID")) ? visitType(r, str(q, "VisitTypeID")) : null;
        if (visitType == null) throw HttpError.of(409, "SLOT_UNAVAILABLE", "The provider does not offer visit type " + str(q, "VisitTypeID"));
        LocalDate date = date(q, "Date");
        String time = str(q, "Time");
        String key = slotKey(str(d, "NPI"), date, time);
        // Locking on the class makes the check and the add one step. When two requests race for
        // the same slot, one books it and the other gets 409. openTimes also rejects past times,
        // days the doctor does not work, and times not in the Times list.
        synchronized (DoctorRoutes.class) {
            if (!openTimes(r, d, date).contains(time)) {
                throw HttpError.of(409, "SLOT_UNAVAILABLE", "The slot " + date + " " + time + " is no longer available");
            }
            // A booked slot stays taken until the server stops; none of the routes here removes
            // it.
            booked(r).add(key);
        }
        JsonObject department = department(r, str(q, "DepartmentID"));
        JsonObject appointment = new JsonObject();
        JsonArray contactIds = new JsonArray();
        // The CSN comes from the slot key's hash, masked with 0x7fffffff so it is never negative,
        // written in upper-case hex and prefixed with "C". The same slot always gets the same id,
        // but two different slots can share one.
        contactIds.add(idPair("C" + Integer.toHexString(key.hashCode() & 0x7fffffff).toUpperCase(Locale.US), "CSN"));
        appointment.add("ContactIDs", contactIds);
        appointment.addProperty("Date", date.toString());
        appointment.add("Department", department);
        appointment.add("DurationInMinutes", visitType.get("DurationInMinutes"));
        JsonObject patient = new JsonObject();
        JsonArray patientIds = new JsonArray();
        patientIds.add(idPair(epi, "EPI"));
        patient.add("IDs", patientIds);
        // The patient name is the signed-in user's "name" field, or "" when it is missing.
        patient.addProperty("Name", str(token.user, "name"));
        appointment.add("Patient", patient);
        appointment.add("PatientInstructions", null);
        JsonObject provider = new JsonObject();
        provider.addProperty("DisplayName", str(d, "DisplayName"));
        JsonArray providerIds = new JsonArray();
        providerIds.add(idPair(str(d, "NPI"), "NPI"));
        provider.add("IDs", providerIds);
        appointment.add("Provider", provider);
        appointment.addProperty("Time", time);
        JsonObject vt = new JsonObject();
        vt.add("DisplayName", visitType.get("DisplayName"));
        vt.add("IDs", visitType.get("IDs"));
        vt.add("Name", visitType.get("Name"));
        vt.add("PatientInstructions", visitType.get("PatientInstructions"));
        appointment.add("VisitType", vt);
        appointment.add("Warnings", null);
        JsonObject out = new JsonObject();
        out.add("Appointment", appointment);
        return Response.json(out);
    }

    /**
     * Turns null into "" and trims everything else.
     */
    private static String orEmpty(String s) {
        return s == null ? "" : s.trim();
    }

    /**
     * Gives the fallback for null or text that is not a number after trimming, including values
     * outside the int range.
     */
    private static int parseInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
