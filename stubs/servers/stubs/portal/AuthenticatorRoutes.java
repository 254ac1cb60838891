// Stand-in for the organisation's patient-portal server: the authenticator-app set-up page that the account settings'
// Authenticator app row (two-step verification) opens (the portal's web URL for mode "twofactoroptintotp", served by
// AlertsRoutes for the token's user, which adds this page's key and form). The row shows while the organisation lists
// TwoFactorOptInTOTP (organization.json; LoginRoutes' GetTwoFactorInfo AllowOptInTOTP).
//   GET  MyChart/app/twofactoroptintotp?token=T -> the user's set-up key (16 Base32 letters, made once, state totp:key:<user>)
//        and a form for the six-digit code the authenticator app shows
//   POST MyChart/app/twofactoroptintotp  token=T&code=C (form) -> a code of the key (RFC 6238: HMAC-SHA1, 30-second steps,
//        one step either side) sets the app up for the user (state totp:on:<user>; GetTwoFactorInfo IsOptedInTOTP) and goes
//        on to the page (its refresh); a wrong code, or a token no page was shown with, is refused and nothing is kept
package stubs.portal;

import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AuthenticatorRoutes implements PortalRoutes {
    static final String MODE = "twofactoroptintotp";
    private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    @Override
    public void register(PortalServer server) {
        server.route("POST", "MyChart/app/" + MODE, r -> verify(server, r));
    }

    /** Page token -> the user whose set-up page was shown with it (kept when AlertsRoutes serves the page). */
    @SuppressWarnings("unchecked")
    private static Map<String, String> pageTokens(PortalServer server) {
        return (Map<String, String>) server.state().computeIfAbsent("totp:tokens", k -> new ConcurrentHashMap<String, String>());
    }

    /** The user's set-up key, made the first time it is asked for. */
    public static String key(PortalServer server, String username) {
        return (String) server.state().computeIfAbsent("totp:key:" + username.toLowerCase(Locale.US), k -> {
            SecureRandom random = new SecureRandom();
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < 16; i++) key.append(BASE32.charAt(random.nextInt(32)));
            return key.toString();
        });
    }

    /** Whether the user set up an authenticator app on this page. */
    static boolean setUp(PortalServer server, String username) {
        return Boolean.TRUE.equals(server.state().get("totp:on:" + username.toLowerCase(Locale.US)));
    }

    /** The six-digit code an authenticator app shows for [key] in the 30-second step [step] (RFC 6238). */
    public static String code(String key, long step) throws Exception {
        byte[] secret = new byte[key.length() * 5 / 8];
        long buffer = 0;
        int bits = 0, n = 0;
        for (char c : key.toCharArray()) {
            buffer = buffer << 5 | BASE32.indexOf(c);
            bits += 5;
            if (bits >= 8) { secret[n++] = (byte) (buffer >> (bits - 8)); bits -= 8; }
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret, "HmacSHA1"));
        byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
        int offset = hash[hash.length - 1] & 0xf;
        return String.format(Locale.US, "%06d", (ByteBuffer.wrap(hash, offset, 4).getInt() & 0x7fffffff) % 1000000);
    }

    /** The key and the form of the page for [mode] (empty for any other mode), for the user its token was given for. */
    static String form(PortalServer server, String mode, String username, String token) {
        if (!MODE.equals(mode)) return "";
        pageTokens(server).put(token, username);
        return "<h2>Authenticator app</h2><p>" + (setUp(server, username) ? "Your authenticator app is set up." : "Add your account to an authenticator app with this set-up key, then enter the code it shows.")
                + "</p><p>Set-up key: <code>" + key(server, username) + "</code></p><form method=\"post\" action=\"" + MODE + "\">"
                + "<input type=\"hidden\" name=\"token\" value=\"" + token + "\"><label>Code <input name=\"code\" inputmode=\"numeric\"></label>"
                + "<button type=\"submit\">Verify</button></form>";
    }

    private static PortalServer.Response verify(PortalServer server, PortalServer.Request request) throws Exception {
        String token = EcheckinRoutes.formValue(request.text(), "token");
        String code = String.valueOf(EcheckinRoutes.formValue(request.text(), "code")).trim();
        String username = token == null ? null : pageTokens(server).get(token);
        if (username == null) return PortalServer.Response.html(401, "<html><body><h1>Please log in</h1></body></html>");
        long step = System.currentTimeMillis() / 30000;
        boolean valid = false;
        for (long s = step - 1; s <= step + 1; s++) valid |= code(key(server, username), s).equals(code);
        if (!valid) {
            return PortalServer.Response.html(400, "<html><head><title>" + MODE + "</title></head><body><h1>Authenticator app</h1>"
                    + "<p>That is not the code your authenticator app shows. Nothing was changed.</p></body></html>");
        }
        server.state().put("totp:on:" + username.toLowerCase(Locale.US), Boolean.TRUE);
        // Post, then get: the page goes on to the set-up page, which says the app is set up.
        String next = server.baseUrl() + "MyChart/app/" + MODE + "?token=" + URLEncoder.encode(token, StandardCharsets.UTF_8);
        return PortalServer.Response.html(200, "<html><head><meta http-equiv=\"refresh\" content=\"0; url=" + next + "\"></head><body>"
                + "<p>Your authenticator app is set up.</p></body></html>");
    }
}
