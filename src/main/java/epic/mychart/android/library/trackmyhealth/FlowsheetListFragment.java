/*
 * Shows the patient's flowsheets as a list, or hands the only active flowsheet straight to the
 * host listener, after checking health-data links when the HEALTH_LINKS feature is on. onCreate
 * picks the external source and a sync helper. onViewCreated loads the flowsheets, splits them
 * into active and completed, and then either fetches account info or finishes at once.
 * Account-info callbacks meet in updateConnectionState, which waits until every requested load has
 * returned and then prompts for new rows, offers a relink dialog or launches Health Connect
 * onboarding. Results from Health Links (request 1) and onboarding (request 9791) come back
 * through onActivityResult, and needsReload carries the relink answer into the listener call or a
 * Health Links launch.
 */
package epic.mychart.android.library.trackmyhealth;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.health.connect.client.PermissionController;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.ui.buttons.CoreButton;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.dialogs.DialogUtil;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.general.DeepLink;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.healthlinks.ExternalAccountInfo;
import epic.mychart.android.library.healthlinks.FlowsheetExternalAccounts;
import epic.mychart.android.library.healthlinks.GoogleFitSyncScheduler;
import epic.mychart.android.library.healthlinks.HealthConnectUtils;
import epic.mychart.android.library.healthlinks.HealthLinksActivity;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment to display a list flowsheets available for a user. Alternatively, automatically passes the flowsheet through to the
 * listener in the case that only a single flowsheet is available.
 */
public class FlowsheetListFragment extends MyChartFragment {
    /**
     * Filled by onFlowsheetsLoaded from isActive() and cleared before each fill, so a repeated
     * load does not duplicate entries; createAdapter and the single-flowsheet paths read both
     * lists.
     */
    public final List<Flowsheet> activeFlowsheets = new ArrayList<>();
    public final List<Flowsheet> completedFlowsheets = new ArrayList<>();
    public FlowsheetSelectedListener listener;
    public FlowsheetReadingExternalSource externalSource;
    /**
     * True once account info for externalSource exists, either cached at onCreate or after
     * loadListener.onLoaded; updateConnectionState does nothing until it is set.
     */
    public boolean loaded = false;
    /**
     * Starts true so a single account load can proceed alone; loadAccountInfo clears it only when
     * it also requests Health Connect info, and healthConnectListener sets it back, so
     * updateConnectionState goes on only after both callbacks, in either order.
     */
    public boolean pendingCheck = true;
    /**
     * Set by the relink dialog (accept true, decline false) and passed to the listener or used to
     * open Health Links; launchHealthLinks resets it.
     */
    public boolean needsReload;
    /**
     * True only with one active flowsheet, no completed ones and a listener; then no adapter is
     * built and the finishing paths call the listener with activeFlowsheets.get(0).
     */
    public boolean singleFlowsheet;
    public GoogleFitSyncScheduler accountHelper;
    /**
     * Registered in onCreate because the Activity Result API requires registration during
     * initialization; permission results go to accountHelper's callback.
     */
    public ActivityResultLauncher permissionLauncher;

    // Views
    public TextView emptyTextView;
    public View loadingView;
    public RecyclerView recyclerView;
    public CoreButton manageButton;

