// Stand-in for the hospital gateway: the patient's insurance and FHIR demographics
// (insurance screen, my profile), answered from data/profile/patients.json.
//   POST /v1/schedule/GetPatientInsurance   {"PatientID","PatientIDType"} (EPI, FHIR, MRN or
//        WPRINTERNAL, the portal account id) -> {"Insurances":[..]}
//   GET  /v2/fhir/Patient/{fhirId}          -> FHIR DSTU2-style Patient (name, telecom, address,
//        care provider, ethnicity extension, marital status)
// (GetPatientIdentifiers is answered by DoctorRoutes.)
// All need a signed-in user who may see the patient (the user's own record or a proxy record, from
// users.json "proxy"); 403 otherwise, 404 for an unknown patient.
package stubs.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

public class ProfileRoutes implements Routes {

    @Override
    public void register(GatewayServer server) {
        server.post("/v1/schedule/GetPatientInsurance", r -> {
            JsonObject patient = requirePatient(r, r.json().getAsJsonObject());
            JsonObject body = new JsonObject();
            body.add("Insurances", patient.getAsJsonArray("insurances").deepCopy());
            return Response.json(body);
        });
        server.get("/v2/fhir/Patient/{id}", r -> Response.json(fhirPatient(requirePatient(r, "FHIR", r.param("id")))));
    }

    /** The patient a {"PatientID","PatientIDType"} body names, checked against the signed-in user. */
    static JsonObject requirePatient(Request request, JsonObject body) {
        if (body == null || !body.has("PatientID") || body.get("PatientID").isJsonNull()) {
            throw HttpError.badRequest("PatientID is required");
        }
        String type = body.has("PatientIDType") && !body.get("PatientIDType").isJsonNull()
                ? body.get("PatientIDType").getAsString() : "EPI";
        return requirePatient(request, type, body.get("PatientID").getAsString());
    }

    static JsonObject requirePatient(Request request, String idType, String id) {
        TokenStore.Token token = request.requireUser();
        JsonObject patient = findPatient(request.server, idType, id);
        if (patient == null) throw HttpError.notFound("No patient with " + idType + " id " + id);
        if (!mayAccess(token, patient)) {
            throw HttpError.of(403, "FORBIDDEN", "The signed-in user has no access to this patient");
        }
        return patient;
    }

    static JsonObject findPatient(GatewayServer server, String idType, String id) {
        String type = idType.toUpperCase(Locale.ROOT);
        for (JsonElement e : server.readJson("profile/patients.json").getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            switch (type) {
                case "EPI":
                case "FHIR":
                case "MRN":
                    if (p.get(type.toLowerCase(Locale.ROOT)).getAsString().equals(id)) return p;
                    break;
                case "WPRINTERNAL":
                    for (JsonElement a : p.getAsJsonArray("accountIds")) if (a.getAsString().equals(id)) return p;
                    break;
                default:
                    throw HttpError.badRequest("Unknown PatientIDType " + idType);
            }
        }
        return null;
    }

    static boolean mayAccess(TokenStore.Token token, JsonObject patient) {
        JsonObject proxy = token.user.has("proxy") ? token.user.getAsJsonObject("proxy") : null;
        String epi = patient.get("epi").getAsString();
        if (epi.equals(token.userField("epiId"))) return true;
        if (proxy == null) return false;
        for (JsonElement e : proxy.getAsJsonArray("epi")) if (e.getAsString().equals(epi)) return true;
        return false;
    }

    private static JsonObject fhirPatient(JsonObject p) {
        JsonObject r = new JsonObject();
        r.addProperty("resourceType", "Patient");
        r.addProperty("id", p.get("fhir").getAsString());
        JsonArray extensions = new JsonArray();
        extensions.add(codeable("http://hl7.org/fhir/StructureDefinition/us-core-race", p.get("race").getAsString()));
        extensions.add(codeable("http://hl7.org/fhir/StructureDefinition/us-core-ethnicity", p.get("ethnicity").getAsString()));
        r.add("extension", extensions);
        JsonArray ids = new JsonArray();
        ids.add(fhirIdentifier("usual", "urn:oid:1.2.840.114350.1.13.0.1.7.5.737384.0", p.get("epi").getAsString(), "EPI"));
        ids.add(fhirIdentifier("usual", "urn:oid:1.2.840.114350.1.13.0.1.7.5.737384.14", p.get("mrn").getAsString(), "MRN"));
        r.add("identifier", ids);
        r.addProperty("active", true);
        JsonObject name = new JsonObject();
        JsonArray given = p.getAsJsonObject("name").getAsJsonArray("given");
        String family = p.getAsJsonObject("name").get("family").getAsString();
        StringBuilder text = new StringBuilder();
        for (JsonElement g : given) text.append(g.getAsString()).append(' ');
        name.addProperty("use", "usual");
        name.addProperty("text", text.append(family).toString());
        JsonArray families = new JsonArray();
        families.add(family);
        name.add("family", families);
        name.add("given", given.deepCopy());
        JsonArray names = new JsonArray();
        names.add(name);
        r.add("name", names);
        r.add("telecom", p.getAsJsonArray("telecom").deepCopy());
        r.addProperty("gender", p.get("gender").getAsString());
        r.addProperty("birthDate", p.get("birthDate").getAsString());
        r.addProperty("deceasedBoolean", false);
        JsonObject address = p.getAsJsonObject("address").deepCopy();
        address.addProperty("use", "home");
        JsonArray addresses = new JsonArray();
        addresses.add(address);
        r.add("address", addresses);
        JsonArray providers = new JsonArray();
        providers.add(p.getAsJsonObject("careProvider").deepCopy());
        r.add("careProvider", providers);
        JsonObject marital = new JsonObject();
        marital.addProperty("text", p.get("maritalStatus").getAsString());
        r.add("maritalStatus", marital);
        return r;
    }

    private static JsonObject codeable(String url, String text) {
        JsonObject coding = new JsonObject();
        coding.addProperty("system", url);
        coding.addProperty("code", text);
        coding.addProperty("display", text);
        JsonArray codings = new JsonArray();
        codings.add(coding);
        JsonObject concept = new JsonObject();
        concept.add("coding", codings);
        concept.addProperty("text", text);
        JsonObject e = new JsonObject();
        e.addProperty("url", url);
        e.add("valueCodeableConcept", concept);
        return e;
    }

    private static JsonObject fhirIdentifier(String use, String system, String value, String type) {
        JsonObject i = new JsonObject();
        i.addProperty("use", use);
        i.addProperty("system", system);
        i.addProperty("value", value);
        JsonObject ext = new JsonObject();
        ext.addProperty("url", "http://hl7.org/fhir/StructureDefinition/rendered-value");
        ext.addProperty("valueString", type + " " + value);
        JsonArray exts = new JsonArray();
        exts.add(ext);
        i.add("extension", exts);
        return i;
    }
}
