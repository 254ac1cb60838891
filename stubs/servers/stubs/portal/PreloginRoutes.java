// Stand-in for the organisation's patient-portal server: the requests of the library's pre-login and
// login-completion steps (prelogin/PreloginHelper). Texts per language in data/prelogin.json; the
// language is the first part of the locale code sent ("es-US" reads "es", unknown ones read "en").
//   GET  MyChart/customStrings/{locale}        -> <CustomStrings><Entry><Key>…</Key><Value>…</Value></Entry>…
//   GET  MyChart_2011/termsConditions/{locale} -> <string>terms text</string>
//   GET  MyChart_2011/proxyDisclaimer/{locale} -> <string>disclaimer text</string>
//   GET  MyChart/acceptTermsConditions         -> <boolean>true</boolean>  (session; records the acceptance)
//   POST MyChart_2019/setaffiliatebranding     <WebsiteName> -> <SetAffiliateBrandingWebsiteResponse><Success>
package stubs.portal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PreloginRoutes implements PortalRoutes {

    @Override
    public void register(PortalServer server) {
        server.route("GET", "MyChart/customStrings/{locale}", r -> customStrings(server, r.pathParams.get("locale")));
        server.route("GET", "MyChart_2011/termsConditions/{locale}", r -> text(server, "TermsConditions", r.pathParams.get("locale")));
        server.route("GET", "MyChart_2011/proxyDisclaimer/{locale}", r -> text(server, "ProxyDisclaimer", r.pathParams.get("locale")));
        server.authenticatedRoute("GET", "MyChart/acceptTermsConditions", r -> {
            acceptedTerms(server).add(r.username.toLowerCase(Locale.US));
            return PortalServer.Response.xml(200, "<boolean>true</boolean>");
        });
        server.authenticatedRoute("POST", "MyChart_2019/setaffiliatebranding", r -> {
            String websiteName = r.xmlValue("WebsiteName");
            boolean success = websiteName != null && !websiteName.trim().isEmpty();
            if (success) {
                affiliateWebsites(server).put(r.username.toLowerCase(Locale.US), websiteName.trim());
            }
            return PortalServer.Response.xml(200, "<SetAffiliateBrandingWebsiteResponse><Success>" + success
                    + "</Success></SetAffiliateBrandingWebsiteResponse>");
        });
    }

    private static PortalServer.Response customStrings(PortalServer server, String locale) throws IOException {
        JsonObject byLanguage = section(server, "CustomStrings");
        StringBuilder xml = new StringBuilder("<CustomStrings>");
        JsonElement strings = byLanguage.get(language(byLanguage, locale));
        if (strings != null && strings.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : strings.getAsJsonObject().entrySet()) {
                xml.append("<Entry><Key>").append(escape(entry.getKey())).append("</Key><Value>")
                        .append(escape(entry.getValue().getAsString())).append("</Value></Entry>");
            }
        }
        return PortalServer.Response.xml(200, xml.append("</CustomStrings>").toString());
    }

    private static PortalServer.Response text(PortalServer server, String name, String locale) throws IOException {
        JsonObject byLanguage = section(server, name);
        JsonElement text = byLanguage.get(language(byLanguage, locale));
        return PortalServer.Response.xml(200, "<string>" + (text == null ? "" : escape(text.getAsString())) + "</string>");
    }

    private static JsonObject section(PortalServer server, String name) throws IOException {
        return server.readJson("prelogin.json").getAsJsonObject().getAsJsonObject(name);
    }

    /** The language part of the locale code when the data has it, else English. */
    private static String language(JsonObject byLanguage, String locale) {
        String language = locale == null ? "" : locale.split("[-_]")[0].toLowerCase(Locale.US);
        return byLanguage.has(language) ? language : "en";
    }

    @SuppressWarnings("unchecked")
    static Set<String> acceptedTerms(PortalServer server) {
        return (Set<String>) server.state().computeIfAbsent("acceptedTerms", k -> ConcurrentHashMap.newKeySet());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> affiliateWebsites(PortalServer server) {
        return (Map<String, String>) server.state().computeIfAbsent("affiliateWebsites", k -> new ConcurrentHashMap<String, String>());
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
