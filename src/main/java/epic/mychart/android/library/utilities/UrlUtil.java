package epic.mychart.android.library.utilities;

import android.webkit.CookieManager;

import com.brivitra.patientengagement.core.utilities.WebUtil;

import java.util.List;

/** URLs and cookies of the web views. */
public final class UrlUtil {

    private UrlUtil() {
    }

    /** A URL with a scheme (https when none) and without surrounding spaces; null stays null. */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        String trimmed = url.trim();
        if (trimmed.isEmpty()) {
            return trimmed;
        }
        return trimmed.contains("://") ? trimmed : "https://" + trimmed;
    }

    /** Adds the URL's host to the allowed hosts (once). */
    public static void addHost(String url, List<String> allowedHosts) {
        String host = WebUtil.getDomainFromUrl(url);
        if (host != null && allowedHosts != null && !allowedHosts.contains(host)) {
            allowedHosts.add(host);
        }
    }

    /** Removes the web session's cookies of the URL's site (logs the web pages out). */
    public static void removeSavedSession(String url, boolean flush) {
        String host = WebUtil.getDomainFromUrl(url);
        if (host != null) {
            clearCookies(host, flush);
        }
    }

    /** Expires every cookie set for the domain; with {@code flush} the change is written at once. */
    public static void clearCookies(String domain, boolean flush) {
        if (domain == null) {
            return;
        }
        CookieManager manager = CookieManager.getInstance();
        String site = domain.contains("://") ? domain : "https://" + domain;
        String cookies = manager.getCookie(site);
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                int eq = cookie.indexOf('=');
                String name = (eq < 0 ? cookie : cookie.substring(0, eq)).trim();
                if (!name.isEmpty()) {
                    manager.setCookie(site, name + "=; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
                }
            }
        }
        if (flush) {
            manager.flush();
        }
    }

}
