// Stand-in for the hospital gateway: the logged-in home's own endpoint (Api), answered from
// data/home/ and the request.
//   POST /v1/schedule/GetPregnantStatus {"PatientID","PatientIDType"} -> {"status": "1"} when the
//        patient is registered as pregnant in data/home/pregnancy.json, else {"status": "0"};
//        only for the signed-in user's own patients (403 otherwise).
package stubs.gateway;

import com.google.gson.JsonObject;

public class HomeRoutes implements Routes {

    @Override
    public void register(GatewayServer server) {
        server.post("/v1/schedule/GetPregnantStatus", this::pregnancyStatus);
    }

    private Response pregnancyStatus(Request request) {
        TokenStore.Token token = request.requireUser();
        JsonObject body = request.json().getAsJsonObject();
        String patientId = str(body, "PatientID");
        VisitRoutes.requirePatient(token, patientId);
        String status = str(request.server.readJson("home/pregnancy.json").getAsJsonObject(), patientId);
        JsonObject result = new JsonObject();
        result.addProperty("status", "1".equals(status) ? "1" : "0");
        return Response.json(result);
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