    /**
     * Callback for the main source's account info. Success marks loaded and continues in
     * updateConnectionState; failure skips the connection checks and directly shows the list,
     * without a manage button, or forwards the single flowsheet.
     */
    public FlowsheetExternalAccounts.ExternalAccountInfoCallback loadListener = new FlowsheetExternalAccounts.ExternalAccountInfoCallback() {
        @Override
        public void onLoaded() {
            loaded = true;
            updateConnectionState();
        }

        @Override
        public void onError(ServiceError error) {
            if (singleFlowsheet) {
                listener.onFlowsheetSelected(activeFlowsheets.get(0), needsReload);
            } else {
                loadingView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Callback for the extra Health Connect load issued when the main source is Google Fit; it
     * restores pendingCheck so the deferred check can run.
     */
    public FlowsheetExternalAccounts.ExternalAccountInfoCallback healthConnectListener = new FlowsheetExternalAccounts.ExternalAccountInfoCallback() {
        @Override
        public void onLoaded() {
            pendingCheck = true;
            updateConnectionState();
        }

        @Override
        public void onError(ServiceError error) {
            // Treat an error as if the connection is simply disabled
            onLoaded();
        }
    };

    public FlowsheetListFragment() {
    }

    public static FlowsheetListFragment newInstance() {
        return new FlowsheetListFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        if (activity == null) return;
        ExternalAccountInfo info;
        // Request 1 returns from Health Links (launchHealthLinks); 9791 returns from Health
        // Connect onboarding started in updateConnectionState.
        switch (requestCode) {
            case 1:
                info = ExternalAccountInfo.getInstanceForSource(externalSource);
                if (info == null) {
                    return;
                }
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList newConnections = data.getParcelableArrayListExtra("epic.mychart.android.library.healthlinks.HealthLinksFragment#KEY_OTHER_CONNECTIONS");
                    if (newConnections != null) {
                        info.setLinkedDevices(newConnections);
                    }
                    // The status is three-way: 0 leaves the link untouched, a positive value marks
                    // it linked and enabled, a negative one unlinked and disabled; for example -1
                    // gives setLinked(false) and setEnabled(false).
                    int status = data.getIntExtra("epic.mychart.android.library.healthlinks.HealthLinksFragment#KEY_CONNECTION_STATUS", 0);
                    if (status != 0) {
                        info.getLinkInformation().setLinked(status > 0);
                        info.getLinkInformation().setEnabled(status > 0);
                    }
                    // launchHealthLinks cleared needsReload before starting, so this call does not
                    // reopen Health Links; in single mode it forwards the flowsheet to the
                    // listener.
                    showFlowsheetList();
                    if (data.getBooleanExtra("epic.mychart.android.library.healthlinks.HealthLinksFragment#KEY_RELOAD_READINGS", false)) {
                        // Drops cached readings when Health Links asks for a reload.
                        EpisodeReadingCache.clearAll();
                    }
                }
                break;
            case 9791:
                if (resultCode == Activity.RESULT_OK) {
                    // Accepted onboarding switches this fragment to Health Connect, so later
                    // Health Links results update the Health Connect account info.
                    externalSource = FlowsheetReadingExternalSource.HEALTH_CONNECT;
                    launchHealthLinks(HealthLinksActivity.SourceWorkflow.HEALTH_CONNECT_ONBOARDING);
                } else {
                    // Declined or cancelled onboarding falls back to the relink check for the
                    // current source.
                    promptRelink(activity);
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host implements the interface; without it
        // singleFlowsheet stays false and the list is shown.
        if (context instanceof FlowsheetSelectedListener) {
            listener = (FlowsheetSelectedListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        if (context == null) return;
        // The helper must exist before its permission callback is registered and before
        // resolveExternalSource reads it.
        accountHelper = new GoogleFitSyncScheduler(context);
        permissionLauncher = registerForActivityResult(PermissionController.createRequestPermissionResultContract(), accountHelper.permissionsResultCallback);
        externalSource = HealthConnectUtils.resolveExternalSource(context, accountHelper);
        // A cached info instance means account data was fetched earlier, so loadAccountInfo will
        // not fetch it again.
        loaded = ExternalAccountInfo.getInstanceForSource(externalSource) != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.wp_tmh_flowsheet_list_fragment, container, false);

        loadingView = view.findViewById(R.id.wp_flowsheet_list_Loading);
        recyclerView = (RecyclerView)view.findViewById(R.id.wp_general_fragment_container);
        emptyTextView = (TextView) view.findViewById(R.id.wp_flowsheet_list_empty);
        manageButton = view.findViewById(R.id.wp_manage_connections);

        // A null theme leaves the layout's own background.
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            view.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Flowsheets are requested each time the view is created; each callback decides what
        // replaces the loading view.
        TrackMyHealthWebService.loadFlowsheets(new TrackMyHealthWebService.FlowsheetsCallback() {
            @Override
            public void onFlowsheetsLoaded(List<Flowsheet> flowsheets) {
                activeFlowsheets.clear();
                completedFlowsheets.clear();
                for (Flowsheet flowsheet : flowsheets) {
                    if (flowsheet.isActive()) {
                        activeFlowsheets.add(flowsheet);
                    } else {
                        completedFlowsheets.add(flowsheet);
                    }
                }

                // if there is only a single active flowsheet and no completed flowsheets, let
                // the activity know to automatically ask for the flowsheet details
                if (activeFlowsheets.size() == 1 && completedFlowsheets.isEmpty() && listener != null) {
                    singleFlowsheet = true;
                } else {
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerView.setAdapter(createAdapter());
                    singleFlowsheet = false;
                }

                // Three ways on: fetch account info first and continue in updateConnectionState;
                // reuse cached info that allows linking and go straight to the list with its
                // manage button; or skip Health Links entirely.
                if (BaseFeatureType.HEALTH_LINKS.isFeatureEnabled() && !loaded) {
                    loadAccountInfo();
                } else if (BaseFeatureType.HEALTH_LINKS.isFeatureEnabled() && ExternalAccountInfo.getInstanceForSource(externalSource).isLinkingAllowed()) {
                    // Account info loaded before (an earlier visit): the list shows with its manage button.
                    showFlowsheetList();
                } else if (singleFlowsheet) {
                    // Single mode without Health Links forwards at once with the current
                    // needsReload.
                    listener.onFlowsheetSelected(activeFlowsheets.get(0), needsReload);
                } else {
                    // turn off the loading indicator and make the RecyclerView visible
                    loadingView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onEmpty() {
                // An empty result shows only the message; no adapter is set and the listener is
                // not called.
                loadingView.setVisibility(View.GONE);
                emptyTextView.setText(R.string.wp_flowsheet_list_empty);
                emptyTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(ServiceError serviceError) {
                // Errors go to MyChartFragment's onWebServiceTaskFailed after the loading view is
                // hidden.
                loadingView.setVisibility(View.GONE);
                onWebServiceTaskFailed(serviceError, true);
            }
        }
        );
    }

    /**
     * Fetches the main source's info keyed by the helper's linked id; when that source is Google
     * Fit and Health Connect is enabled, it also fetches Health Connect info so
     * updateConnectionState can decide on Health Connect onboarding.
     */
    private void loadAccountInfo() {
        if (loaded) {
            return;
        }
        FlowsheetExternalAccounts.loadExternalAccountInfo(accountHelper.getLinkedId(), externalSource, loadListener);
        if (externalSource == FlowsheetReadingExternalSource.GOOGLE_FIT && HealthConnectUtils.isHealthConnectEnabled(getContext())) {
            // Cleared before the second request so whichever callback arrives first waits for the
            // other.
            pendingCheck = false;
            FlowsheetExternalAccounts.loadExternalAccountInfo("", FlowsheetReadingExternalSource.HEALTH_CONNECT, healthConnectListener);
        }
    }

    /**
     * Builds one flat list of section headers and flowsheets. The Active header appears only when
     * both groups are non-empty, the Completed header whenever completed flowsheets exist: 2
     * active and 0 completed give 2 items, 0 and 3 give 4, 1 and 1 give Active header, a,
     * Completed header, c.
     */
    public final RecyclerView.Adapter createAdapter() {
        boolean addHeaders = !activeFlowsheets.isEmpty() && !completedFlowsheets.isEmpty();

        List<Flowsheet> data = new ArrayList<>();
        if (addHeaders) {
            data.add(new FlowsheetSectionHeader(getString(R.string.wp_flowsheet_active)));
        }
        data.addAll(activeFlowsheets);

        if (!this.completedFlowsheets.isEmpty()) {
            data.add(new FlowsheetSectionHeader(getString(R.string.wp_flowsheet_completed)));
            data.addAll(completedFlowsheets);
        }

        return new FlowsheetListAdapter(data);
    }

    /**
     * Calls the helper's removeLinkedDevice and promptForNewRows, the latter with
     * permissionLauncher, then picks the next step. Health Connect goes to the relink prompt;
     * Google Fit goes to Health Connect onboarding only when this account is linked or synced and
     * Health Connect info allows it, otherwise to the relink prompt. If linking is not allowed,
     * the list is shown without a manage button.
     */
    private void updateConnectionState() {
        if (!loaded || !pendingCheck) {
            // We need to wait for the first callback to finish before processing the second
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            // We have no way to prompt for a result, so there is no point in continuing
            return;
        }
        ExternalAccountInfo info = ExternalAccountInfo.getInstanceForSource(externalSource);
        if (info == null) {
            return;
        }

        accountHelper.removeLinkedDevice(info);
        accountHelper.promptForNewRows(info, this, permissionLauncher);
        if (info.isLinkingAllowed()) {
            if (externalSource != FlowsheetReadingExternalSource.GOOGLE_FIT) {
                // Nothing to do for Health Connect
                promptRelink(activity);
                return;
            }
            // Google Fit that is neither linked to this account nor synced goes to promptRelink,
            // which then just shows the list because isSyncedFor is false there too.
            if (!accountHelper.isLinkedToCurrentAccount() && !accountHelper.isSyncedFor(externalSource)) {
                // We don't need to potentially launch other onboarding
                promptRelink(activity);
                return;
            }

            ExternalAccountInfo hc_info = ExternalAccountInfo.getInstanceForSource(FlowsheetReadingExternalSource.HEALTH_CONNECT);

            // Onboarding is offered only when Health Connect info loaded, allows linking and
            // shouldShowOnboarding agrees; otherwise the Google Fit relink check applies.
            if (hc_info == null || !hc_info.isLinkingAllowed() || !HealthConnectUtils.shouldShowOnboarding(activity)) {
                // Nothing else we need to do
                promptRelink(activity);
                return;
            }
            // If we are allowed to fall back to Health Connect then launch the onboarding process
            DeepLink deepLink = DeepLinkManager.createDeepLink(
                    "epichttp://",
                    DeepLinkFeatureIdentifier.HEALTH_CONNECT_ONBOARDING,
                    null);
            // The result comes back to onActivityResult as request 9791.
            DeepLinkManager.executeDeepLinkWithFragment(requireContext(), deepLink, 9791, this);
        } else {
            // Linking not allowed: no relink prompt and no manage button.
            if (singleFlowsheet) {
                listener.onFlowsheetSelected(activeFlowsheets.get(0), needsReload);
            } else {
                // turn off the loading indicator and make the RecyclerView visible
                loadingView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Without a sync record for the source there is nothing to relink, so the list shows directly.
     * Otherwise a dialog asks to relink: accept sets needsReload, decline clears it and removes
     * the stored linked-user preference for the source, and only dismissal continues to
     * showFlowsheetList, which then reads the flag set by either button.
     */
    private void promptRelink(Activity activity) {
        if (!accountHelper.isSyncedFor(externalSource)) {
            showFlowsheetList();
            return;
        }

        TrackMyHealthUtils.showRelinkDialog(activity, externalSource, new DialogUtil.DialogButtonListener() {
            @Override
            public void onDecline(DialogInterface dialog, int which) {
                needsReload = false;
                PreferenceUtils.remove(TrackMyHealthUtils.getLinkedUserKey(externalSource));
            }

            @Override
            public void onAccept(DialogInterface dialog, int which) {
                needsReload = true;
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                showFlowsheetList();
            }
        });
    }

    /**
     * Single mode forwards the flowsheet with needsReload. List mode reveals the list and sets up
     * the manage button, and if the relink was accepted it opens Health Links in the
     * JOB_SCHEDULER_DISCONNECT workflow.
     */
    private void showFlowsheetList() {
        if (singleFlowsheet) {
            listener.onFlowsheetSelected(activeFlowsheets.get(0), needsReload);
        } else {
            // turn off the loading indicator and make the RecyclerView visible
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            setupManageButton();
            if (needsReload) {
                launchHealthLinks(HealthLinksActivity.SourceWorkflow.JOB_SCHEDULER_DISCONNECT);
            }
        }
    }

    private void setupManageButton() {
        // Hidden while its text and the list padding change, then shown again at the end.
        manageButton.setVisibility(View.GONE);
        String text = TrackMyHealthUtils.getHealthLinksButtonText(getContext(), accountHelper.isLinkedToCurrentAccount());
        manageButton.setText(text);
        // Bottom padding keeps the last rows reachable above the button.
        int padding = getResources().getDimensionPixelSize(R.dimen.wp_room_for_bottom_button);
        recyclerView.setPadding(0, 0, 0, padding);

        manageButton.setOnClickListener(this::onManageClicked);
        manageButton.setRecyclerView(recyclerView);
        manageButton.setVisibility(View.VISIBLE);
    }

    private void onManageClicked(View v) {
        launchHealthLinks(HealthLinksActivity.SourceWorkflow.OTHER);
    }

    private void launchHealthLinks(HealthLinksActivity.SourceWorkflow workflow) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sourceWorkflow", workflow.getValue());
        String url = DeepLinkManager.buildUrl(
                "epichttp://",
                DeepLinkFeatureIdentifier.HEALTH_LINKS,
                params);
        Intent intent = DeepLinkManager.createIntentFromUrl(url, getContext());
        // Clear the pending reload flag
        needsReload = false;
        // Request code 1 is handled by the first case in onActivityResult.
        startActivityForResult(intent, 1);
    }

    /**
     * Host activities implement this to receive the chosen flowsheet; reloadData is needsReload at
     * the time of the call.
     */
    public interface FlowsheetSelectedListener {
        void onFlowsheetSelected(Flowsheet flowsheet, boolean reloadData);
    }
}
