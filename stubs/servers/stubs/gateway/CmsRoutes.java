// Stand-in for the hospital gateway: the Medicare (CMS Blue Button) endpoints.
//   GET  /v1/api/config/cms -> data/cms/config.json, the Blue Button client id and secret (any token)
//   GET  /v1/cmsBB/android  -> the page the Blue Button authorization redirects to (the app reads the
//        code from the redirect; the page just says the account is linked, or was not)
//   POST /v1/cms/save {"cmsAccessToken","epicPatientId","cmsPatientId"} -> 200 when the Blue Button token
//        is live and belongs to cmsPatientId and the signed-in user may act for epicPatientId; the link is
//        kept in state "cms.shared" (epicPatientId -> cmsPatientId). 400 bad body, 401/403 otherwise.
package stubs.gateway;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CmsRoutes implements Routes {

    @Override
    public void register(GatewayServer server) {
        server.get("/v1/api/config/cms", r -> {
            r.requireToken();
            return Response.json(r.server.readText("cms/config.json"));
        });
        server.get("/v1/cmsBB/android", r -> {
            boolean linked = r.query("code") != null;
            String message = linked ? "Your Medicare account is linked. Returning to the app…"
                    : "Your Medicare account was not linked" + (r.query("error") == null ? "." : " (" + BlueButtonRoutes.esc(r.query("error")) + ").");
            return Response.text(200, "text/html; charset=utf-8",
                    "<!DOCTYPE html><html><body><p>" + message + "</p></body></html>");
        });
        server.post("/v1/cms/save", this::save);
    }

    private Response save(Request request) {
        TokenStore.Token user = request.requireUser();
        JsonObject body = request.json().getAsJsonObject();
        String cmsToken = field(body, "cmsAccessToken");
        String epi = field(body, "epicPatientId");
        String cmsPatient = field(body, "cmsPatientId");
        String tokenPatient = BlueButtonRoutes.store(request.server).patientOf(cmsToken);
        if (tokenPatient == null) {
            throw HttpError.of(401, "CMS-TOKEN-INVALID", "The Medicare access token is invalid or expired");
        }
        if (!tokenPatient.equals(cmsPatient)) {
            throw HttpError.of(403, "CMS-PATIENT-MISMATCH", "The Medicare access token belongs to another beneficiary");
        }
        JsonObject patient = ProfileRoutes.findPatient(request.server, "EPI", epi);
        if (patient == null) throw HttpError.notFound("No patient with EPI id " + epi);
        if (!ProfileRoutes.mayAccess(user, patient)) {
            throw HttpError.of(403, "FORBIDDEN", "The signed-in user has no access to this patient");
        }
        Map<String, String> shared = request.server.state("cms.shared", ConcurrentHashMap::new);
        shared.put(epi, cmsPatient);
        return Response.empty(200);
    }

    private static String field(JsonObject body, String name) {
        if (!body.has(name) || body.get(name).isJsonNull() || body.get(name).getAsString().isEmpty()) {
            throw HttpError.badRequest(name + " is required");
        }
        return body.get(name).getAsString();
    }
}
