package com.brivitra.patientengagement.core.mychartweb;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI;
import com.brivitra.patientengagement.core.deeplink.IDeepLink;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;

import java.util.List;

/**
 * Customises one {@link MyChartWebViewFragment}: the fragment forwards its life-cycle and page events
 * here. The base class gives the default behaviour (show/hide the fragment's loading view, open deep
 * links through the deep-link component, close on errors); subclasses override what they need.
 * <p>
 * The fragment re-creates its manager from the class and {@link #getArgs()}, so subclasses need a
 * public no-argument constructor and must keep their state in the args bundle.
 */
public class MyChartWebViewFragmentManager {

    @NonNull
    protected Bundle args = new Bundle();

    public MyChartWebViewFragmentManager() {
    }

    //region State

    @NonNull
    public Bundle getArgs() {
        return args;
    }

    public void setArgs(@Nullable Bundle args) {
        this.args = args != null ? args : new Bundle();
    }

    //endregion

    //region Life cycle

    public void onCreateView(@NonNull MyChartWebViewFragment fragment) {
    }

    public void onResume(@NonNull MyChartWebViewFragment fragment) {
    }

    public void onPause(@NonNull MyChartWebViewFragment fragment) {
    }

    public void onDetach(@NonNull MyChartWebViewFragment fragment) {
    }

    /**
     * Called before the fragment logs out of the site and closes; the listener must be called for
     * the close to go on.
     */
    public void onWebViewWillClose(@NonNull MyChartWebViewFragment fragment, @Nullable MyChartWebViewFragment.OnAsyncActionCompleteListener<Void> listener) {
        if (listener != null) {
            listener.onActionComplete(null);
        }
    }

    /** The session was ended from outside (forced logout): the web view closes. */
    public void onForcedLogout(@NonNull MyChartWebViewFragment fragment) {
        fragment.logoutAndClose();
    }

    public void onBackNavigationStarted(@NonNull MyChartWebViewFragment fragment) {
    }

    //endregion

    //region Loading and errors

    public void showLoadingView(@NonNull MyChartWebViewFragment fragment) {
        fragment.showLoadingView();
    }

    public void hideLoadingView(@NonNull MyChartWebViewFragment fragment) {
        fragment.hideLoadingView();
    }

    public void onPageStarted(@NonNull MyChartWebViewFragment fragment, String url) {
    }

    public void onPageFinished(@NonNull MyChartWebViewFragment fragment) {
        fragment.hideLoadingView();
    }

    /** The site could not be shown (no login, server error): the user is told and the view closes. */
    public void onMyChartError(@NonNull MyChartWebViewFragment fragment) {
        fragment.hideLoadingView();
        Context context = fragment.getContext();
        if (context != null) {
            Toast.makeText(context, R.string.wp_generic_servererror, Toast.LENGTH_LONG).show();
        }
        fragment.logoutAndClose();
    }

    /** The page could not be reached (network): the user is told and the view closes. */
    public void onHttpError(@NonNull MyChartWebViewFragment fragment) {
        fragment.hideLoadingView();
        Context context = fragment.getContext();
        if (context != null) {
            Toast.makeText(context, R.string.wp_generic_networkerror, Toast.LENGTH_LONG).show();
        }
        fragment.logoutAndClose();
    }

    /** Called when the direct URL could not be used and the fragment asks for a login token instead. */
    public void onFallbackToJumpToken(@NonNull MyChartWebViewFragment fragment) {
    }

    /** Whether HTTP error statuses of the page are reported as errors (true) or left to the page. */
    public boolean shouldOverrideHttpErrorWithStatusCode() {
        return false;
    }

    //endregion

    //region Navigation

    /** Whether the web view may navigate to the given URL at all. */
    public boolean shouldAllowNavigation(@Nullable Uri url) {
        return true;
    }

    /**
     * Lets the manager take over an allowed page load; true means the manager handled it and the web
     * view does not load it.
     */
    public boolean shouldOverrideAllowedPageLoad(@NonNull MyChartWebViewFragment fragment, @Nullable Uri url, boolean isRedirect) {
        return false;
    }

    /** An epichttp:// link from the page: opened through the deep-link component. */
    public void onEpicHttpRequest(@NonNull MyChartWebViewFragment fragment, @NonNull IDeepLink deepLink, @Nullable PEOrganizationInfo organization) {
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        IDeepLinkComponentAPI deepLinkComponentAPI = ComponentAPIProvider.getComponentAPIProvider()
                .get(ComponentAPIKey.DeepLinkManager, IDeepLinkComponentAPI.class);
        if (deepLinkComponentAPI != null) {
            deepLinkComponentAPI.execute(context, deepLink);
        }
    }

    public boolean allowLaunchOutsideApp() {
        return true;
    }

    public boolean allowPopupInterruption() {
        return true;
    }

    public boolean launchesH2GContextLocally() {
        return false;
    }

    public boolean supportsH2GLaunchContext() {
        return true;
    }

    public boolean shouldSuppressOnboarding() {
        return false;
    }

    //endregion

    //region View

    public boolean shouldObserveRefreshBroadcast() {
        return true;
    }

    public boolean shouldDisableLayoutTransitions() {
        return false;
    }

    //endregion

    //region Page integration

    public void onEpicPxMobileIntegrationReady() {
    }

    public void focusSearchBarInput() {
    }

    public void setSearchBarInputValue(String value) {
    }

    public void onWebViewStateChanged(@NonNull MyChartWebViewFragment fragment, @Nullable String state) {
    }

    //endregion

    //region Broadcasts

    /** Local broadcast actions the fragment registers for while it is attached; null or empty for none. */
    @Nullable
    public List<String> getBroadcastActionsToReceive() {
        return null;
    }

    public void onBroadcastReceived(@NonNull MyChartWebViewFragment fragment, @Nullable String action) {
    }

    //endregion

    /**
     * Where a MyChart web workflow stands, as a workflow page reports it in its URL's
     * "workflowstep" query parameter (case-insensitive; absent or unknown is NONE).
     */
    public enum MyChartWebWorkflowStep {
        NONE,
        CONTINUE,
        COMPLETE,
        COMPLETE_AND_CLOSE;

        @NonNull
        public static MyChartWebWorkflowStep fromUrl(@Nullable Uri url) {
            String step = url == null || !url.isHierarchical() ? null : url.getQueryParameter("workflowstep");
            if (step != null) {
                String normalized = step.trim().replace("-", "_").toUpperCase(java.util.Locale.US);
                for (MyChartWebWorkflowStep value : values()) {
                    if (value.name().equals(normalized)) {
                        return value;
                    }
                }
            }
            return NONE;
        }
    }
}
