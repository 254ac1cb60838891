// Stand-in for the Medicare Blue Button 2.0 API (https://api.bluebutton.cms.gov), served under
// /bluebutton on the gateway stand-in; the app reaches it through its Blue Button URL settings
// (strings bb_base_url, bb_tokenURL, bb_*URL). Answers from data/bluebutton/ and the request.
//   GET  /bluebutton/v2/o/authorize/?client_id&redirect_uri&response_type=code&state
//        -> sign-in page (Medicare user name + password, Allow / Deny) for a known client whose
//           redirect_uri ends with its registered redirect path
//   GET  /bluebutton/v2/o/authorize/decide?... -> 302 to redirect_uri?code=..&state=.. (allow, right
//        password) or redirect_uri?error=access_denied&state=.. (deny); wrong password shows the page again
//   POST /bluebutton/v2/o/token/ (form) grant_type=authorization_code (code, redirect_uri, client_id,
//        client_secret; a code works once, for 10 minutes) or refresh_token -> access/refresh token + patient
//   GET  /bluebutton/v2/fhir/Patient/{id}, /v2/fhir/Coverage/?beneficiary=Patient/{id},
//        /v2/fhir/ExplanationOfBenefit/?patient={id}[&type=a,b][&service-date=geYYYY-MM-DD&service-date=le..]
//        [&_count=N&startIndex=M], /v2/connect/userinfo -> FHIR-shaped JSON for the token's beneficiary
//        (401 without a live Blue Button token, 403 for another beneficiary)
package stubs.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BlueButtonRoutes implements Routes {
    static final String PREFIX = "/bluebutton";
    static final int TOKEN_SECONDS = 36000;
    static final long CODE_MILLIS = 10 * 60 * 1000L;

    /** Codes and tokens issued by the Blue Button stand-in (shared with CmsRoutes). */
    public static final class Store {
        final SecureRandom random = new SecureRandom();
        final Map<String, String[]> codes = new ConcurrentHashMap<>();      // code -> client, redirect, patient, issuedAt
        final Map<String, String[]> tokens = new ConcurrentHashMap<>();     // access -> client, patient, issuedAt
        final Map<String, String[]> refreshes = new ConcurrentHashMap<>();  // refresh -> client, patient

        String newValue() {
            byte[] bytes = new byte[20];
            random.nextBytes(bytes);
            return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        }

        /** The beneficiary (patient id) of a live access token, or null. */
        public String patientOf(String accessToken) {
            String[] t = accessToken == null ? null : tokens.get(accessToken);
            if (t == null) return null;
            if (System.currentTimeMillis() >= Long.parseLong(t[2]) + TOKEN_SECONDS * 1000L) {
                tokens.remove(accessToken);
                return null;
            }
            return t[1];
        }
    }

    public static Store store(GatewayServer server) {
        return server.state("bluebutton.store", Store::new);
    }

    @Override
    public void register(GatewayServer server) {
        server.get(PREFIX + "/v2/o/authorize", this::authorize);
        server.get(PREFIX + "/v2/o/authorize/decide", this::decide);
        server.post(PREFIX + "/v2/o/token", this::token);
        server.get(PREFIX + "/v2/fhir/Patient/{id}", this::patient);
        server.get(PREFIX + "/v2/fhir/Coverage", this::coverage);
        server.get(PREFIX + "/v2/fhir/ExplanationOfBenefit", this::eob);
        server.get(PREFIX + "/v2/connect/userinfo", this::userInfo);
    }

    // ---- authorization ----

    private static JsonObject client(GatewayServer server, String clientId) {
        if (clientId == null) return null;
        for (JsonElement e : server.readJson("bluebutton/clients.json").getAsJsonArray()) {
            if (e.getAsJsonObject().get("client_id").getAsString().equals(clientId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean redirectAllowed(JsonObject client, String redirect) {
        if (redirect == null) return false;
        String path = redirect.replaceAll("\\?.*$", "").replaceAll("/+$", "");
        return path.endsWith(client.get("redirect_path").getAsString());
    }

    private Response authorize(Request request) {
        JsonObject client = client(request.server, request.query("client_id"));
        if (client == null) return page(400, "Unknown application", "<p>The application is not registered.</p>");
        if (!redirectAllowed(client, request.query("redirect_uri"))) {
            return page(400, "Invalid redirect", "<p>The redirect_uri does not match the application.</p>");
        }
        if (!"code".equals(request.query("response_type"))) {
            return redirect(request.query("redirect_uri"), "error", "unsupported_response_type", request.query("state"));
        }
        return signInPage(request, client, null);
    }

    private Response signInPage(Request request, JsonObject client, String error) {
        StringBuilder form = new StringBuilder();
        form.append("<p>").append(esc(client.get("name").getAsString()))
                .append(" asks to read your Medicare claims and coverage.</p>");
        if (error != null) form.append("<p id=\"error\" style=\"color:#b00\">").append(esc(error)).append("</p>");
        form.append("<form method=\"get\" action=\"").append(PREFIX).append("/v2/o/authorize/decide\">");
        for (String name : new String[]{"client_id", "redirect_uri", "response_type", "state"}) {
            String v = request.query(name);
            form.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"").append(esc(v == null ? "" : v)).append("\">");
        }
        form.append("<label>Medicare.gov user name <input name=\"username\" id=\"username\"></label><br>")
                .append("<label>Password <input type=\"password\" name=\"password\" id=\"password\"></label><br>")
                .append("<button name=\"allow\" value=\"true\" id=\"allow\">Allow</button> ")
                .append("<button name=\"allow\" value=\"false\" id=\"deny\">Deny</button></form>");
        return page(200, "Connect your Medicare account", form.toString());
    }

    private Response decide(Request request) {
        JsonObject client = client(request.server, request.query("client_id"));
        String redirectUri = request.query("redirect_uri");
        if (client == null || !redirectAllowed(client, redirectUri)) {
            return page(400, "Invalid request", "<p>Unknown application or redirect.</p>");
        }
        String state = request.query("state");
        if (!"true".equals(request.query("allow"))) return redirect(redirectUri, "error", "access_denied", state);
        // Sign-in here checks the user name and plain password held in
        // bluebutton/beneficiaries.json and draws its own form, unlike the real Blue Button API,
        // which sends the user to a Medicare.gov sign-in. A wrong password or unknown user name
        // shows the form again with an error, and no code is issued.
        JsonObject beneficiary = beneficiaryBy(request.server, "username", request.query("username"));
        if (beneficiary == null || !beneficiary.get("password").getAsString().equals(request.query("password"))) {
            return signInPage(request, client, "The user name or password is incorrect.");
        }
        Store store = store(request.server);
        String code = store.newValue();
        store.codes.put(code, new String[]{client.get("client_id").getAsString(), redirectUri,
                beneficiary.get("patient").getAsString(), Long.toString(System.currentTimeMillis())});
        return redirect(redirectUri, "code", code, state);
    }

    private Response token(Request request) {
        Map<String, String> form = request.form();
        JsonObject client = client(request.server, form.get("client_id"));
        if (client == null || !client.get("client_secret").getAsString().equals(form.get("client_secret"))) {
            return oauthError(401, "invalid_client", "Unknown client or wrong client secret");
        }
        String clientId = client.get("client_id").getAsString();
        Store store = store(request.server);
        String grant = form.get("grant_type");
        String patient;
        String refresh;
        if ("authorization_code".equals(grant)) {
            String code = form.get("code");
            String[] issued = code == null ? null : store.codes.remove(code);
            if (issued == null || !issued[0].equals(clientId)
                    || System.currentTimeMillis() > Long.parseLong(issued[3]) + CODE_MILLIS) {
                return oauthError(400, "invalid_grant", "The authorization code is invalid or expired.");
            }
            if (!issued[1].equals(form.get("redirect_uri"))) {
                return oauthError(400, "invalid_grant", "redirect_uri does not match the authorization request.");
            }
            patient = issued[2];
            refresh = store.newValue();
            store.refreshes.put(refresh, new String[]{clientId, patient});
        } else if ("refresh_token".equals(grant)) {
            refresh = form.get("refresh_token");
            String[] known = refresh == null ? null : store.refreshes.get(refresh);
            if (known == null || !known[0].equals(clientId)) {
                return oauthError(400, "invalid_grant", "The refresh token is invalid.");
            }
            patient = known[1];
        } else {
            return oauthError(400, "unsupported_grant_type", "Grant type " + grant + " is not supported");
        }
        String access = store.newValue();
        store.tokens.put(access, new String[]{clientId, patient, Long.toString(System.currentTimeMillis())});
        JsonObject body = new JsonObject();
        body.addProperty("access_token", access);
        body.addProperty("expires_in", Integer.toString(TOKEN_SECONDS));
        body.addProperty("token_type", "Bearer");
        body.addProperty("scope", "patient/Patient.read patient/Coverage.read patient/ExplanationOfBenefit.read profile");
        body.addProperty("refresh_token", refresh);
        body.addProperty("patient", patient);
        return Response.json(body);
    }

    // ---- FHIR resources ----

    /** The beneficiary of the request's Blue Button token; 401 without one, 403 when it is not patientId. */
    private static JsonObject requireBeneficiary(Request request, String patientId) {
        String patient = store(request.server).patientOf(request.bearer());
        if (patient == null) {
            throw new HttpError(Response.detail(401, "Authentication credentials were not provided or are invalid.")
                    .header("WWW-Authenticate", "Bearer"));
        }
        if (patientId != null && !patientId.equals(patient)) {
            throw new HttpError(Response.detail(403, "You do not have permission to perform this action."));
        }
        JsonObject beneficiary = beneficiaryBy(request.server, "patient", patient);
        if (beneficiary == null) throw HttpError.notFound("Beneficiary not found");
        return beneficiary;
    }

    static JsonObject beneficiaryBy(GatewayServer server, String field, String value) {
        if (value == null) return null;
        for (JsonElement e : server.readJson("bluebutton/beneficiaries.json").getAsJsonArray()) {
            JsonObject b = e.getAsJsonObject();
            if (b.get(field).getAsString().equals(value)) return b;
        }
        return null;
    }

    private Response patient(Request request) {
        JsonObject b = requireBeneficiary(request, request.param("id"));
        JsonObject p = new JsonObject();
        p.addProperty("resourceType", "Patient");
        p.addProperty("id", b.get("patient").getAsString());
        JsonArray race = b.getAsJsonArray("race");
        p.add("extension", array(extension("https://bluebutton.cms.gov/resources/variables/race",
                coding("https://bluebutton.cms.gov/resources/variables/race", race.get(0).getAsString(), race.get(1).getAsString()))));
        p.add("identifier", array(
                ident("https://bluebutton.cms.gov/resources/variables/bene_id", b.get("patient").getAsString()),
                ident("http://hl7.org/fhir/sid/us-mbi", b.get("mbi").getAsString())));
        JsonObject name = new JsonObject();
        name.addProperty("use", "usual");
        name.addProperty("family", b.get("family").getAsString());
        name.add("given", b.getAsJsonArray("given").deepCopy());
        p.add("name", array(name));
        p.addProperty("gender", b.get("gender").getAsString());
        p.addProperty("birthDate", b.get("birthDate").getAsString());
        p.add("address", array(b.getAsJsonObject("address").deepCopy()));
        return Response.json(p);
    }

    private Response coverage(Request request) {
        String beneficiary = request.query("beneficiary");
        if (beneficiary == null || beneficiary.isEmpty()) throw HttpError.badRequest("beneficiary is required");
        JsonObject b = requireBeneficiary(request, beneficiary.replaceFirst("^Patient/", ""));
        String patient = b.get("patient").getAsString();
        JsonArray entries = new JsonArray();
        for (JsonElement e : b.getAsJsonArray("coverage")) {
            JsonObject c = e.getAsJsonObject();
            String part = c.get("part").getAsString();
            JsonObject r = new JsonObject();
            r.addProperty("resourceType", "Coverage");
            r.addProperty("id", "part-" + part.toLowerCase(Locale.ROOT) + "-" + patient);
            r.addProperty("status", c.get("status").getAsString());
            JsonArray ext = new JsonArray();
            if (c.has("entitlement")) {
                // Every Coverage entry with an entitlement gets the same Medicare status code "10"
                // and entitlement reason code "0" here; only the reason's display text comes from
                // the data. The real Blue Button API reports the codes recorded for each
                // beneficiary.
                ext.add(extension("https://bluebutton.cms.gov/resources/variables/ms_cd",
                        coding("https://bluebutton.cms.gov/resources/variables/ms_cd", "10", "Aged without end-stage renal disease (ESRD)")));
                ext.add(extension("https://bluebutton.cms.gov/resources/variables/orec",
                        coding("https://bluebutton.cms.gov/resources/variables/orec", "0", c.get("entitlement").getAsString())));
            }
            if (c.has("buyIn")) {
                ext.add(extension("https://bluebutton.cms.gov/resources/variables/buyin12",
                        coding("https://bluebutton.cms.gov/resources/variables/buyin12", c.get("buyIn").getAsString(), "Buy-in indicator")));
            }
            if (c.has("contract")) {
                ext.add(extension("https://bluebutton.cms.gov/resources/variables/ptdcntrct12",
                        coding("https://bluebutton.cms.gov/resources/variables/ptdcntrct12", c.get("contract").getAsString(), "Part D contract")));
            }
            r.add("extension", ext);
            JsonObject ref = new JsonObject();
            ref.addProperty("reference", "Patient/" + patient);
            r.add("beneficiary", ref);
            JsonObject grouping = new JsonObject();
            grouping.addProperty("subGroup", "Medicare");
            grouping.addProperty("subPlan", c.get("subPlan").getAsString());
            r.add("grouping", grouping);
            JsonObject type = new JsonObject();
            JsonObject code = new JsonObject();
            code.addProperty("system", "http://hl7.org/fhir/v3/ActCode");
            code.addProperty("code", "Part " + part);
            type.add("coding", array(code));
            r.add("type", type);
            entries.add(entry(request, "Coverage/" + r.get("id").getAsString(), r));
        }
        return Response.json(bundle(request, entries, entries.size(),
                link("self", selfUrl(request))));
    }

    private Response eob(Request request) {
        String patientParam = request.query("patient");
        if (patientParam == null || patientParam.isEmpty()) throw HttpError.badRequest("patient is required");
        JsonObject b = requireBeneficiary(request, patientParam.replaceFirst("^Patient/", ""));
        String patient = b.get("patient").getAsString();
        JsonObject claimTypes = request.server.readJson("bluebutton/claim_types.json").getAsJsonObject();

        List<String> types = new ArrayList<>();
        for (String t : request.queryAll("type")) {
            for (String one : t.split(",")) if (!one.isBlank()) types.add(one.trim().toUpperCase(Locale.ROOT));
        }
        String from = null;
        String to = null;
        for (String d : request.queryAll("service-date")) {
            if (d.startsWith("ge") || d.startsWith("gt")) from = d.substring(2);
            else if (d.startsWith("le") || d.startsWith("lt")) to = d.substring(2);
            else throw HttpError.badRequest("service-date must start with ge, gt, le or lt");
        }
        List<JsonObject> matched = new ArrayList<>();
        for (JsonElement e : request.server.readJson("bluebutton/claims.json").getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            if (!c.get("patient").getAsString().equals(patient)) continue;
            String claimType = c.get("claimType").getAsString();
            String eobType = claimTypes.getAsJsonObject(claimType).get("eobType").getAsString();
            if (!types.isEmpty() && !types.contains(eobType) && !types.contains(claimType)) continue;
            if (from != null && c.get("end").getAsString().compareTo(from) < 0) continue;
            if (to != null && c.get("start").getAsString().compareTo(to) > 0) continue;
            matched.add(c);
        }
        matched.sort((x, y) -> y.get("start").getAsString().compareTo(x.get("start").getAsString()));

        int count = intQuery(request, "_count", 10, 1, 50);
        int start = intQuery(request, "startIndex", 0, 0, Integer.MAX_VALUE);
        JsonArray entries = new JsonArray();
        for (int i = start; i < Math.min(start + count, matched.size()); i++) {
            JsonObject c = matched.get(i);
            entries.add(entry(request, "ExplanationOfBenefit/" + c.get("id").getAsString(),
                    eobResource(c, claimTypes.getAsJsonObject(c.get("claimType").getAsString()))));
        }
        JsonArray links = new JsonArray();
        links.add(link("first", pageUrl(request, count, 0)));
        if (start > 0) links.add(link("previous", pageUrl(request, count, Math.max(0, start - count))));
        if (start + count < matched.size()) links.add(link("next", pageUrl(request, count, start + count)));
        links.add(link("last", pageUrl(request, count, matched.isEmpty() ? 0 : ((matched.size() - 1) / count) * count)));
        links.add(link("self", pageUrl(request, count, start)));
        JsonObject bundle = bundle(request, entries, matched.size());
        bundle.add("link", links);
        return Response.json(bundle);
    }

    private static JsonObject eobResource(JsonObject c, JsonObject claimType) {
        String cms = "https://bluebutton.cms.gov/resources/";
        JsonObject r = new JsonObject();
        r.addProperty("resourceType", "ExplanationOfBenefit");
        r.addProperty("id", c.get("id").getAsString());
        r.addProperty("status", c.get("status").getAsString());
        JsonObject type = new JsonObject();
        type.add("coding", array(
                coding(cms + "variables/nch_clm_type_cd", c.get("claimType").getAsString(), claimType.get("display").getAsString()),
                coding(cms + "codesystem/eob-type", claimType.get("eobType").getAsString(), null)));
        r.add("type", type);
        JsonObject patient = new JsonObject();
        patient.addProperty("reference", "Patient/" + c.get("patient").getAsString());
        r.add("patient", patient);
        r.add("identifier", array(ident(cms + "variables/clm_id", "-" + c.get("id").getAsString().replaceAll("\\D", ""))));
        JsonObject period = new JsonObject();
        period.addProperty("start", c.get("start").getAsString());
        period.addProperty("end", c.get("end").getAsString());
        r.add("billablePeriod", period);
        JsonObject insurance = new JsonObject();
        JsonObject coverage = new JsonObject();
        String part = claimType.get("eobType").getAsString().equals("PDE") ? "d"
                : claimType.get("eobType").getAsString().matches("INPATIENT|SNF|HOSPICE|HHA") ? "a" : "b";
        coverage.addProperty("reference", "Coverage/part-" + part + "-" + c.get("patient").getAsString());
        insurance.add("coverage", coverage);
        r.add("insurance", insurance);
        JsonObject payment = new JsonObject();
        payment.add("amount", money(c.get("payment").getAsDouble()));
        r.add("payment", payment);

        JsonObject careTeam = new JsonObject();
        careTeam.addProperty("sequence", 1);
        careTeam.addProperty("responsible", true);
        JsonObject provider = new JsonObject();
        provider.add("identifier", ident("http://hl7.org/fhir/sid/us-npi", c.get("npi").getAsString()));
        careTeam.add("provider", provider);
        JsonObject role = new JsonObject();
        role.add("coding", array(coding("http://hl7.org/fhir/claimcareteamrole", "primary", "Primary provider")));
        careTeam.add("role", role);
        JsonObject qualification = new JsonObject();
        JsonObject q = new JsonObject();
        q.addProperty("system", cms + "variables/prvdr_spclty");
        // Every claim's provider specialty is the fixed code "08" here, and every care team has
        // the same one responsible primary provider. The real API takes both from the claim
        // record.
        q.addProperty("code", "08");
        qualification.add("coding", array(q));
        careTeam.add("qualification", qualification);
        careTeam.add("extension", array(extension(cms + "variables/prtcptng_ind_cd",
                coding(cms + "variables/prtcptng_ind_cd", "1", "Participating"))));
        r.add("careTeam", array(careTeam));

        JsonArray diagnoses = new JsonArray();
        int seq = 1;
        for (JsonElement d : c.getAsJsonArray("diagnoses")) {
            JsonObject diagnosis = new JsonObject();
            diagnosis.addProperty("sequence", seq);
            JsonObject concept = new JsonObject();
            concept.add("coding", array(coding("http://hl7.org/fhir/sid/icd-10",
                    d.getAsJsonArray().get(0).getAsString(), d.getAsJsonArray().get(1).getAsString())));
            diagnosis.add("diagnosisCodeableConcept", concept);
            JsonObject dtype = new JsonObject();
            dtype.add("coding", array(coding(cms + "codesystem/diagnosis-type",
                    seq == 1 ? "principal" : "secondary", seq == 1 ? "The single medical diagnosis that is most relevant" : "Other diagnosis")));
            diagnosis.add("type", array(dtype));
            diagnoses.add(diagnosis);
            seq++;
        }
        r.add("diagnosis", diagnoses);

        JsonArray items = new JsonArray();
        seq = 1;
        for (JsonElement e : c.getAsJsonArray("items")) {
            JsonObject it = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("sequence", seq++);
            JsonObject service = new JsonObject();
            JsonObject sc = new JsonObject();
            sc.addProperty("system", claimType.get("eobType").getAsString().equals("PDE")
                    ? "http://hl7.org/fhir/sid/ndc" : cms + "codesystem/hcpcs");
            sc.addProperty("code", it.get("code").getAsString());
            sc.addProperty("version", "5");
            sc.addProperty("display", it.get("display").getAsString());
            service.add("coding", array(sc));
            item.add("service", service);
            item.add("modifier", new JsonArray());
            JsonObject quantity = new JsonObject();
            quantity.addProperty("value", it.get("quantity").getAsInt());
            item.add("quantity", quantity);
            JsonObject served = new JsonObject();
            served.addProperty("start", c.get("start").getAsString());
            served.addProperty("end", c.get("end").getAsString());
            item.add("servicedPeriod", served);
            JsonObject location = new JsonObject();
            location.add("coding", array(coding(cms + "variables/line_place_of_srvc_cd", it.get("place").getAsString(), null)));
            location.add("extension", new JsonArray());
            item.add("locationCodeableConcept", location);
            JsonObject category = new JsonObject();
            category.add("coding", array(coding(cms + "variables/line_cms_type_srvc_cd", "1", "Medical care")));
            item.add("category", category);
            item.add("extension", array(extension(cms + "variables/line_srvc_cnt", null)));
            item.getAsJsonArray("extension").get(0).getAsJsonObject().add("valueQuantity", quantity.deepCopy());
            // The CMS line adjudications, in the order Blue Button lists them (the app reads them by
            // position): processing indicator, Medicare payment (with its 80%/100% indicator),
            // provider payment, beneficiary payment, primary payer paid, coinsurance, submitted
            // charge, allowed charge, deductible.
            double allowed = it.get("allowed").getAsDouble();
            double paid = it.get("paid").getAsDouble();
            JsonObject processing = adjudication(cms + "variables/line_prcsg_ind_cd", "Line Processing Indicator Code", null);
            JsonObject reason = new JsonObject();
            reason.add("coding", array(coding(cms + "variables/line_prcsg_ind_cd", paid > 0 ? "A" : "D", paid > 0 ? "Allowed" : "Denied")));
            processing.add("reason", reason);
            JsonObject medicarePayment = adjudication(cms + "variables/line_nch_pmt_amt", "Line NCH Medicare Payment Amount", paid);
            // The payment indicator is always "0" / "80%" here, whatever the claim. The real API
            // gives each line's own indicator.
            medicarePayment.add("extension", array(extension(cms + "variables/line_pmt_80_100_cd",
                    coding(cms + "variables/line_pmt_80_100_cd", "0", "80%"))));
            // Only allowed and paid come from the data; the other amounts on the line are derived
            // or fixed here. The real API reports each one from the claim line. Submitted charge
            // is allowed × 1.35 rounded to cents, and coinsurance is allowed − paid; beneficiary
            // payment, primary payer paid and deductible are always 0. For example, allowed 100.00
            // and paid 80.00 give submitted 135.00 and coinsurance 20.00.
            item.add("adjudication", array(processing, medicarePayment,
                    adjudication(cms + "variables/line_prvdr_pmt_amt", "Line Provider Payment Amount", paid),
                    adjudication(cms + "variables/line_bene_pmt_amt", "Line Payment Amount to Beneficiary", 0.0),
                    adjudication(cms + "variables/line_bene_prmry_pyr_pd_amt", "Line Primary Payer (if not Medicare) Paid Amount", 0.0),
                    adjudication(cms + "variables/line_coinsrnc_amt", "Line Beneficiary Coinsurance Amount", allowed - paid),
                    adjudication(cms + "variables/line_sbmtd_chrg_amt", "Line Submitted Charge Amount", Math.round(allowed * 135) / 100.0),
                    adjudication(cms + "variables/line_alowd_chrg_amt", "Line Allowed Charge Amount", allowed),
                    adjudication(cms + "variables/line_bene_ptb_ddctbl_amt", "Line Beneficiary Part B Deductible Amount", 0.0)));
            items.add(item);
        }
        r.add("item", items);
        return r;
    }

    private static JsonObject adjudication(String code, String display, Double amount) {
        JsonObject a = new JsonObject();
        JsonObject category = new JsonObject();
        category.add("coding", array(coding("https://bluebutton.cms.gov/resources/codesystem/adjudication", code, display)));
        a.add("category", category);
        if (amount != null) a.add("amount", money(amount));
        return a;
    }

    private Response userInfo(Request request) {
        JsonObject b = requireBeneficiary(request, null);
        JsonObject u = new JsonObject();
        u.addProperty("sub", b.get("patient").getAsString());
        u.addProperty("patient", b.get("patient").getAsString());
        u.addProperty("name", String.join(" ", b.getAsJsonArray("given").get(0).getAsString(), b.get("family").getAsString()));
        u.addProperty("given_name", b.getAsJsonArray("given").get(0).getAsString());
        u.addProperty("family_name", b.get("family").getAsString());
        u.addProperty("email", b.get("email").getAsString());
        u.addProperty("iat", java.time.Instant.now().toString());
        return Response.json(u);
    }

    // ---- helpers ----

    private static int intQuery(Request request, String name, int fallback, int min, int max) {
        String v = request.query(name);
        if (v == null || v.isEmpty()) return fallback;
        try {
            int n = Integer.parseInt(v);
            if (n < min || n > max) throw HttpError.badRequest(name + " is out of range");
            return n;
        } catch (NumberFormatException e) {
            throw HttpError.badRequest(name + " must be a number");
        }
    }

    private static String selfUrl(Request request) {
        StringBuilder url = new StringBuilder(request.server.baseUrl()).append(request.path.replaceAll("^/+|/+$", "")).append("/");
        String sep = "?";
        for (Map.Entry<String, List<String>> q : request.queryMap().entrySet()) {
            for (String v : q.getValue()) {
                url.append(sep).append(enc(q.getKey())).append('=').append(enc(v));
                sep = "&";
            }
        }
        return url.toString();
    }

    private static String pageUrl(Request request, int count, int start) {
        StringBuilder url = new StringBuilder(request.server.baseUrl()).append(request.path.replaceAll("^/+|/+$", "")).append("/");
        String sep = "?";
        for (Map.Entry<String, List<String>> q : request.queryMap().entrySet()) {
            if (q.getKey().equals("_count") || q.getKey().equals("startIndex")) continue;
            for (String v : q.getValue()) {
                url.append(sep).append(enc(q.getKey())).append('=').append(enc(v));
                sep = "&";
            }
        }
        return url.append(sep).append("_count=").append(count).append("&startIndex=").append(start).toString();
    }

    private static JsonObject bundle(Request request, JsonArray entries, int total, JsonObject... links) {
        JsonObject bundle = new JsonObject();
        bundle.addProperty("resourceType", "Bundle");
        bundle.addProperty("id", Integer.toHexString(request.path.hashCode() ^ entries.hashCode()));
        bundle.addProperty("type", "searchset");
        bundle.addProperty("total", total);
        JsonObject meta = new JsonObject();
        // lastUpdated is today's date at midnight with a fixed −05:00 offset, not the time the
        // data changed as in the real API. Two calls on the same day show the same value.
        meta.addProperty("lastUpdated", java.time.LocalDate.now().toString() + "T00:00:00.000-05:00");
        bundle.add("meta", meta);
        JsonArray l = new JsonArray();
        for (JsonObject link : links) l.add(link);
        bundle.add("link", l);
        bundle.add("entry", entries);
        return bundle;
    }

    private static JsonObject entry(Request request, String fullPath, JsonObject resource) {
        JsonObject e = new JsonObject();
        e.addProperty("fullUrl", request.server.baseUrl() + PREFIX.substring(1) + "/v2/fhir/" + fullPath);
        e.add("resource", resource);
        return e;
    }

    private static JsonObject link(String relation, String url) {
        JsonObject l = new JsonObject();
        l.addProperty("relation", relation);
        l.addProperty("url", url);
        return l;
    }

    private static JsonObject coding(String system, String code, String display) {
        JsonObject c = new JsonObject();
        c.addProperty("system", system);
        c.addProperty("code", code);
        if (display != null) c.addProperty("display", display);
        return c;
    }

    private static JsonObject extension(String url, JsonObject valueCoding) {
        JsonObject e = new JsonObject();
        e.addProperty("url", url);
        if (valueCoding != null) e.add("valueCoding", valueCoding);
        return e;
    }

    private static JsonObject ident(String system, String value) {
        JsonObject i = new JsonObject();
        i.addProperty("system", system);
        i.addProperty("value", value);
        return i;
    }

    private static JsonObject money(double value) {
        JsonObject m = new JsonObject();
        m.addProperty("value", Math.round(value * 100) / 100.0);
        m.addProperty("system", "urn:iso:std:iso:4217");
        m.addProperty("code", "USD");
        return m;
    }

    private static JsonArray array(JsonElement... elements) {
        JsonArray a = new JsonArray();
        for (JsonElement e : elements) a.add(e);
        return a;
    }

    private static Response redirect(String redirectUri, String key, String value, String state) {
        String url = redirectUri + (redirectUri.contains("?") ? "&" : "?") + key + "=" + enc(value)
                + (state == null ? "" : "&state=" + enc(state));
        return Response.empty(302).header("Location", url);
    }

    private static Response oauthError(int status, String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return Response.json(status, o);
    }

    private static Response page(int status, String title, String body) {
        return Response.text(status, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>");
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
