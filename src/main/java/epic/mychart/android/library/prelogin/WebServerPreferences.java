package epic.mychart.android.library.prelogin;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.utilities.PreferenceUtils;
import epic.mychart.android.library.utilities.TextUtil;

import java.util.List;

/**
 * Utility class for managing webserver preferences
 *
 */
public final class WebServerPreferences {
    private WebServerPreferences() {
    }

    // Preference Key-Value constants //
    private static final String PREF_WEBSERVERS = "Preference_Webservers", PREF_WEBSERVERS_DEFAULT = ""; // Webservers

    /**
     * Gets a list of saved orgIds for the user from the server preference.
     */
    public static List<String> getPreferredOrgIds() {
        // Org ids are stored with a '^' after each one, e.g. "A^B^", so parsing yields each id in
        // insertion order.
        return StringUtils.parseDelimited(getPreferredServersPref(), '^');
    }

    /**
     * Method to add a webserver to the user's preferences.
     */
    public static void addPreferredServer(WebServer webServer) {
        if (webServer != null) {
            addPreferredOrgId(webServer.getOrgId());
        }
    }

    /**
     * Method to add an ID to save a webserver to the user's preferences.
     *
     * @param orgId ID of the webserver to add to preferences
     */
    public static void addPreferredOrgId(String orgId) {
        if (TextUtil.isNullOrEmpty(orgId)) {
            return;
        }

        String servers = getPreferredServersPref();
        // The id is appended only if it is not already stored. The preference is still rewritten
        // and listeners notified when nothing changed.
        if (!StringUtils.contains(servers, "\\^", orgId, true)) {
            servers += orgId + "^";
        }

        PreferenceUtils.putString(PREF_WEBSERVERS, servers);
        notifyPreferredServersChanged();
    }

    /**
     * Replaces the whole stored list and keeps the given order. A null element throws.
     */
    public static void savePreferredServers(List<WebServer> preferredServers) {
        StringBuilder sb = new StringBuilder();
        for (WebServer preferredServer : preferredServers) {
            sb.append(preferredServer.getOrgId());
            sb.append('^');
        }
        String preferenceValue = sb.toString();
        PreferenceUtils.putString(PREF_WEBSERVERS, preferenceValue);
        notifyPreferredServersChanged();
    }

    public static String getPreferredServersPref() {
        return PreferenceUtils.getString(PREF_WEBSERVERS, PREF_WEBSERVERS_DEFAULT);
    }

    private static void notifyPreferredServersChanged() {
        // Only notified when the MyChartRef component is registered.
        IMyChartRefComponentAPI api = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
        if (api != null) {
            api.handlePreferredOrganizationsChanged();
        }
    }
}
