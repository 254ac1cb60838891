// Stand-in for the hospital gateway: the symptom checker endpoints (Api getSC*, "v4/hn/...").
// Data: data/symptoms/ (anatomy.json body parts and their symptoms, tellusmore.json questions per
// symptom, carepoints.json advice per concept, triage.json care levels, specialties.json).
// Query keys (CareRepository.anatomicQuery) are read ignoring case: bodyRegion, bodyPart, gender
// (M/F), ageInDays, primaryConceptId (the chosen symptom; ConceptId also taken), conceptPresent /
// conceptAbsent (comma-separated answer concept ids), pregnancyStatus ("1", Y or true: pregnant).
//   GET /v4/hn/ListAnatomicNavigationMenu        -> the body part named by BodyPart (or BodyRegion)
//   GET /v4/hn/ListAnatomicNavigationMenuDetail  -> symptoms of that area for the gender and age
//   GET /v4/hn/TellUsMore/{conceptId}            -> the symptom's questions (options for the gender)
//   GET /v4/hn/CarePoints                        -> advice for the symptom and each answer given
//   GET /v4/hn/TriageScore                       -> care level: the highest acuity of the symptom and
//       the answers present, one level up for infants (AgeInDays under infantDays) and in pregnancy;
//       TriageRatingNumeric is the level's score from triage.json (5 self care ... 95 call 911)
//   GET /v4/hn/SpecialtyList                     -> specialties for the symptom and the answers
//   GET /v4/hn/AcuityImage/{n}                   -> the colour badge of acuity n (PNG)
// All but AcuityImage need a live bearer token (guest or user).
package stubs.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SymptomRoutes implements Routes {

    private static final String[] SECTIONS = {"PrimaryCCC_OPQRST", "SecondaryCCC_OPQRSTSeverity", "PrimaryCCC", "PrimaryCCCSafetyNet"};

    @Override
    public void register(GatewayServer server) {
        server.get("/v4/hn/ListAnatomicNavigationMenu", this::anatomicMenu);
        server.get("/v4/hn/ListAnatomicNavigationMenuDetail", this::anatomicDetail);
        server.get("/v4/hn/TellUsMore/{conceptId}", this::tellUsMore);
        server.get("/v4/hn/CarePoints", this::carePoints);
        server.get("/v4/hn/TriageScore", this::triageScore);
        server.get("/v4/hn/SpecialtyList", this::specialtyList);
        server.get("/v4/hn/AcuityImage/{n}", this::acuityImage);
    }

    // ---- request helpers ----

    static String q(Request r, String name) {
        for (Map.Entry<String, List<String>> e : r.queryMap().entrySet()) {
            if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                String v = e.getValue().get(0).trim();
                return v.isEmpty() ? null : v;
            }
        }
        return null;
    }

    static List<String> ids(Request r, String name) {
        List<String> out = new ArrayList<>();
        String v = q(r, name);
        if (v == null) return out;
        for (String s : v.replace("[", "").replace("]", "").split(",")) {
            if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return out;
    }

    private static String gender(Request r) {
        String g = q(r, "Gender");
        return g == null ? null : g.substring(0, 1).toUpperCase();
    }

    private static Integer ageDays(Request r) {
        String a = q(r, "AgeInDays");
        if (a == null) return null;
        try {
            return (int) Double.parseDouble(a);
        } catch (NumberFormatException e) {
            throw HttpError.badRequest("AgeInDays must be a number");
        }
    }

    private static boolean genderFits(JsonObject o, String gender) {
        String g = o.has("Gender") ? o.get("Gender").getAsString() : "B";
        return gender == null || g.equals("B") || g.equalsIgnoreCase(gender);
    }

    private static String requireConcept(Request r) {
        String c = q(r, "primaryConceptId");
        if (c == null) c = q(r, "ConceptId");
        if (c == null) throw HttpError.badRequest("primaryConceptId is required");
        return c;
    }

    // ---- anatomy ----

    private JsonObject anatomy(Request r) {
        return r.server.readJson("symptoms/anatomy.json").getAsJsonObject();
    }

    private JsonObject findPart(Request r, JsonObject anatomy) {
        String part = q(r, "BodyPart");
        String region = q(r, "BodyRegion");
        String gender = gender(r);
        for (JsonElement e : anatomy.getAsJsonArray("parts")) {
            JsonObject p = e.getAsJsonObject();
            if (!genderFits(p, gender)) continue;
            if (part != null && p.get("BodyPart").getAsString().equalsIgnoreCase(part)) return p;
            if (part == null && region != null && p.get("BodyRegion").getAsString().equalsIgnoreCase(region)) return p;
        }
        return null;
    }

    private static JsonObject partEntity(JsonObject p) {
        JsonObject o = new JsonObject();
        o.add("BodyPartId", p.get("BodyPartId"));
        o.add("BodyRegionOrder", p.get("BodyRegionOrder"));
        o.add("BodyRegion", p.get("BodyRegion"));
        o.add("BodyRegionLocalized", p.get("BodyRegion"));
        o.add("BodyPartOrder", p.get("BodyPartOrder"));
        o.add("BodyPart", p.get("BodyPart"));
        o.add("BodyPartLocalized", p.get("BodyPart"));
        o.add("Gender", p.get("Gender"));
        return o;
    }

    private Response anatomicMenu(Request r) {
        r.requireToken();
        JsonObject p = findPart(r, anatomy(r));
        if (p == null) throw HttpError.notFound("No body part matches the request");
        JsonObject o = partEntity(p);
        o.addProperty("ResultStatus", 0);
        o.addProperty("ResultStatusDescription", "Success");
        return Response.json(o);
    }

    private Response anatomicDetail(Request r) {
        r.requireToken();
        JsonObject anatomy = anatomy(r);
        String part = q(r, "BodyPart");
        String region = q(r, "BodyRegion");
        if (part == null && region == null) throw HttpError.badRequest("BodyPart or BodyRegion is required");
        String gender = gender(r);
        Integer age = ageDays(r);
        Map<Integer, JsonObject> parts = new LinkedHashMap<>();
        for (JsonElement e : anatomy.getAsJsonArray("parts")) {
            JsonObject p = e.getAsJsonObject();
            boolean match = part != null ? p.get("BodyPart").getAsString().equalsIgnoreCase(part)
                    : p.get("BodyRegion").getAsString().equalsIgnoreCase(region);
            if (match && genderFits(p, gender)) parts.put(p.get("BodyPartId").getAsInt(), p);
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : anatomy.getAsJsonArray("symptoms")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject p = parts.get(s.get("BodyPartId").getAsInt());
            if (p == null || !genderFits(s, gender)) continue;
            if (age != null && (age < s.get("MinAgeDays").getAsInt() || age > s.get("MaxAgeDays").getAsInt())) continue;
            JsonObject o = partEntity(p);
            o.add("Gender", s.get("Gender"));
            o.add("ConceptId", s.get("ConceptId"));
            o.add("Title", s.get("Title"));
            o.add("TitlePlainLanguage", s.get("TitlePlainLanguage"));
            o.add("TitleLocalized", s.get("Title"));
            o.add("ICD10", s.get("ICD10"));
            o.add("SNOMED", s.get("SNOMED"));
            o.add("MinAgeDays", s.get("MinAgeDays"));
            o.add("MaxAgeDays", s.get("MaxAgeDays"));
            o.addProperty("ResultStatus", 0);
            o.addProperty("ResultStatusDescription", "Success");
            out.add(o);
        }
        return Response.json(out);
    }

    private static JsonObject symptom(JsonObject anatomy, String conceptId) {
        for (JsonElement e : anatomy.getAsJsonArray("symptoms")) {
            if (e.getAsJsonObject().get("ConceptId").getAsString().equals(conceptId)) return e.getAsJsonObject();
        }
        return null;
    }

    // ---- questions ----

    private Response tellUsMore(Request r) {
        r.requireToken();
        String concept = r.param("conceptId");
        JsonObject all = r.server.readJson("symptoms/tellusmore.json").getAsJsonObject();
        if (symptom(anatomy(r), concept) == null) throw HttpError.notFound("Unknown symptom " + concept);
        JsonObject questions = all.has(concept) ? all.getAsJsonObject(concept) : new JsonObject();
        String gender = gender(r);
        String colorBase = r.server.baseUrl() + "v4/hn/AcuityImage/";
        JsonObject out = new JsonObject();
        for (String section : SECTIONS) {
            JsonArray list = new JsonArray();
            JsonArray groups = new JsonArray();
            JsonArray source = questions.has(section) ? questions.getAsJsonArray(section) : new JsonArray();
            for (JsonElement g : source) {
                JsonObject group = g.getAsJsonObject();
                JsonArray options = new JsonArray();
                for (JsonElement oe : group.getAsJsonArray("Options")) {
                    JsonObject o = oe.getAsJsonObject();
                    if (!genderFits(o, gender)) continue;
                    JsonObject opt = new JsonObject();
                    opt.add("ConceptId", o.get("ConceptId"));
                    opt.add("TitleLocalized", o.get("TitleLocalized"));
                    opt.addProperty("EvaluationAcuityRatingColorImg", colorBase + o.get("Acuity").getAsInt());
                    opt.addProperty("EvaluationAcuityRatingNumeric", o.get("Acuity").getAsString());
                    options.add(opt);
                }
                if (options.size() == 0) continue;
                JsonObject ng = new JsonObject();
                ng.add("GroupID", group.get("GroupID"));
                ng.add("GroupTitle", group.get("GroupTitle"));
                ng.add("GroupQuestionPLLocalized", group.get("GroupQuestionPLLocalized"));
                ng.add("Options", options);
                groups.add(ng);
            }
            if (groups.size() > 0) {
                JsonObject item = new JsonObject();
                item.addProperty("InputConceptId", concept);
                item.add("Groups", groups);
                list.add(item);
            }
            out.add(section, list);
        }
        return Response.json(out);
    }

    /** Acuity of each answer concept of a symptom, from its questions. */
    private static Map<String, Integer> answerAcuity(JsonObject all, String concept) {
        Map<String, Integer> out = new LinkedHashMap<>();
        if (!all.has(concept)) return out;
        JsonObject questions = all.getAsJsonObject(concept);
        for (String section : SECTIONS) {
            if (!questions.has(section)) continue;
            for (JsonElement g : questions.getAsJsonArray(section)) {
                for (JsonElement o : g.getAsJsonObject().getAsJsonArray("Options")) {
                    out.put(o.getAsJsonObject().get("ConceptId").getAsString(), o.getAsJsonObject().get("Acuity").getAsInt());
                }
            }
        }
        return out;
    }

    // ---- results ----

    private Response carePoints(Request r) {
        r.requireToken();
        String concept = requireConcept(r);
        JsonObject points = r.server.readJson("symptoms/carepoints.json").getAsJsonObject();
        Set<String> concepts = new LinkedHashSet<>();
        concepts.add(concept);
        concepts.addAll(ids(r, "conceptPresent"));
        JsonArray out = new JsonArray();
        for (String c : concepts) {
            if (!points.has(c)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("InputConceptId", Integer.parseInt(c));
            o.add("CarePoints", points.get(c));
            out.add(o);
        }
        return Response.json(out);
    }

    private Response triageScore(Request r) {
        r.requireToken();
        String concept = requireConcept(r);
        JsonObject s = symptom(anatomy(r), concept);
        if (s == null) throw HttpError.notFound("Unknown symptom " + concept);
        JsonObject triage = r.server.readJson("symptoms/triage.json").getAsJsonObject();
        Map<String, Integer> acuity = answerAcuity(r.server.readJson("symptoms/tellusmore.json").getAsJsonObject(), concept);
        int main = s.get("Acuity").getAsInt();
        int level = main;
        for (String present : ids(r, "conceptPresent")) {
            Integer a = acuity.get(present);
            if (a != null && a > level) level = a;
        }
        Integer age = ageDays(r);
        if (age != null && age < triage.get("infantDays").getAsInt()) level++;
        String pregnancy = q(r, "PregnancyStatus");
        if (pregnancy != null && (pregnancy.equals("1") || pregnancy.equalsIgnoreCase("Y") || pregnancy.equalsIgnoreCase("true")) && level >= 2) level++;
        level = Math.min(level, 5);
        JsonObject l = triage.getAsJsonArray("levels").get(level - 1).getAsJsonObject();
        JsonObject o = new JsonObject();
        o.add("TriageRatingNumeric", l.get("TriageRatingNumeric"));
        o.add("TriageRatingMainNumeric", triage.getAsJsonArray("levels").get(main - 1).getAsJsonObject().get("TriageRatingNumeric"));
        o.addProperty("TriageRatingColorImgURL", r.server.baseUrl() + "v4/hn/AcuityImage/" + level);
        o.add("TriageRatingSeekCareTitle", l.get("TriageRatingSeekCareTitle"));
        o.add("TriageRatingSeekCareTitleLocalized", l.get("TriageRatingSeekCareTitle"));
        o.add("TriageRatingCallDoctorTitle", l.get("TriageRatingCallDoctorTitle"));
        o.add("TriageRatingCallDoctorTitleLocalized", l.get("TriageRatingCallDoctorTitle"));
        o.add("RecommendedCare", l.get("RecommendedCare"));
        o.add("RecommendedCareLocalized", l.get("RecommendedCare"));
        o.add("RecommendedCare_LocationCode", l.get("RecommendedCare_LocationCode"));
        o.add("RecommendedCare_LocationDesc", l.get("RecommendedCare_LocationDesc"));
        o.add("RecommendedCare_LocationDesc_Localized", l.get("RecommendedCare_LocationDesc"));
        o.add("RecommendedCare_LocationTiming", l.get("RecommendedCare_LocationTiming"));
        o.add("RecommendedCare_LocationTiming_Localized", l.get("RecommendedCare_LocationTiming"));
        o.add("RecommendedCare_LocationCost4", l.get("RecommendedCare_LocationCost4"));
        o.addProperty("PrimaryCCC", Integer.parseInt(concept));
        o.addProperty("ResultStatus", 0);
        o.addProperty("ResultStatusDescription", "Success");
        JsonArray menu = new JsonArray();
        int weight = 1;
        for (JsonElement id : l.getAsJsonArray("MenuItems")) {
            JsonObject m = new JsonObject();
            m.add("Identifier", id);
            m.addProperty("Weight", String.valueOf(weight++));
            menu.add(m);
        }
        o.add("MenuItems", menu);
        JsonArray out = new JsonArray();
        out.add(o);
        return Response.json(out);
    }

    private Response specialtyList(Request r) {
        r.requireToken();
        String concept = requireConcept(r);
        JsonObject data = r.server.readJson("symptoms/specialties.json").getAsJsonObject();
        JsonObject byConcept = data.getAsJsonObject("concepts");
        List<String> concepts = new ArrayList<>();
        concepts.add(concept);
        concepts.addAll(ids(r, "conceptPresent"));
        Map<String, JsonElement> found = new LinkedHashMap<>();
        for (String c : concepts) {
            if (!byConcept.has(c)) continue;
            for (JsonElement e : byConcept.getAsJsonArray(c)) {
                found.putIfAbsent(e.getAsJsonObject().get("SpecialtyID").getAsString(), e);
            }
        }
        for (JsonElement e : data.getAsJsonArray("default")) {
            found.putIfAbsent(e.getAsJsonObject().get("SpecialtyID").getAsString(), e);
        }
        JsonArray out = new JsonArray();
        found.values().forEach(out::add);
        return Response.json(out);
    }

    private Response acuityImage(Request r) throws IOException {
        String n = r.param("n");
        if (!n.matches("[1-5]")) throw HttpError.notFound("No acuity " + n);
        return new Response(200, "image/png", Files.readAllBytes(r.server.dataFile("symptoms/acuity" + n + ".png")));
    }
}
