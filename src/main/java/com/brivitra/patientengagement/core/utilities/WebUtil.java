package com.brivitra.patientengagement.core.utilities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.webkit.CookieManager;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;
import com.brivitra.patientengagement.core.session.IPETheme;

import java.util.Collection;
import java.util.Locale;

/** URL and browser helpers of the web-based screens. */
public final class WebUtil {
    /** The cookie that asks the MyChart web pages for their mobile layout. */
    public static final String MOBILE_OPTIMIZED_COOKIE = "MyChartMobileOptimized=1";

    private WebUtil() {
    }

    /** Whether another application (the browser) should handle the URL: its host is none of the allowed hosts (nor a sub-domain of one). */
    public static boolean applicationShouldHandleUrlWithAllowedHosts(String url, Collection<String> allowedHosts) {
        String host = getDomainFromUrl(url);
        if (host == null || allowedHosts == null) {
            return false;
        }
        for (String allowed : allowedHosts) {
            if (allowed == null || allowed.trim().isEmpty()) {
                continue;
            }
            String a = allowed.trim().toLowerCase(Locale.US);
            if (host.equals(a) || host.endsWith("." + a)) {
                return false;
            }
        }
        return true;
    }

    /** The URL's host in lower case, or null. */
    public static String getDomainFromUrl(String url) {
        if (url == null) {
            return null;
        }
        String host = Uri.parse(url.trim()).getHost();
        return host == null ? null : host.toLowerCase(Locale.US);
    }

    public static boolean doesURLStringContainHost(String url, String host) {
        String domain = getDomainFromUrl(url);
        return domain != null && host != null && (domain.equals(host.toLowerCase(Locale.US)) || domain.endsWith("." + host.toLowerCase(Locale.US)));
    }

    public static String addQueryParamToUrl(String url, String name, String value) {
        if (url == null) {
            return null;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter(name, value).build().toString();
    }

    /** The URL with the parameter added; one of that name already there is replaced only when asked, else kept. */
    public static String addQueryParamToUrl(String url, String name, String value, boolean replaceExisting) {
        if (url == null) {
            return null;
        }
        if (replaceExisting) {
            return addOrUpdateQueryParamInUrl(url, name, value);
        }
        for (String existing : Uri.parse(url).getQueryParameterNames()) {
            if (existing.equalsIgnoreCase(name)) {
                return url;
            }
        }
        return addQueryParamToUrl(url, name, value);
    }

    /** The URL with the parameter set to the value (replacing an existing one). */
    public static String addOrUpdateQueryParamInUrl(String url, String name, String value) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String existing : uri.getQueryParameterNames()) {
            if (!existing.equalsIgnoreCase(name)) {
                for (String v : uri.getQueryParameters(existing)) {
                    builder.appendQueryParameter(existing, v);
                }
            }
        }
        return builder.appendQueryParameter(name, value).build().toString();
    }

    /** The URL with the app's current locale as the "lang" parameter. */
    public static String addLocaleQueryParamToUrl(Context context, String url) {
        IApplicationComponentAPI application = ComponentAPIProvider.getComponentAPIProvider()
                .get(ComponentAPIKey.Application, IApplicationComponentAPI.class);
        String code = application != null ? application.getCurrentLocale().getCode() : Locale.getDefault().toLanguageTag();
        return addOrUpdateQueryParamInUrl(url, "lang", code);
    }

    /**
     * The text with its characters percent-escaped (UTF-8), for WebView.loadData without an
     * encoding, which reads its data as URL-encoded (a '%' or '#' in the HTML would break it).
     */
    public static String safeEncode(String text) {
        return text == null ? "" : Uri.encode(text);
    }

    /** Asks the MyChart web pages of the URL's site for their mobile layout. */
    public static void setMobileOptimizedCookie(Uri uri) {
        if (uri == null || uri.getHost() == null) {
            return;
        }
        CookieManager.getInstance().setCookie(uri.getScheme() + "://" + uri.getHost(), MOBILE_OPTIMIZED_COOKIE);
    }

    public static boolean hasInternetConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null || manager.getActiveNetwork() == null) {
            return false;
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /** Opens the URL in the device's browser; false when no browser can. */
    public static boolean launchBrowser(Context context, String url) {
        if (url == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the URL in a browser tab in the app's colours (Custom Tabs when a browser offers them,
     * else the device's browser).
     */
    public static boolean launchInternalBrowser(Context context, String url, IPETheme theme) {
        if (url == null) {
            return false;
        }
        androidx.browser.customtabs.CustomTabsIntent.Builder builder = new androidx.browser.customtabs.CustomTabsIntent.Builder();
        if (theme != null) {
            builder.setDefaultColorSchemeParams(new androidx.browser.customtabs.CustomTabColorSchemeParams.Builder()
                    .setToolbarColor(theme.getBrandedColor(context, IPETheme.BrandedColor.BAR_TINT_COLOR)).build());
        }
        try {
            builder.build().launchUrl(context, Uri.parse(url));
            return true;
        } catch (ActivityNotFoundException e) {
            return launchBrowser(context, url);
        }
    }
}
