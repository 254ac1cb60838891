// Stand-in for the hospital gateway's GoodRx pass-through and the medication orders it prices,
// answered from data/goodrx/ (drugs by NDC, pharmacies, the coupon program) and data/profile/.
//   POST /v1/schedule/GetMedicationOrdersNDC {"PatientID","PatientIDType"} -> {"medication":[..]}
//        (the patient's orders; signed-in user with access to the patient)
//   GET  /goodrx/v2/price/compare?ndc=..[&quantity=..] -> {"data":{..,"prices":[..]}}: one price per
//        pharmacy, scaled to the quantity, cheapest first, each with a coupon_key "<ndc>:<pharmacy>:<qty>"
//   POST /goodrx/v2/coupon (form coupon_key=..; the app's path has a trailing space) -> {"data":{..}}
//        the coupon for that drug, pharmacy and quantity (coupon_html Base64-encoded), its member id
//        derived from the key
package stubs.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoodRxRoutes implements Routes {

    @Override
    public void register(GatewayServer server) {
        server.post("/v1/schedule/GetMedicationOrdersNDC", r -> {
            JsonObject patient = ProfileRoutes.requirePatient(r, r.json().getAsJsonObject());
            JsonObject body = new JsonObject();
            body.add("medication", patient.getAsJsonArray("medications").deepCopy());
            return Response.json(body);
        });
        server.get("/goodrx/v2/price/compare", this::compare);
        server.post("/goodrx/v2/coupon", this::coupon);
    }

    private static JsonObject drug(GatewayServer server, String ndc) {
        if (ndc == null || ndc.isEmpty()) throw HttpError.badRequest("ndc is required");
        String digits = ndc.replace("-", "");
        for (JsonElement e : server.readJson("goodrx/drugs.json").getAsJsonArray()) {
            if (e.getAsJsonObject().get("ndc").getAsString().equals(digits)) return e.getAsJsonObject();
        }
        throw HttpError.notFound("No GoodRx price for NDC " + ndc);
    }

    private static JsonObject pharmacy(GatewayServer server, String id) {
        for (JsonElement e : server.readJson("goodrx/pharmacies.json").getAsJsonArray()) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Price of a drug at a pharmacy for qty units: [retail price, coupon price]. */
    private static double[] price(JsonObject drug, JsonObject pharmacy, double qty) {
        double perUnit = drug.get("base_price").getAsDouble() / drug.get("quantity").getAsDouble();
        double retail = round(perUnit * qty * pharmacy.get("factor").getAsDouble() * 2.4);
        double coupon = round(perUnit * qty * pharmacy.get("factor").getAsDouble() * pharmacy.get("discount").getAsDouble());
        return new double[]{retail, coupon};
    }

    private Response compare(Request request) {
        request.requireToken();
        JsonObject drug = drug(request.server, request.query("ndc"));
        double qty = drug.get("quantity").getAsDouble();
        if (request.query("quantity") != null) {
            try {
                qty = Double.parseDouble(request.query("quantity"));
            } catch (NumberFormatException e) {
                throw HttpError.badRequest("quantity must be a number");
            }
            if (qty <= 0) throw HttpError.badRequest("quantity must be positive");
        }
        String ndc = drug.get("ndc").getAsString();
        List<JsonObject> prices = new ArrayList<>();
        for (JsonElement e : request.server.readJson("goodrx/pharmacies.json").getAsJsonArray()) {
            JsonObject ph = e.getAsJsonObject();
            double[] p = price(drug, ph, qty);
            String key = ndc + ":" + ph.get("id").getAsString() + ":" + (int) qty;
            JsonObject price = new JsonObject();
            price.addProperty("coupon_key", key);
            price.addProperty("coupon_url", request.server.baseUrl() + "goodrx/v2/coupon?coupon_key=" + key);
            price.addProperty("ncpdp", ph.get("ncpdp").getAsString());
            price.addProperty("pharmacy", ph.get("pharmacy").getAsString());
            price.addProperty("pharmacy_type", ph.get("pharmacy_type").getAsString());
            price.addProperty("price", p[1]);
            price.addProperty("program_cost", p[1]);
            price.addProperty("savings", Math.round((1 - p[1] / p[0]) * 100) + "%");
            price.addProperty("type", "coupon");
            prices.add(price);
        }
        prices.sort((a, b) -> Double.compare(a.get("price").getAsDouble(), b.get("price").getAsDouble()));
        JsonArray priceArray = new JsonArray();
        prices.forEach(priceArray::add);

        String slug = drug.get("display").getAsString().toLowerCase(Locale.ROOT);
        JsonObject data = new JsonObject();
        data.addProperty("days_supply", (int) Math.max(1, Math.round(drug.get("days_supply").getAsDouble() * qty / drug.get("quantity").getAsDouble())));
        data.addProperty("display", drug.get("display").getAsString());
        data.addProperty("dosage", drug.get("dosage").getAsString());
        JsonObject equivalent = new JsonObject();
        equivalent.add("brand", drug.getAsJsonArray("brand").deepCopy());
        equivalent.add("generic", drug.getAsJsonArray("generic").deepCopy());
        data.add("equivalent_drugs", equivalent);
        data.addProperty("form", drug.get("form").getAsString());
        data.addProperty("manufacturer_type", drug.get("manufacturer_type").getAsString());
        data.addProperty("metric_quantity", qty);
        data.addProperty("quantity", qty);
        data.addProperty("mobile_url", request.server.baseUrl() + "goodrx/" + slug + "?mobile=1");
        data.addProperty("short_mobile_url", request.server.baseUrl() + "goodrx/" + slug);
        data.addProperty("short_url", request.server.baseUrl() + "goodrx/" + slug);
        data.addProperty("url", request.server.baseUrl() + "goodrx/" + slug + "?dosage=" + drug.get("dosage").getAsString());
        data.add("prices", priceArray);
        JsonObject body = new JsonObject();
        body.add("data", data);
        return Response.json(body);
    }

    private Response coupon(Request request) {
        request.requireToken();
        String key = request.form().get("coupon_key");
        if (key == null) key = request.query("coupon_key");
        if (key == null || key.isEmpty()) throw HttpError.badRequest("coupon_key is required");
        String[] parts = key.split(":");
        JsonObject pharmacy = parts.length == 3 ? pharmacy(request.server, parts[1]) : null;
        if (pharmacy == null || !parts[2].matches("\\d+")) throw HttpError.badRequest("Invalid coupon_key " + key);
        JsonObject drug = drug(request.server, parts[0]);
        double[] p = price(drug, pharmacy, Integer.parseInt(parts[2]));
        JsonObject program = request.server.readJson("goodrx/coupon_program.json").getAsJsonObject();
        String member = program.get("member_prefix").getAsString()
                + String.format(Locale.US, "%08d", Math.abs(key.hashCode()) % 100000000);

        JsonObject data = new JsonObject();
        String html = "<html><head><title>GoodRx coupon</title></head><body><div id=\"coupon\"><h2>" + BlueButtonRoutes.esc(drug.get("display").getAsString())
                + " " + BlueButtonRoutes.esc(drug.get("dosage").getAsString()) + "</h2><p>"
                + BlueButtonRoutes.esc(pharmacy.get("pharmacy").getAsString()) + ": $" + String.format(Locale.US, "%.2f", p[1])
                + " for " + parts[2] + " " + BlueButtonRoutes.esc(drug.get("form").getAsString()) + "s</p><p>BIN "
                + program.get("rxbin").getAsString() + " PCN " + program.get("rxpcn").getAsString() + " GROUP "
                + program.get("group_number").getAsString() + " ID " + member + "</p></div></body></html>";
        // The app reads coupon_html as Base64 text and decodes it to the coupon page.
        data.addProperty("coupon_html", java.util.Base64.getEncoder().encodeToString(html.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        data.addProperty("group_number", program.get("group_number").getAsString());
        data.addProperty("member_id", member);
        data.addProperty("pharm_phone", pharmacy.get("phone").getAsString());
        data.addProperty("phone", program.get("phone").getAsString());
        data.addProperty("price", p[1]);
        data.addProperty("rxbin", program.get("rxbin").getAsString());
        data.addProperty("rxpcn", program.get("rxpcn").getAsString());
        data.addProperty("url", request.server.baseUrl() + "goodrx/v2/coupon?coupon_key=" + key);
        JsonObject body = new JsonObject();
        body.add("data", data);
        return Response.json(body);
    }
}
