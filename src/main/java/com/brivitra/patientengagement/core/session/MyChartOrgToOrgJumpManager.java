package com.brivitra.patientengagement.core.session;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.mychartweb.GetLoginTokenResponse;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.function.Consumer;

/**
 * Jumps from one organisation's MyChart to another's. A token-login link for the other organisation
 * (epichttp://tokenlogin?oauthtoken=...&amp;orgid=...) is recorded with {@link #setJumpUri(String)} when it
 * arrives (from a deep link, the welcome wizard); when a web view then leaves for that organisation, the
 * recorded link is run through the deep-link component instead of opening the browser.
 */
public final class MyChartOrgToOrgJumpManager {

    @Nullable
    private static String jumpUri;

    private MyChartOrgToOrgJumpManager() {
    }

    /** Records the token-login link of the next organisation jump (null clears it). */
    public static synchronized void setJumpUri(@Nullable String uri) {
        jumpUri = StringUtils.isNullOrWhiteSpace(uri) ? null : uri;
    }

    /** The recorded link, or null. */
    @Nullable
    public static synchronized String getJumpUri() {
        return jumpUri;
    }

    /** Takes the recorded link (it is cleared), or null. */
    @Nullable
    public static synchronized String consumeJumpUri() {
        String uri = jumpUri;
        jumpUri = null;
        return uri;
    }

    /**
     * Tries to jump to the organisation the login-token response is for. The listener hears true when the
     * jump was started (the recorded token-login link matched the organisation and was run), false when
     * there is nothing to jump with: no response, the user's own organisation, or no recorded link for it.
     */
    public static void tryToJumpToRemoteOrg(@NonNull Context context, @Nullable GetLoginTokenResponse response,
                                            @Nullable MyChartWebArgs args, @NonNull Consumer<Boolean> listener) {
        PEOrganizationInfo organization = response != null ? response.getOrganizationInfo() : null;
        if (organization == null && args != null) {
            organization = args.getOrganization();
        }
        String uri = getJumpUri();
        if (organization == null || !organization.isExternal() || StringUtils.isNullOrWhiteSpace(organization.getOrganizationID())
                || uri == null || !organization.getOrganizationID().equalsIgnoreCase(Uri.parse(uri).getQueryParameter("orgid"))) {
            listener.accept(false);
            return;
        }
        IDeepLinkComponentAPI deepLinkComponentAPI = ComponentAPIProvider.getComponentAPIProvider()
                .get(ComponentAPIKey.DeepLinkManager, IDeepLinkComponentAPI.class);
        if (deepLinkComponentAPI == null) {
            listener.accept(false);
            return;
        }
        consumeJumpUri();
        listener.accept(deepLinkComponentAPI.execute(context, uri));
    }
}
