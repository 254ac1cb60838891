/*
 * Lets the signed-in person link Google Fit or Health Connect to their server account, choose
 * which flowsheet rows sync, sync now and unlink devices. onCreate reads credentials and saved
 * state and loads account info. The load listeners call checkPostLinkState, which goes through
 * promptRelinkIfNeeded to setUpLinks, where the requested workflow starts linking. Google sign-in
 * with a token exchange, or Health Connect permission requests, end in applySource, which links or
 * unlinks on the server and schedules the background job. enabledTypes and disabledTypes hold the
 * shared row state, saveSyncSettings reschedules after each change, and resultIntent collects
 * results for the caller.
 */
package epic.mychart.android.library.healthlinks;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.health.connect.client.HealthConnectClient;
import androidx.health.connect.client.PermissionController;
import androidx.health.connect.client.permission.HealthPermission;

import com.brivitra.patientengagement.authentication.login.models.MyChartPerson;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier;
import com.brivitra.patientengagement.core.permissions.IOnProminentDisclosuresCompleted;
import com.brivitra.patientengagement.core.permissions.PermissionProminentDisclosure;
import com.brivitra.patientengagement.core.permissions.PermissionUtil;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.ui.buttons.CoreButton;
import com.brivitra.patientengagement.core.ui.buttons.CoreButtonSet;
import com.brivitra.patientengagement.core.utilities.AuditUtil;
import com.brivitra.patientengagement.core.utilities.LocaleUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.dialogs.DialogUtil;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.general.AuditEvent;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.general.DeepLink;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.trackmyhealth.FlowsheetReadingExternalSource;
import epic.mychart.android.library.trackmyhealth.TrackMyHealthUtils;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.DeviceStorage;
import epic.mychart.android.library.utilities.DeviceUtils;
import epic.mychart.android.library.utilities.PreferenceUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import kotlin.reflect.KClass;

/**
 * A fragment responsible for linking/revoking a Google account to sync health data with MyChart.
 */
public class HealthLinksFragment extends MyChartFragment {

    /**
     * Chooses the message that showPostLinkingAlert shows once linking completes.
     * updateWorkflowAlert sets it after a link, and showPostLinkingAlert puts it back to NONE
     * after use, so each queued alert shows at most once.
     */
    public enum PostLinkingAlertType {
        NONE,
        FIRST_LINK,
        HEALTH_CONNECT_ONBOARDING
    }

    /**
     * Request codes that onActivityResult uses to tell apart the results of sign-in, the Health
     * Connect install page, Health Connect settings and onboarding. They must stay distinct from
     * each other, or one result would be handled as another.
     */
    private static final int REQUEST_TYPE_SIGNIN = 1979;
    private static final int REQUEST_TYPE_INSTALL = 2023;
    private static final int REQUEST_TYPE_HC_SETTINGS = 7783;
    private static final int REQUEST_TYPE_ONBOARDING = 9791;
    /**
     * Mirrors the wifi-only switch. It starts from prefs in onCreate, is flipped by
     * onDataSwitchClick, and goes into the sync job params as 1 or 0 and into each manual upload.
     */
    public boolean wifiOnly;

    /**
     * The service we use to revoke access to Google Fit and disconnect.
     */
    public GoogleSignInClient googleSignInClient;
    /**
     * Created lazily by requestReadPermissions. It stays null if getOrCreate throws, and
     * showBackgroundAccessDisclosure passes the field on as it is.
     */
    public HealthConnectClient healthConnectClient;

    /**
     * syncSourceName, refreshToken, linkCode and syncTimestamp hold the data of the current Google
     * link. clearLinkData resets all four to empty or zero after a revoke.
     */
    public String syncSourceName = "";
    /**
     * Filled by the token exchange in applyGoogleAccount, or read from prefs when it is blank
     * before a sync or a reschedule. Health Connect never uses it, and buildSyncParams leaves it
     * out for that source.
     */
    public String refreshToken = "";
    public String linkCode = "";
    public long syncTimestamp = 0;
    /**
     * Server ID of this link. While it is null or blank, applySource links again on the server;
     * several methods fall back to prefs.getLinkedId() when it is blank.
     */
    public String linkedId;
    /**
     * Google client credentials read in onCreate. They feed the sign-in options, the auth code
     * exchange, the Google Fit sync and the job params.
     */
    public String clientId = "";
    public String clientSecret = "";
    public String orgId = "";
    public String accountId = "";
    /**
     * Persistent link, row and schedule state. It is created in onCreate only when a context
     * exists, so every method that reads it relies on onCreate having run with one.
     */
    public GoogleFitSyncScheduler prefs;
    /**
     * The task chosen by the launching arguments. The one-shot branches of setUpLinks put it back
     * to OTHER so they run once, and updateWorkflowAlert ends the onboarding workflow.
     */
    public HealthLinksActivity.SourceWorkflow workflow = HealthLinksActivity.SourceWorkflow.OTHER;
    public PostLinkingAlertType postLinkingAlert = PostLinkingAlertType.NONE;
    /**
     * Whether the screen shows the linked state. updateConnectedButtons sets it on every call, and
     * it decides whether the sync menu item is added and whether the help text shows.
     */
    public boolean hasLinkedSource = false;

    // Views
    public View loadingView;
    public ProgressBar loadingProgress;
    public TextView loadingText;
    public View contentRoot;
    public TextView helpText;
    public View googleFitContainer;
    public CoreButton linkButton;
    public CoreButton launchButton;
    public CoreButton disconnectButton;
    public CoreButtonSet connectedButtons;
    public ImageView deviceImage;
    public ImageView arrowImage;
    public TextView syncSourceText;
    public View dataSwitchRoot;
    public SwitchCompat dataSwitch;
    public LinearLayout onboardingBanner;
    public LinearLayout availableRowsRoot;
    public TextView availableRowsHeader;
    public LinearLayout availableRows;
    public TextView checkPermissionsText;
    public TextView lastSyncText;
    public LinearLayout linkedDevicesRoot;
    public TextView linkedDevicesHeader;
    /**
     * Row views keyed by row type ID, rebuilt by buildDataTypeRows. Every shown row gets a
     * subtitle entry, but only Google Fit rows get a switch entry.
     */
    public final Map<Integer, TextView> rowSubtitles = new HashMap<>();
    public final Map<Integer, SwitchCompat> rowSwitches = new HashMap<>();

    /**
     * allDataTypes holds the rows the server allows. enabledTypes and disabledTypes split them by
     * the user's choices and the granted permissions, and a row may be in neither, which
     * requestReadPermissions treats as not yet asked.
     */
    public final Set<Integer> allDataTypes = new HashSet<>();
    public final Set<Integer> enabledTypes = new HashSet<>();
    public final Set<Integer> disabledTypes = new HashSet<>();
    /**
     * Google scopes seen at the last applyGoogleAccount, or captured just before a revoke, so the
     * next sign-in can tell which scopes are new.
     */
    public final Set<Scope> grantedScopes = new HashSet<>();

    /**
     * The source the screen works on. It is resolved in onCreate and changed only by
     * connectSourceFlow.
     */
    public FlowsheetReadingExternalSource externalSource;
    /**
     * Extras returned to the calling activity. setResult is called with this same intent after
     * each change, so the extras accumulate and the caller gets all of them.
     */
    public final Intent resultIntent = new Intent();

    /**
     * Both launchers use the same permission contract but route to different handlers: the first
     * to onPermissionsResult for read permissions, the second to onBackgroundPermissionResult.
     */
    public ActivityResultCallback<Set<String>> permissionCallback;
    public ActivityResultLauncher<Set<String>> permissionLauncher;
    public ActivityResultCallback<Set<String>> backgroundPermissionCallback;
    public ActivityResultLauncher<Set<String>> backgroundPermissionLauncher;

    /**
     * Set by overrideExistingConnection so that finishConnect starts a new link once the old
     * source is disconnected. While it is set, applySource leaves the buttons and source
     * untouched.
     */
    public boolean pendingAccountLink;
    /**
     * True once account info for the source is available. onCreate sets it from the cached
     * instance, and syncListener sets it when the server load finishes.
     */
    public boolean accountLinked = false;
    /**
     * Guards syncNow against a second run and switches the link container's spoken description to
     * the syncing text.
     */
    public boolean syncInProgress = false;
    /**
     * Set true after a new server link and false after any manual sync ends; read through
     * isSyncComplete.
     */
    public boolean syncComplete;
    /**
     * Kept false while the Health Connect info loads alongside Google Fit, so checkPostLinkState
     * waits for both listeners before it continues.
     */
    public boolean canPromptPermissions = true;

    /**
     * Creates and returns a new instance of this fragment for the specified health links workflow.
     * @param sourceWorkflow - the task that should be performed automatically when this fragment is created
     */
    public static HealthLinksFragment newInstance(HealthLinksActivity.SourceWorkflow sourceWorkflow) {
        // The workflow travels as its string value in the arguments and is parsed back in
        // onCreate, so it survives recreation of the fragment.
        HealthLinksFragment fragment = new HealthLinksFragment();
        Bundle args = new Bundle();
        args.putString("extras_health_links_source_workflow", sourceWorkflow.getValue());
        fragment.setArguments(args);
        return fragment;
    }

    public boolean isSyncComplete() {
        return syncComplete;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Launchers have to be registered before the fragment is started, which is why this runs
        // in onCreate rather than when permissions are first needed.
        ActivityResultContract<Set<String>, Set<String>> contract = PermissionController.createRequestPermissionResultContract();
        permissionCallback = (Set<String> granted) -> onPermissionsResult(granted);
        permissionLauncher = registerForActivityResult(contract, permissionCallback);
        backgroundPermissionCallback = (Set<String> granted) -> onBackgroundPermissionResult(granted);
        backgroundPermissionLauncher = registerForActivityResult(contract, backgroundPermissionCallback);

        // Without arguments the workflow stays OTHER.
        Bundle args = getArguments();
        if (args != null) {
            this.workflow = HealthLinksActivity.SourceWorkflow.getEnum(args.getString("extras_health_links_source_workflow"));
        }

        Context context = getContext();
        // Without a context nothing below runs, which leaves prefs, the credentials and
        // externalSource unset.
        if (context == null) return;

        clientId = FlowsheetExternalAccounts.getGoogleClientId(context);
        clientSecret = FlowsheetExternalAccounts.getGoogleClientSecret(context);
        orgId = CustomStrings.getOrgId();
        MyChartPerson person = SessionContext.getCurrentPerson();
        if (person != null) {
            this.accountId = person.getAccountId();
        }

        // Order matters: externalSource is resolved from prefs, then accountLinked from the cached
        // info for that source, before loadAccountInfo decides whether to ask the server.
        prefs = new GoogleFitSyncScheduler(context);
        wifiOnly = prefs.isWifiOnlySync();
        hasLinkedSource = prefs.isLinkedToCurrentAccount();
        externalSource = HealthConnectUtils.resolveExternalSource(context, prefs);
        accountLinked = ExternalAccountInfo.getInstanceForSource(externalSource) != null;
        // When the info was cached, loadAccountInfo returns at once and onViewCreated does the
        // setup; otherwise the listeners do it once the load finishes.
        loadAccountInfo();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view field; any method that touches these views must run after this.
        View linksView = (View) inflater.inflate(R.layout.wp_health_links, container, false /* attachToRoot */);
        loadingView = linksView.findViewById(R.id.wp_health_links_loading_view);
        loadingText = loadingView.findViewById(R.id.wp_loading_message);
        loadingProgress = loadingView.findViewById(R.id.Loading_Progress);
        contentRoot = (View) linksView.findViewById(R.id.wp_health_links_root);

        // Until the account info loads, only the loader shows; setUpLinks or showErrorState
        // replaces it later.
        if (!accountLinked) {
            showLoadingState();
        }

        googleFitContainer = (View) linksView.findViewById(R.id.wp_google_fit_connection_container);
        TextView googleFitText = googleFitContainer.findViewById(R.id.wp_google_fit_connection_text);
        googleFitText.setText(getString(R.string.wp_health_links_link_account_button, getString(R.string.wp_google_fit_name)));
        helpText = (TextView) linksView.findViewById(R.id.wp_health_links_help_text_view);
        linkButton = (CoreButton) linksView.findViewById(R.id.wp_link_health_connect_button);

        connectedButtons = (CoreButtonSet) linksView.findViewById(R.id.wp_health_links_connected_button_set);
        launchButton = (CoreButton) linksView.findViewById(R.id.wp_launch_health_connect_button);
        disconnectButton = (CoreButton) linksView.findViewById(R.id.wp_health_links_disconnect_button);

        deviceImage = (ImageView) linksView.findViewById(R.id.wp_health_links_device);
        arrowImage = (ImageView) linksView.findViewById(R.id.wp_google_mychart_connecting);
        syncSourceText = (TextView) linksView.findViewById(R.id.wp_health_data_sync_source);

        googleFitContainer.setOnClickListener(this::onGoogleFitContainerClick);
        linkButton.setOnClickListener(this::onLinkButtonClick);
        launchButton.setOnClickListener(this::onLaunchButtonClick);
        disconnectButton.setOnClickListener(this::onDisconnectButtonClick);
        // Mirrors the connecting arrow on both axes so it points the other way in right-to-left
        // layouts.
        if (LocaleUtil.isRightToLeft(getContext())) {
            arrowImage.setScaleX(-1);
            arrowImage.setScaleY(-1);
        }

        TextView nicknameText = (TextView) linksView.findViewById(R.id.wp_patient_nickname);
        MyChartPerson person = Optional.ofNullable(SessionContext.getCurrentPerson()).orElse(new SessionContext());
        nicknameText.setText(person.getNickname());

        dataSwitchRoot = linksView.findViewById(R.id.wp_data_switch_root);
        View dataSwitchContainer = linksView.findViewById(R.id.wp_data_switch_container);
        dataSwitch = linksView.findViewById(R.id.wp_data_switch);
        // The switch only displays the setting. Clicks land on its container, and
        // onDataSwitchClick flips the value by hand.
        dataSwitch.setChecked(wifiOnly);
        dataSwitchContainer.setOnClickListener(this::onDataSwitchClick);

        onboardingBanner = linksView.findViewById(R.id.wp_health_connect_onboarding_banner);
        CoreButton onboardingButton = linksView.findViewById(R.id.wp_health_links_launch_onboarding_button);
        onboardingButton.setOnClickListener(this::onOnboardingButtonClick);

        TextView onboardingTitle = linksView.findViewById(R.id.wp_health_connect_onboarding_banner_title);
        onboardingTitle.setText(getString(R.string.wp_health_connect_onboarding_banner_title, MyChartManager.getApplicationName(getContext())));

        availableRowsRoot = (LinearLayout) linksView.findViewById(R.id.wp_health_links_available_rows_root);
        availableRowsHeader = (TextView) linksView.findViewById(R.id.wp_health_links_available_rows_header);
        availableRows = (LinearLayout) linksView.findViewById(R.id.wp_health_links_available_rows);

        checkPermissionsText = linksView.findViewById(R.id.wp_health_links_check_permissions_help_text);
        String helpText = getString(R.string.wp_health_links_check_permissions_help_text, MyChartManager.getApplicationName(getContext()), getString(R.string.wp_health_connect_name));
        checkPermissionsText.setText(helpText);

        lastSyncText = linksView.findViewById(R.id.wp_health_links_last_sync);

        linkedDevicesRoot = linksView.findViewById(R.id.wp_health_links_linked_devices_root);
        linkedDevicesHeader = linksView.findViewById(R.id.wp_health_links_linked_devices_header);

        // Apply organization theme to all text elements
        IPETheme orgTheme = ContextProvider.getThemeForCurrentOrganization();
        // Without an organization theme the layout's own colors stay.
        if (orgTheme != null) {
            linksView.setBackgroundColor(orgTheme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
            availableRowsHeader.setTextColor(orgTheme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
            linkedDevicesHeader.setTextColor(orgTheme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
            onboardingBanner.setBackgroundColor(orgTheme.getBrandedColor(getContext(), IPETheme.BrandedColor.INFORMATIONAL_BACKGROUND_COLOR));
        }

        View linkContainer = linksView.findViewById(R.id.wp_health_links_link_container);
        // The link container is read as one node. Its description is computed each time the node
        // is built, so it follows syncInProgress and the current source name.
        linkContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        ViewCompat.setAccessibilityDelegate(linkContainer, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(@NonNull View host, @NonNull AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                Context context = getContext();
                if (context == null) return;

                // The context check above avoids building the text once the fragment is detached.
                if (syncInProgress) {
                    info.setContentDescription(getString(
                            R.string.wp_health_links_acc_healthapp_is_syncing,
                            MyChartManager.getApplicationName(context),
                            getSourceName()));
                    return;
                }

                info.setContentDescription(getString(
                        R.string.wp_health_links_acc_healthapp_sync,
                        MyChartManager.getApplicationName(context),
                        getSourceName()));
            }
        });
        return linksView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // If the info was cached in onCreate, setup runs now; otherwise syncListener reaches
        // setUpLinks later through checkPostLinkState.
        if (!accountLinked) {
            return;
        }
        setUpLinks();
    }

    /**
     * Sets up the rows, buttons and texts for the current source and runs the requested workflow.
     */
    private void setUpLinks() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        // Onboarding switches the source to Health Connect first, so every check below sees the
        // new source.
        if (workflow == HealthLinksActivity.SourceWorkflow.HEALTH_CONNECT_ONBOARDING) {
            connectSourceFlow(activity, FlowsheetReadingExternalSource.HEALTH_CONNECT);
        }

        // Read once here; the switch below branches on this value even where a branch changes
        // prefs.
        boolean isLinked = prefs.isLinkedToCurrentAccount();
        // SDK status 2: Health Connect needs a provider update
        Boolean enableHcInProgress = Boolean.valueOf(isHealthConnectSource() && (HealthConnectClient.getSdkStatus(activity) == 2));

        // Set up rows and client for initial checks.
        refreshRows(activity);
        // The sign-in client is built from allDataTypes, so the rows above must be loaded first.
        buildGoogleSignInClient(activity);
        buildLinkedDeviceRows(activity);
        updateSourceUi();
        // Buttons show linked when the source is linked or any workflow is running, unless Health
        // Connect needs a provider update. Example: NEW_PERMISSIONS_REQUIRED on an unlinked Google
        // Fit source still shows the linked buttons.
        updateConnectedButtons(activity, (isLinked || workflow != HealthLinksActivity.SourceWorkflow.OTHER) && !enableHcInProgress);
        updateHelpText();

        switch (workflow) {
            // Clears the saved owner key for this source and links again from scratch.
            case JOB_SCHEDULER_DISCONNECT:
                workflow = HealthLinksActivity.SourceWorkflow.OTHER;
                PreferenceUtils.remove(TrackMyHealthUtils.getLinkedUserKey(externalSource));
                startAccountLink(activity);
                break;
            // An existing link is disconnected and relinked through overrideExistingConnection;
            // otherwise the Google Fit linked-user key is cleared and linking starts. The workflow
            // stays HEALTH_CONNECT_ONBOARDING until updateWorkflowAlert ends it.
            case HEALTH_CONNECT_ONBOARDING:
                if (isLinked) {
                    overrideExistingConnection(activity);
                } else {
                    PreferenceUtils.remove("epic.mychart.android.library.trackmyhealth#KEY_GOOGLE_FIT_LINKED_USER");
                    startAccountLink(activity);
                }
                break;
            // revokeAccess does nothing for a source not linked to this account; otherwise
            // onRevokeComplete links again, asking for all scopes.
            case NEW_PERMISSIONS_REQUIRED:
                workflow = HealthLinksActivity.SourceWorkflow.OTHER;
                revokeAccess(activity);
                break;
            // Only a linked source relinks and then gets the background access disclosure.
            case REQUEST_BACKGROUND_ACCESS:
                workflow = HealthLinksActivity.SourceWorkflow.OTHER;
                if (isLinked) {
                    startAccountLink(activity);
                    showBackgroundAccessDisclosure();
                }
                break;
            // Any other workflow just restores an existing link.
            default:
                if (isLinked) {
                    startAccountLink(activity);
                }
        }
        // The content shows even while a dialog or sign-in started above is still pending.
        showContent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        if (requestCode == REQUEST_TYPE_SIGNIN) {
            // The task fails when sign-in was cancelled or went wrong, which onSignInResult
            // handles in its catch branch.
            onSignInResult(activity, GoogleSignIn.getSignedInAccountFromIntent(data));
        } else if (requestCode == REQUEST_TYPE_INSTALL) {
            // After the install page the buttons reset to unlinked with text for the new SDK
            // status, and permissions are asked only if Health Connect is now available.
            updateConnectedButtons(activity, false);
            if (HealthConnectUtils.getSdkStatus(activity) == HealthConnectUtils.HealthConnectSdkStatus.AVAILABLE) {
                requestReadPermissions();
            }
        } else if (requestCode == REQUEST_TYPE_HC_SETTINGS) {
            // Back from Health Connect settings, permissions are asked again for the rows that are
            // in neither set.
            requestReadPermissions();
        } else if (requestCode == REQUEST_TYPE_ONBOARDING) {
            // A finished onboarding restarts setup in the onboarding workflow; otherwise the
            // normal relink prompt runs.
            if (resultCode == Activity.RESULT_OK) {
                workflow = HealthLinksActivity.SourceWorkflow.HEALTH_CONNECT_ONBOARDING;
                setUpLinks();
            } else {
                promptRelinkIfNeeded(activity);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        // The sync item is added only for a linked source; the null check stops it from being
        // inflated twice when invalidateOptionsMenu rebuilds the menu.
        if (hasLinkedSource && menu.findItem(R.id.wp_health_links_sync_now) == null) {
            menuInflater.inflate(R.menu.wp_health_links_sync, menu);
        }
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        UiUtil.applyThemeToMenuItems(getContext(), menu, theme);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.wp_health_links_sync_now) {
            // false keeps the screen open, so the result is shown as a Snackbar or dialog.
            syncNow(false /* closeWhenDone */);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // region Control Flow Methods
    // Offers to relink a previously synced source before setting up the links
    private void promptRelinkIfNeeded(@NonNull Activity activity) {
        // For a source that synced before, the relink dialog decides: the first button clears the
        // saved owner key, the second queues JOB_SCHEDULER_DISCONNECT, and setUpLinks runs from
        // onDismiss.
        if(prefs.isSyncedFor(externalSource)) {
            TrackMyHealthUtils.showRelinkDialog(activity, externalSource, new DialogUtil.DialogButtonListener() {
                @Override
                public void onFirstButtonClick(DialogInterface dialog, int which) {
                    PreferenceUtils.remove(TrackMyHealthUtils.getLinkedUserKey(externalSource));
                }

                @Override
                public void onSecondButtonClick(DialogInterface dialog, int which) {
                    workflow = HealthLinksActivity.SourceWorkflow.JOB_SCHEDULER_DISCONNECT;
                }

                @Override
                public void onDismiss(DialogInterface dialog) {
                    setUpLinks();
                }
            });
        } else {
            setUpLinks();
        }
    }

    // Helper method to update the helpText's message and visibility
    private void updateHelpText() {
        // Help text shows only while nothing is linked and the info for the source is loaded; with
        // no info it keeps whatever state it had.
        if (hasLinkedSource) {
            helpText.setVisibility(View.GONE);
        } else {
            Context context = getContext();
            ExternalAccountInfo info = ExternalAccountInfo.getInstanceForSource(externalSource);
            if (context == null || info == null) return;

            String sourceName = getSourceName();
            String message = getString(R.string.wp_health_links_help_text, MyChartManager.getApplicationName(getContext()), sourceName);
            helpText.setText(message);
            helpText.setVisibility(View.VISIBLE);
        }
    }

    // Helper method to update the lastSyncText's message and visibility
    private void updateLastSyncText() {
        // Prerequisites for the text view
        if (getContext() == null) return;
        // A value of 0 or less means this link never synced, which hides the text.
        long lastSync = ReadingSyncTask.getLastSyncTime(linkedId);

        // Visibility behavior
        if (lastSync > 0) {
            // Set text and visibility if we've synced before
            String syncDate = DateUtil.formatDate(getContext(), new Date(lastSync), DateUtil.DateFormatType.MEDIUM_DATE_AND_TIME);
            String lastSyncStr = getString(R.string.wp_health_links_last_sync_date_time_text, syncDate);
            lastSyncText.setText(lastSyncStr);
            lastSyncText.setVisibility(View.VISIBLE);
        } else {
            lastSyncText.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the information for the current {@code FlowsheetReadingExternalSource} from the
     * server; the listeners call {@link #checkPostLinkState()} once it has loaded.
     */
    private void loadAccountInfo() {
        // Skipped when the info was already cached.
        if (accountLinked) return;
        FlowsheetExternalAccounts.loadExternalAccountInfo(prefs.getLinkedId(), externalSource, syncListener);

        // On Google Fit with Health Connect enabled, also load the Health Connect account info.
        if (externalSource == FlowsheetReadingExternalSource.GOOGLE_FIT
                && HealthConnectUtils.isHealthConnectEnabled(getContext())) {
            // Blocks checkPostLinkState until backgroundListener reports, success or error, so the
            // Health Connect info is known before onboarding is checked. The empty linked ID is
            // passed for this extra load.
            canPromptPermissions = false;
            FlowsheetExternalAccounts.loadExternalAccountInfo("", FlowsheetReadingExternalSource.HEALTH_CONNECT, backgroundListener);
        }
    }

    // Performs the required post-link-state-check actions
    private void checkPostLinkState() {
        // Called from both listeners. It continues only after the current source's info loaded and
        // any Health Connect load has reported, so whichever listener finishes last runs the rest
        // once.
        if (!accountLinked || !canPromptPermissions) return;
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        ExternalAccountInfo info = ExternalAccountInfo.getInstanceForSource(externalSource);
        if (info == null) return;

        prefs.removeLinkedDevice(info);

        // Make sure we're up to date on any new rows and their corresponding permissions.
        prefs.promptForNewRows(info, this, null);

        // When the server disallows linking, only the error message shows.
        if (!info.isLinkingAllowed()) {
            showErrorState();
            return;
        }

        // If we're on GoogleFit, check the new onboarding workflow.
        if (externalSource == FlowsheetReadingExternalSource.GOOGLE_FIT) {
            // Onboarding is offered only to someone who already linked or synced Google Fit, and
            // only when Health Connect linking is allowed and onboarding is due; the result
            // returns under REQUEST_TYPE_ONBOARDING.
            boolean hasSynced = prefs.isLinkedToCurrentAccount() || prefs.isSyncedFor(externalSource);

            if (hasSynced) {
                ExternalAccountInfo hcInfo = ExternalAccountInfo.getInstanceForSource(FlowsheetReadingExternalSource.HEALTH_CONNECT);
                if (hcInfo != null && hcInfo.isLinkingAllowed() && HealthConnectUtils.shouldShowOnboarding(activity)) {
                    launchHealthConnectOnboarding();
                    return;
                }
            }
        }

        // Every other path ends in the relink prompt, which leads to setUpLinks.
        promptRelinkIfNeeded(activity);
    }

    // Handles the core of syncing with whatever source we're currently using
    public void syncNow(boolean closeWhenDone) {
        // Needs an activity, a current server and loaded info; a call during a running sync
        // returns at once.
        Activity activity = getActivity();
        if (activity == null || WebServer.currentServer == null) return;
        if (syncInProgress) return;
        ExternalAccountInfo info = ExternalAccountInfo.getInstanceForSource(externalSource);
        if (info == null) return;

        syncInProgress = true;
        // Clears the skip-initial-sync flag that a fresh server link sets.
        PreferenceUtils.putBoolean("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#skipinitialsync", false);
        showSyncingState();

        contentRoot.setVisibility(View.INVISIBLE);

        // Google Fit needs a refresh token; when the field is blank the saved one is used.
        if (!isHealthConnectSource() && StringUtils.isNullOrWhiteSpace(refreshToken)) {
            refreshToken = prefs.getRefreshToken();
        }

        // Captured now so the callbacks show a Snackbar on this view, or fall back to a Toast when
        // there was no view.
        View view = getView();

        String brandName = WebServer.currentServer.getMyChartBrandName();
        // Two outcomes: onReadingsLoaded uploads the readings and runSync reports the server's
        // answer; onSyncFinished covers syncs that end without an upload, where success means
        // there was no new data.
        ReadingSyncTask.Callback onSyncListener = new ReadingSyncTask.Callback() {
            @Override
            public void onReadingsLoaded(@NonNull Map unitMap, @NonNull Map since) {
                String serverUrl = MyChartManager.getUrlForWebServices();
                String deviceId = DeviceStorage.getOrCreateDeviceId();
                // Uploads with the enabled rows joined into one string and the wifi-only flag; the
                // server's results go to runSync together with the since map.
                FlowsheetExternalAccounts.syncFlowsheetReadings(serverUrl, deviceId, linkedId, unitMap, wifiOnly, getEnabledRowsString(), true, externalSource, syncResults -> {
                    runSync(activity, closeWhenDone, since, brandName, view, syncResults);
                });
            }

            public void runSync(@NonNull Activity activity, boolean closeWhenDone, @NonNull Map since, @NonNull String brandName, @Nullable View view, @NonNull Map syncResults) {
                // The guard is cleared and the activity told of the change before the result is
                // reported.
                syncInProgress = false;
                ((HealthLinksActivity) activity).notifyConnectionChanged(true);

                if (!closeWhenDone) {
                    showContent();
                }

                String appName = MyChartManager.getApplicationName(activity);
                // syncReadings turns the server's results into one overall result for the message
                // below.
                FlowsheetReadingsSyncResult syncResult = HealthDataSyncService.syncReadings(syncResults, since, linkedId, externalSource);

                // Update the sync dates shown on screen.
                refreshSyncDates();

                String message;
                // Success tells the caller through resultIntent to reload its readings.
                if (syncResult == FlowsheetReadingsSyncResult.SUCCESS) {
                    resultIntent.putExtra("epic.mychart.android.library.healthlinks.HealthLinksFragment#KEY_RELOAD_READINGS", true);
                    activity.setResult(Activity.RESULT_OK, resultIntent);
                    message = getString(R.string.wp_health_links_sync_now_message, getSourceName(), brandName);
                    if (closeWhenDone || view == null) {
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    } else {
                        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    message = "";
                    switch (syncResult) {
                        case FAILURE:
                            message = getString(R.string.wp_background_sync_failure_message, appName);
                            break;
                        case TIMEOUT:
                            message = getString(R.string.wp_background_sync_network_error_message, appName);
                            break;
                        case PARTIAL_SUCCESS:
                            message = getString(R.string.wp_background_sync_partial_success_message, appName);
                            break;
                        // BAD_VERSION and DISCONNECTED also disconnect the current source before
                        // the message is shown.
                        case BAD_VERSION:
                            disconnectCurrentSource(activity);
                            message = getString(R.string.wp_background_sync_upgrade_message, appName);
                            break;
                        case INVALID_DATA:
                            message = getString(R.string.wp_background_sync_invalid_data_message, appName);
                            break;
                        case DISCONNECTED:
                            disconnectCurrentSource(activity);
                            message = getString(R.string.wp_health_links_disconnected_another_device, getSourceName(), brandName);
                            break;
                    }
                    // A failure uses a Toast when the screen is closing, otherwise a dialog.
                    if(closeWhenDone) {
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    } else {
                        DialogUtil.showMessage(activity, message);
                    }
                }
                // Cleared after any manual sync, so isSyncComplete reports only a fresh link.
                syncComplete = false;
                if (closeWhenDone) activity.finish();
            }

            @Override
            public void onSyncFinished(boolean success) {
                syncInProgress = false;
                syncComplete = false;

                // The last sync text updates only on success, and only when the screen stays open.
                if (!closeWhenDone) {
                    showContent();
                    if (success) {
                        updateLastSyncText();
                    }
                }

                String message = getString(
                        success ? R.string.wp_health_links_sync_now_no_new_data_message : R.string.wp_health_links_sync_now_error_message,
                        getSourceName());

                if (closeWhenDone || view == null) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
                }

                if (closeWhenDone) activity.finish();
            }
        };

        // Health Connect reads from the platform with no token; Google Fit also needs the refresh
        // token and client credentials.
        if (isHealthConnectSource()) {
            ReadingSyncTask.startHealthConnectSync(
                    activity,
                    orgId,
                    linkedId,
                    info.getMaxSyncDays(),
                    getEnabledRowIds(),
                    info.getRowNames(),
                    null,
                    onSyncListener);
        } else {
            ReadingSyncTask.startGoogleFitSync(
                    activity,
                    orgId,
                    linkedId,
                    refreshToken,
                    clientId,
                    clientSecret,
                    info.getMaxSyncDays(),
                    getEnabledRowIds(),
                    info.getRowNames(),
                    null,
                    onSyncListener);
        }
    }

    /**
     * Checks the saved background access state, then shows the post-linking alert, the denied
     * dialog or the prominent disclosure about background data access.
     */
    private void checkBackgroundAccess() {
        // A dismissed access card, or a GRANTED status, goes straight to the queued alert;
        // PERMISSION_DECLINED shows the denied dialog, and any other status shows the disclosure.
        if (HealthConnectUtils.isBackgroundAccessCardDismissed()) {
            showPostLinkingAlert();
            return;
        }

        switch (HealthConnectUtils.getBackgroundAccessStatus()) {
            case GRANTED:
                showPostLinkingAlert();
                break;
            case PERMISSION_DECLINED:
                showBackgroundAccessDeniedDialog();
                break;
            default:
                showBackgroundAccessDisclosure();
                break;
        }
    }

    /**
     * Requests Health Connect read permissions for the data types that are neither enabled nor
     * disabled yet.
     */
    private void requestReadPermissions() {
        // If getOrCreate throws, nothing is requested and the client stays null.
        if (healthConnectClient == null) {
            try {
                healthConnectClient = HealthConnectClient.getOrCreate(requireContext());
            } catch (Exception e) {
                return;
            }
        }

        // Only rows never decided are asked for. Example: allDataTypes {1, 2, 3}, enabled {1} and
        // disabled {2} request only row 3.
        Set<Integer> toRequest = new HashSet<>();
        for (int rowId : allDataTypes) {
            if (!enabledTypes.contains(rowId) && !disabledTypes.contains(rowId)) {
                toRequest.add(rowId);
            }
        }

        // The answer arrives through permissionCallback in onPermissionsResult.
        HealthConnectUtils.requestReadPermissions(toRequest, healthConnectClient, this, permissionLauncher, permissionCallback);
    }

    /**
     * Clears the cached link data.
     */
    private void clearLinkData() {
        syncSourceName = "";
        refreshToken = "";
        linkCode = "";
        syncTimestamp = 0;
    }

    /**
     * The Google Fit tile and the link button both go through confirmConnect.
     */
    private void onGoogleFitContainerClick(View view) {
        confirmConnect(getActivity());
    }

    private void onLinkButtonClick(View view) {
        confirmConnect(getActivity());
    }

    /**
     * Opens the Health Connect settings deep link; the return reaches onActivityResult under
     * REQUEST_TYPE_HC_SETTINGS, which asks for permissions again.
     */
    private void onLaunchButtonClick(View view) {
        DeepLink deeplink = DeepLinkManager.createDeepLink(
                "epichttp://",
                DeepLinkFeatureIdentifier.HEALTH_CONNECT_SETTINGS,
                null /* featureVar */);
        DeepLinkManager.executeDeepLinkWithFragment(
                requireContext(),
                deeplink,
                REQUEST_TYPE_HC_SETTINGS,
                this);
    }

    private void onDisconnectButtonClick(View view) {
        confirmDisconnectAccount(getActivity());
    }

    private void onDataSwitchClick(View view) {
        // The click is on the container, so the value is flipped from the switch's current state
        // and written back; saveSyncSettings reschedules the job with the new flag.
        wifiOnly = !dataSwitch.isChecked();
        dataSwitch.setChecked(wifiOnly);
        saveSyncSettings();
    }

    public final void onOnboardingButtonClick(View view) {
        launchHealthConnectOnboarding();
    }

    // endregion

    // region Data Type Management
    // Returns the enabled rows joined into a string
    private String getEnabledRowsString() {
        return GoogleFitSyncScheduler.joinIds(this.enabledTypes);
    }


    /**
     * Creates data type rows for every supported row type available for the current source.
     * @param activity - the activity hosting this fragment
     */
    public final void buildDataTypeRows(@NonNull Activity activity) {
        // Maps and views are cleared first so a rebuild never leaves stale rows or switches
        // behind.
        this.rowSubtitles.clear();
        this.rowSwitches.clear();
        this.availableRows.removeAllViews();

        LayoutInflater inflater = activity.getLayoutInflater();
        // Row IDs come from getSourceRowIds, which drops redundant codes, and are filtered again
        // for this device.
        for (int rowTypeId : HealthConnectUtils.filterRowTypes(activity, getSourceRowIds())) {
            int icon = GoogleFitUtils.getRowIcon(rowTypeId);
            if (icon == 0) {
                continue; // No supported icon means we can't safely show it.
            }

            LinearLayout cell = (LinearLayout) inflater.inflate(R.layout.wp_health_links_data_type_cell, availableRows, false /*attachToParent*/);
            ImageView image = cell.findViewById(R.id.wp_health_links_data_type_image);
            image.setImageResource(icon);

            TextView title = cell.findViewById(R.id.wp_health_links_data_type_title);
            String codeName = GoogleFitUtils.getRowDisplayName(rowTypeId, activity);
            // Row 32007 is labelled with the blood pressure name instead of its own display name.
            if (rowTypeId == 32007) {
                codeName = activity.getString(R.string.wp_trackmyhealth_link_row_name_blood_pressure);
            }
            title.setText(codeName);

            TextView subtitle = cell.findViewById(R.id.wp_health_links_data_type_subtitle);
            this.rowSubtitles.put(rowTypeId, subtitle);

            SwitchCompat switchView = cell.findViewById(R.id.wp_health_links_data_type_switch);
            // Health Connect rows have no switch; their state comes from the permissions granted
            // in Health Connect.
            if (isHealthConnectSource()) {
                switchView.setVisibility(View.GONE);
            } else {
                // The switch starts from enabledTypes, and a tap anywhere on the cell toggles it.
                switchView.setChecked(this.enabledTypes.contains(rowTypeId));
                this.rowSwitches.put(rowTypeId, switchView);
                cell.setOnClickListener(v -> {
                    onDataTypeToggled(rowTypeId, activity, switchView, v);
                });
            }

            // A latest reading of 0 or less leaves the subtitle as the layout has it.
            long lastReadingTime = ReadingSyncTask.getLastReading(linkedId, rowTypeId);
            if (lastReadingTime > 0) {
                String time = DateUtil.formatDate(activity, new Date(lastReadingTime), DateUtil.DateFormatType.DATETIME);
                String text = getString(R.string.wp_health_links_enabled_row_text_latest_reading_date_time, time);
                subtitle.setText(text);
            }
            this.availableRows.addView(cell);
        }
    }

    /**
     * Creates a view for each of the linked devices, each with a button to unlink it.
     */
    public final void buildLinkedDeviceRows(@NonNull Activity activity) {
        // Without info or without devices nothing shows; otherwise the section appears with the
        // devices in reverse list order.
        ExternalAccountInfo info = ExternalAccountInfo.getInstanceForSource(externalSource);
        if (info == null) return;

        List<LinkedDevice> devices = info.getLinkedDevices();
        if (devices.isEmpty()) return;
        linkedDevicesRoot.setVisibility(View.VISIBLE);

        LayoutInflater inflater = activity.getLayoutInflater();
        for (int i = devices.size() - 1; i >= 0; i--) {
            final LinkedDevice device = devices.get(i);

            final LinearLayout cell = (LinearLayout) inflater.inflate(R.layout.wp_health_links_device_cell, linkedDevicesRoot, false /*attachToParent*/);
            ImageView image = cell.findViewById(R.id.wp_health_links_device_image);
            // Android devices keep the layout's image; other devices get the iOS image and, when
            // present, a subtitle.
            if (!device.isAndroidDevice()) {
                image.setImageResource(R.drawable.wp_health_links_ios_device);
            }

            TextView title = cell.findViewById(R.id.wp_health_links_device_title);
            title.setText(device.getName());

            String subtitleText = device.getSubtitle();
            // Only non-Android devices show a subtitle
            if (!device.isAndroidDevice() && !StringUtils.isNullOrWhiteSpace(subtitleText)) {
                TextView subtitle = cell.findViewById(R.id.wp_health_links_device_subtitle);
                subtitle.setText(subtitleText);
                subtitle.setVisibility(View.VISIBLE);
            }

            ImageButton unlinkBtn = cell.findViewById(R.id.wp_health_links_unlink_device_button);
            // Each cell's button asks for confirmation before unlinking that device.
            unlinkBtn.setOnClickListener(view -> confirmUnlinkDevice(device, activity, cell, view));

            this.linkedDevicesRoot.addView(cell);
        }
    }

    // Refreshes necessary linked data after a sync occurs
    private void refreshSyncDates() {
        updateRowReadingDates();
        updateLastSyncText();
    }

    // Updates the latest reading date shown on each row
    private void updateRowReadingDates() {
        // Without a context the dates are left as they are.
        if (getContext() == null) return;

        // Only rows with a subtitle view are touched, and rows without a reading keep their text.
        // This uses MEDIUM_DATE_AND_TIME, while the first build in buildDataTypeRows uses
        // DATETIME.
        for (int rowTypeId : getSourceRowIds()) {
            TextView subtitle = rowSubtitles.get(rowTypeId);
            if (subtitle != null) {
                long lastReadingTime = ReadingSyncTask.getLastReading(linkedId, rowTypeId);
                if (lastReadingTime > 0) {
                    String time = DateUtil.formatDate(getContext(), new Date(lastReadingTime), DateUtil.DateFormatType.MEDIUM_DATE_AND_TIME);
                    subtitle.setText(getString(R.string.wp_health_links_enabled_row_text_latest_reading_date_time, time));
                }
            }
        }
    }

    /**
     * Adds the specified row code to the {@code enabledTypes} set if not already enabled and updates
     * preferences, moving it out of the {@code disabledTypes} set if necessary.
     * @param rowType - the flowsheet row to enable syncing for
     */
    private void enableRow(int rowType) {
        // Any blood pressure code moves the whole blood pressure group together; saveSyncSettings
        // then reschedules the job.
        if (TrackMyHealthUtils.isBloodPressureCode(rowType)) {
            enableBloodPressureRows();
        } else {
            enabledTypes.add(rowType);
            disabledTypes.remove(rowType);
        }

        saveSyncSettings();
    }

    /**
     * Adds the specified row code to the {@code disabledTypes} set if not already disabled and updates
     * preferences, moving it out of the {@code enabledTypes} set if necessary.
     * @param rowType - the flowsheet row to disable syncing for
     */
    private void disableRow(int rowType) {
        // Same grouping as enableRow, in the other direction.
        if (TrackMyHealthUtils.isBloodPressureCode(rowType)) {
            disableBloodPressureRows();
        } else {
            enabledTypes.remove(rowType);
            disabledTypes.add(rowType);
        }

        saveSyncSettings();
    }

    /**
     * Called when a row is clicked. Toggles its switch and enables or disables the row, asking for
     * missing Google Fit permissions first.
     */
    public final void onDataTypeToggled(int rowId, @NonNull Activity activity, @NonNull SwitchCompat switchView, @Nullable View view) {
        // Rows without a Google Fit scope, or taps with no signed-in Google account, are ignored
        // and the switch is left as it was.
        GoogleFitScope scope = GoogleFitUtils.getGoogleFitScope(rowId);
        if (scope == null) {
            return;
        }

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account == null) {
            return;
        }

        boolean wasAlreadyOn = switchView.isChecked();
        // The switch flips before the scope check, so the missing-permissions dialog's first
        // button has to turn it back off.
        switchView.setChecked(!wasAlreadyOn);

        // Turning a row off never needs new permissions.
        if (wasAlreadyOn) {
            // The user most likely wants to remove this input source, so we don't need to re-request
            // permissions.
            disableRow(rowId);
            return;
        }

        // Turning on a row whose scope the account lacks shows a dialog instead; its second button
        // revokes access so the next sign-in can grant every scope, and the row is not enabled
        // here.
        if (!GoogleSignIn.hasPermissions(account, scope.getScope())) {
            Object[] errorParams = {
                MyChartManager.getApplicationName(activity),
                GoogleFitUtils.getRowDisplayName(rowId, activity),
                WebServer.getCurrentServer().getMyChartBrandName(),
            };

            DialogUtil.showButtonDialog(
                    activity,
                    activity.getString(R.string.wp_google_fit_missing_permissions_title),
                    activity.getString(R.string.wp_google_fit_missing_permissions_message, errorParams),
                    null /* okButtonText */,
                    null /* cancelButtonText */,
                    new MissingPermissionsListener(this, activity, switchView));
            return;
        }

        enableRow(rowId);
    }

    // endregion

    // region Google Fit Management
    // Builds and caches the Google sign-in client
    private void buildGoogleSignInClient(@NonNull Context context) {
        // Build out a set of relevant permissions requested by our application.
        Set<GoogleFitScope> scopes = new HashSet<>();
        // Collects the distinct Google Fit scopes of all allowed rows; requestScopes takes one
        // scope followed by the rest as varargs, so the first is split off.
        for (int rowTypeId : this.allDataTypes) {
            GoogleFitScope scope = GoogleFitUtils.getGoogleFitScope(rowTypeId);
            if (scope != null) {
                scopes.add(scope);
            }
        }

        // Example: three scopes give an array of two, holding the second and third in the set's
        // iteration order.
        Scope[] scopeArr = new Scope[scopes.size() - 1];
        Scope first = null;
        int i = 0;
        for (GoogleFitScope scope : scopes) {
            if (first == null) {
                first = scope.getScope(); // Save the first one to pass into Sign In Options builder
            } else {
                scopeArr[i++] = scope.getScope();
            }
        }

        // requestServerAuthCode with force set to true asks for an auth code that
        // applyGoogleAccount exchanges for a refresh token.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(first, scopeArr)
                .requestEmail()
                .requestServerAuthCode(clientId, true)
                .build();
        googleSignInClient = GoogleSignIn.getClient(context, gso);
    }

    // Links the user's account, requesting permissions from them if necessary
    public final void startAccountLink(@NonNull Activity activity) {
        // Health Connect: AVAILABLE asks for read permissions, UNINSTALLED or UPDATE_REQUIRED
        // shows the install dialog, and any other status does nothing.
        if (isHealthConnectSource()) {
            HealthConnectUtils.HealthConnectSdkStatus status = HealthConnectUtils.getSdkStatus(activity);
            switch (status) {
                case AVAILABLE:
                    requestReadPermissions();
                    break;
                case UNINSTALLED:
                case UPDATE_REQUIRED:
                    showHealthConnectInstallAlert(activity, status);
                    break;
            }
        } else {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
            boolean isLinked = prefs.isLinkedToCurrentAccount();
            boolean isMissingToken = StringUtils.isNullOrWhiteSpace(prefs.getRefreshToken());
            // Google Fit reuses the last signed-in account only when the source is linked to this
            // account and a refresh token is saved, and then skips the token exchange.
            if (account != null && isLinked && !isMissingToken) {
                applyGoogleAccount(activity, account, false);
                return;
            }

            // Otherwise sign-in starts and its result returns under REQUEST_TYPE_SIGNIN.
            Intent signInIntent = googleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, REQUEST_TYPE_SIGNIN);
        }
    }

    // region Permission Checking
    // Revokes the user's Google authorization
    public final void revokeAccess(@NonNull Activity activity) {
        // Only a source linked to this account is revoked.
        if (!prefs.isLinkedToCurrentAccount()) {
            return;
        }

        // Remembers the scopes held before revoking, so applyGoogleAccount can tell which ones the
        // new sign-in added.
        if (grantedScopes.isEmpty()) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
            if (account != null) {
                grantedScopes.addAll(account.getGrantedScopes());
            }
        }

        // onRevokeComplete runs whether or not the revoke succeeded; the listener is bound to the
        // activity's lifecycle.
        googleSignInClient.revokeAccess().addOnCompleteListener(activity, task -> {
            onRevokeComplete(activity, task);
        });
    }

    /**
     * Unlinks the specified device and removes its row with an animation.
     * @param activity - The activity host for this fragment
     */
    public final void removeLinkedDevice(Activity activity, LinkedDevice device, LinearLayout cell) {
        // Falls back to an empty list when there is no info for the source.
        ExternalAccountInfo info = ExternalAccountInfo.getInstanceForSource(externalSource);
        List<LinkedDevice> devices = info != null ? info.getLinkedDevices() : new ArrayList<>();
        FlowsheetExternalAccounts.unlinkExternalAccount(device.getId(), externalSource, new FlowsheetExternalAccounts.LinkCallback() {
            @Override
            public void onSucceeded(@Nullable String linkId) {
                // After the server confirms, the device leaves the list and the remaining devices
                // go back to the caller.
                devices.remove(device);
                resultIntent.putParcelableArrayListExtra("epic.mychart.android.library.healthlinks.HealthLinksFragment#KEY_OTHER_CONNECTIONS", new ArrayList<>(devices));

                activity.setResult(Activity.RESULT_OK, resultIntent);

                // When the last device goes, the header hides and the activity is told the
                // connections changed.
                if (devices.isEmpty()) {
                    linkedDevicesHeader.setVisibility(View.GONE);
                    ((HealthLinksActivity) activity).notifyConnectionChanged(true);
                }

                // The cell slides left by its own width over 500 ms and is removed when the
                // animation ends, once the server has confirmed the unlink.
                cell.animate()
                    .translationXBy(-1 * cell.getWidth())
                    .setDuration(500)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(@NonNull Animator animation) {}

                        @Override
                        public void onAnimationEnd(@NonNull Animator animation) {
                            linkedDevicesRoot.removeView(cell);
                        }

                        @Override
                        public void onAnimationCancel(@NonNull Animator animation) {}

                        @Override
                        public void onAnimationRepeat(@NonNull Animator animation) {}
                    });
            }

            @Override
            public void onError(@Nullable ServiceError error) {
                // A failed unlink leaves the cell in place.
                onWebServiceTaskFailed(error, false /* shouldReload */);
            }
        });
    }

    //endregion

    //region UI Management

    // Loads the user's saved row selections
    private void loadRowSelections() {
        // Keeps the current sets when info or its allowed rows are missing; otherwise all three
        // sets are rebuilt from scratch.
        ExternalAccountInfo info = ExternalAccountInfo.getInstanceForSource(externalSource);
        if (info == null) return;

        int[] rows = info.getAllowedRowIds();
        if (rows == null || rows.length == 0) return;

        allDataTypes.clear();
        enabledTypes.clear();
        disabledTypes.clear();

        for (int row : rows) {
            allDataTypes.add(row);
        }

        // During onboarding, the saved enabled rows are ignored
        int[] enabled = workflow == HealthLinksActivity.SourceWorkflow.HEALTH_CONNECT_ONBOARDING ? null : prefs.getEnabledRows();
        int[] disabled = prefs.getDisabledRows();
        boolean linkedToCurrent = prefs.isLinkedToCurrentAccount();

        // Example for a linked source with rows {1, 2, 3}, saved disabled {2} and saved enabled
        // {1}: Health Connect ends with 1 enabled, 2 disabled and 3 in neither set, to be asked
        // for later; Google Fit enables both 1 and 3.
        if (linkedToCurrent) {
            // We have local types we've saved, so enable any that are present for this source.
            for (int row : rows) {
                if (com.google.android.gms.common.util.ArrayUtils.contains(disabled, row)) {
                    disabledTypes.add(row);
                } else if (isHealthConnectSource() && !com.google.android.gms.common.util.ArrayUtils.contains(enabled, row)) {
                    // Health Connect only enables rows that were explicitly enabled.
                } else {
                    enabledTypes.add(row);
                }
            }
        } else {
            // Not linked yet: enable every row, except for Health Connect
            for (int row : rows) {
                // An unlinked Google Fit source starts with every row on; an unlinked Health
                // Connect source starts with none, leaving every row to the permission request.
                if (!isHealthConnectSource()) {
                    enabledTypes.add(row);
                }
            }
        }
    }

    /**
     * Asks the user to confirm unlinking another device.
     */
    public final void confirmUnlinkDevice(LinkedDevice device, Activity activity, LinearLayout cell, View view) {
        // DisconnectDeviceListener unlinks on the dialog's second button, and the cell passed on
        // is the row that gets removed.
        String title = getString(R.string.wp_health_links_disconnect_other_connection_title);
        String message = getString(R.string.wp_health_links_disconnect_other_connection_message, device.getName());
        String positiveBtn = getString(R.string.wp_health_links_disconnect_other_connection_positive);
        String negativeBtn = getString(R.string.wp_health_links_disconnect_other_connection_negative);
        DialogUtil.DialogButtonListener listener = new DisconnectDeviceListener(this, activity, device, cell);

        DialogUtil.showButtonDialog(
            getContext(),
            title,
            message,
            positiveBtn,
            negativeBtn,
            listener);
    }

    // Shows the buttons for the linked or unlinked state.
    public final void updateConnectedButtons(@NonNull Activity activity, boolean isLinked) {
        // hasLinkedSource follows every call, which drives the sync menu item and the help text.
        hasLinkedSource = isLinked;

        if (isLinked) {
            connectedButtons.setVisibility(View.VISIBLE);
            disconnectButton.setText(getString(R.string.wp_health_links_unlink_account_button, getSourceName()));
            // Linked Health Connect swaps the link button for the launch button; linked Google Fit
            // hides its tile and the launch button.
            if (isHealthConnectSource()) {
                linkButton.setVisibility(View.GONE);
                launchButton.setVisibility(View.VISIBLE);
            } else {
                googleFitContainer.setVisibility(View.GONE);
                launchButton.setVisibility(View.GONE);
            }
        } else {
            connectedButtons.setVisibility(View.GONE);
            if (isHealthConnectSource()) {
                linkButton.setVisibility(View.VISIBLE);
                String linkButtonText = "";
                // The link button text follows the SDK status; any other status leaves it empty.
                switch (HealthConnectUtils.getSdkStatus(activity)) {
                    case AVAILABLE:
                        linkButtonText = getString(R.string.wp_health_links_link_account_button, getString(R.string.wp_health_connect_name));
                        break;
                    case UPDATE_REQUIRED:
                        linkButtonText = getString(R.string.wp_update_health_connect_button);
                        break;
                    case UNINSTALLED:
                        linkButtonText = getString(R.string.wp_install_health_connect_button);
                        break;
                }
                linkButton.setText(linkButtonText);
            } else {
                googleFitContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Links the Google Account associated with the given {@code GoogleSignInAccount}, keeping the
     * enabled rows in line with the granted scopes.
     */
    public final void applyGoogleAccount(@NonNull Activity activity, GoogleSignInAccount account, boolean newLink) {
        // When getAccount() is null, Google Fit is marked unlinked and nothing else runs.
        if (account.getAccount() == null) {
            linkAccount(activity, false, false, FlowsheetReadingExternalSource.GOOGLE_FIT);
            return;
        }

        // Example: grantedScopes {a} from before a revoke, a disabled row with scope b, and new
        // scopes {a, b}: b was not held before and now is, so that row is re-enabled. Disabled
        // rows whose scope was already held stay disabled.
        Set<Scope> scopes = account.getGrantedScopes();
        if (!grantedScopes.isEmpty()) {
            // Re-enable disabled rows whose scopes were newly granted
            Set<Integer> removableRows = new HashSet<>();
            for (int code : disabledTypes) {
                GoogleFitScope scope = GoogleFitUtils.getGoogleFitScope(code);
                if (scope == null) {
                    continue;
                }

                Scope wrappedScope = scope.getScope();
                if (grantedScopes.contains(wrappedScope) || !scopes.contains(wrappedScope)) {
                    continue;
                }

                removableRows.add(code);
            }

            for (int row : removableRows) {
                enabledTypes.add(row);
                disabledTypes.remove(row);
            }
            // The old scopes are then replaced by the new ones.
            grantedScopes.clear();
        }

        grantedScopes.addAll(scopes);

        // Remove any enabled rows that we don't have scopes for
        Set<Integer> removableRows = new HashSet<>();
        for (int code : enabledTypes) {
            GoogleFitScope scope = GoogleFitUtils.getGoogleFitScope(code);
            if (scope == null) {
                removableRows.add(code);
                continue;
            }

            Scope wrappedScope = scope.getScope();
            if (!grantedScopes.contains(wrappedScope)) {
                removableRows.add(code);
            }
        }

        for (int row : removableRows) {
            enabledTypes.remove(row);
            disabledTypes.add(row);
        }
        // Then every enabled row without a scope, or without its granted scope, moves to disabled,
        // and the switches are brought in line.
        applyRowSwitches();

        // The account email becomes the source label shown once linked.
        syncSourceName = account.getEmail();
        String authCode = account.getServerAuthCode();
        // A relink, or a sign-in without an auth code, links with the cached data; a new link with
        // a code first exchanges it for a refresh token, link code and sync timestamp.
        if (!newLink || StringUtils.isNullOrWhiteSpace(authCode)) {
            linkAccount(activity, true, false, FlowsheetReadingExternalSource.GOOGLE_FIT);
            return;
        }

        FlowsheetExternalAccounts.fetchGoogleAuthToken(activity, orgId, clientId, clientSecret, authCode, new FlowsheetExternalAccounts.ExternalAccountCallback() {
            @Override
            public void onResult(@NonNull TokenResponse response) {
                refreshToken = response.getRefreshToken();
                linkCode = response.getLinkCode();
                syncTimestamp = response.getSyncTimestamp();
                // refreshInfo true schedules the sync job, and showAlert true shows the queued
                // post-link alert.
                applySource(activity, true, true, FlowsheetReadingExternalSource.GOOGLE_FIT, true);
            }

            @Override
            public void onFailed() {
                // A failed exchange shows a server error and closes the screen once the dialog is
                // dismissed.
                DialogUtil.showErrorDialog(getContext(), 0, R.string.wp_generic_servererror, 0, new DialogUtil.DialogDismissListener() {
                    @Override
                    public void onButtonClick(DialogInterface dialog, int which) {}

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        activity.finish();
                    }
                });
            }
        });
    }

    /**
     * Listens for the account info of the current source to load.
     */
    public final FlowsheetExternalAccounts.ExternalAccountInfoCallback syncListener = new FlowsheetExternalAccounts.ExternalAccountInfoCallback() {
        @Override
        public void onLoaded() {
            // accountLinked is set before checkPostLinkState, which returns early without it.
            accountLinked = true;
            checkPostLinkState();
        }

        @Override
        public void onError(ServiceError e) {
            // A failed load leaves only the error message on screen.
            showErrorState();
        }
    };

    /**
     * Listens for the Health Connect account info to load while Google Fit is the current source.
     */
    public final FlowsheetExternalAccounts.ExternalAccountInfoCallback backgroundListener = new FlowsheetExternalAccounts.ExternalAccountInfoCallback() {
        @Override
        public void onLoaded() {
            // The Health Connect load has reported; an error is handled the same way, so setup
            // always continues.
            canPromptPermissions = true;
            checkPostLinkState();
        }

        @Override
        public void onError(ServiceError e) {
            onLoaded();
        }
    };

    /**
     * Hides the content and shows a generic error message to the user, since we can't display any
     * links data.
     */
    private void showErrorState() {
        // showErrorState, showLoadingState and showSyncingState share the loading view and each
        // hides the content; they differ only in the progress bar and the text.
        loadingProgress.setVisibility(View.GONE);
        loadingText.setText(R.string.wp_generic_data_cannot_be_loaded_message);
        loadingView.setVisibility(View.VISIBLE);
        contentRoot.setVisibility(View.GONE);
    }

    private void showLoadingState() {
        loadingProgress.setVisibility(View.VISIBLE);
        loadingText.setText(R.string.wp_generic_loading_message);
        loadingView.setVisibility(View.VISIBLE);
        contentRoot.setVisibility(View.GONE);
    }

    /**
     * Hides the loading indicator and shows the content instead.
     */
    private void showContent() {
        // Hides the loader whatever state it showed.
        loadingView.setVisibility(View.GONE);
        contentRoot.setVisibility(View.VISIBLE);
    }

    // Shows the loader with a syncing message while a sync runs.
    private void showSyncingState() {
        loadingProgress.setVisibility(View.VISIBLE);
        loadingText.setText(getString(R.string.wp_health_links_syncing, getSourceName()));
        loadingView.setVisibility(View.VISIBLE);
        contentRoot.setVisibility(View.GONE);
    }

    /**
     * Updates the screen and the server link when connecting/disconnecting the external source.
     */
    public final void applySource(@NonNull Activity activity, boolean linked, boolean refreshInfo, FlowsheetReadingExternalSource source, boolean showAlert) {

        // When Google Fit is unlinked and Health Connect is available, switch to Health Connect.
        if (!pendingAccountLink) {
            // Unlinking Google Fit while Health Connect is enabled and its info loaded switches
            // the screen to Health Connect before the buttons update; in both branches the buttons
            // follow linked.
            boolean unlinkingGoogleFit = !linked && source == FlowsheetReadingExternalSource.GOOGLE_FIT;
            boolean healthConnectAvailable = HealthConnectUtils.isHealthConnectEnabled(activity)
                    && ExternalAccountInfo.getInstanceForSource(FlowsheetReadingExternalSource.HEALTH_CONNECT) != null;

            if (unlinkingGoogleFit && healthConnectAvailable) {
                connectSourceFlow(activity, FlowsheetReadingExternalSource.HEALTH_CONNECT);
                updateSourceUi();
                updateConnectedButtons(activity, linked);
            } else {
                updateConnectedButtons(activity, linked);
            }
        }

        updateHelpText();
        // The content shows even when the info is missing and the method returns below.
        contentRoot.setVisibility(View.VISIBLE);
        ExternalAccountInfo info = ExternalAccountInfo.getInstanceForSource(source);
        if (info == null) {
            return;
        }
        // Preference key that records, as orgId followed by accountId, which account owns the
        // link; removed on unlink.
        String authToken = TrackMyHealthUtils.getLinkedUserKey(source);

        if (linked) {
            // The solid arrow marks the linked state, and the email label shows when one is known.
            arrowImage.setImageResource(R.drawable.wp_health_links_arrow);
            if (!StringUtils.isNullOrWhiteSpace(syncSourceName)) {
                syncSourceText.setText(syncSourceName);
            }
            dataSwitchRoot.setVisibility(View.VISIBLE);

            // With sync on and a linked ID, no server call is needed: dates refresh, ownership is
            // saved, the job is rescheduled only when refreshInfo is set, and the queued alert
            // shows.
            if (!info.getLinkInformation().isConnected() || !info.getLinkInformation().isSyncEnabled()) {
                // Not connected or sync is off.
            } else {
                // Already connected with sync on: reuse the saved linked ID.
                if (StringUtils.isNullOrWhiteSpace(linkedId)) {
                    // A blank field falls back to the saved linked ID before it is checked.
                    linkedId = prefs.getLinkedId();
                }

                if (!StringUtils.isNullOrWhiteSpace(linkedId)) {
                    refreshSyncDates();
                    PreferenceUtils.putString(authToken, orgId + accountId);
                    if (refreshInfo) {
                        scheduleSync();
                    }
                    availableRowsRoot.setVisibility(View.VISIBLE);
                    updateWorkflowAlert();

                    if (showAlert) {
                        showPostLinkingAlert();
                    }
                }
            }

            // Without a linked ID, link the source on the server.
            if (StringUtils.isNullOrWhiteSpace(linkedId)) {
                // Any path that still has no linked ID links on the server; the rows hide until
                // the answer comes.
                availableRowsRoot.setVisibility(View.INVISIBLE);
                FlowsheetExternalAccounts.linkExternalAccount(source, new FlowsheetExternalAccounts.LinkCallback() {
                    @Override
                    public void onSucceeded(@Nullable String linkId) {
                        linkedId = linkId;
                        ((HealthLinksActivity) activity).notifyConnectionChanged(true);

                        refreshSyncDates();
                        // A new link skips the first background sync, which syncNow clears again.
                        PreferenceUtils.putBoolean("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#skipinitialsync", true);
                        PreferenceUtils.putString(authToken, orgId + accountId);

                        info.getLinkInformation().setConnected(true);
                        info.getLinkInformation().setSyncEnabled(true);
                        resultIntent.putExtra("epic.mychart.android.library.healthlinks.HealthLinksFragment#KEY_CONNECTION_STATUS", 1);
                        activity.setResult(Activity.RESULT_OK, resultIntent);

                        // Lets isSyncComplete report this fresh link.
                        syncComplete = true;

                        // A failure while storing the token shows a sync error, but the link still
                        // completes and the job is still scheduled.
                        try {
                            // Store the token obtained while linking.
                            if (!StringUtils.isNullOrWhiteSpace(linkCode)) {
                                FlowsheetExternalAccounts.storeTokenWithExpiry(linkedId, linkCode, syncTimestamp);
                            }
                        } catch (Exception e) {
                            Optional.ofNullable(getContext()).ifPresent(SyncErrorHandler::showSyncError);
                        }

                        scheduleSync();

                        availableRowsRoot.setVisibility(View.VISIBLE);
                        updateWorkflowAlert();

                        if (showAlert) {
                            showPostLinkingAlert();
                        }
                    }

                    @Override
                    public void onError(@Nullable ServiceError error) {
                        // The rows show again even when linking fails.
                        availableRowsRoot.setVisibility(View.VISIBLE);
                        onWebServiceTaskFailed(error, true /* shouldReload */);
                    }
                });
            }
        } else {
            // Unlinked: reset to the default state.
            prefs.unschedule();
            // Unlinking stops the job and drops the ownership key before anything else.
            PreferenceUtils.remove(authToken);

            // Rows are not rebuilt during onboarding.
            if (workflow != HealthLinksActivity.SourceWorkflow.HEALTH_CONNECT_ONBOARDING) {
                refreshRows(activity);
            }
            arrowImage.setImageResource(R.drawable.wp_health_links_arrow_dotted);
            syncSourceText.setText(getSourceName());
            dataSwitchRoot.setVisibility(View.GONE);

            // Onboarding unlinks this device without waiting for an answer and clears linkedId at
            // once; otherwise the server is asked only when a linked ID exists, and local state
            // changes only after it confirms.
            if (workflow == HealthLinksActivity.SourceWorkflow.HEALTH_CONNECT_ONBOARDING) {
                linkedId = null;

                FlowsheetExternalAccounts.unlinkExternalAccount(DeviceStorage.getOrCreateDeviceId(), source,null);
            } else if (!StringUtils.isNullOrWhiteSpace(linkedId)) {
                FlowsheetExternalAccounts.unlinkExternalAccount(DeviceStorage.getOrCreateDeviceId(), source,new FlowsheetExternalAccounts.LinkCallback() {
                    @Override
                    public void onSucceeded(@Nullable String linkId) {
                        linkedId = null;
                        ((HealthLinksActivity) activity).notifyConnectionChanged(true);

                        info.getLinkInformation().setConnected(false);
                        info.getLinkInformation().setSyncEnabled(false);
                        resultIntent.putExtra("epic.mychart.android.library.healthlinks.HealthLinksFragment#KEY_CONNECTION_STATUS", -1);
                        activity.setResult(Activity.RESULT_OK, resultIntent);
                    }

                    @Override
                    public void onError(@Nullable ServiceError error) {
                        onWebServiceTaskFailed(error, true /* shouldReload */);
                    }
                });
            }

            availableRowsRoot.setVisibility(View.GONE);
        }

        // Rebuilds the menu so the sync item follows hasLinkedSource, and returns the latest
        // extras.
        activity.invalidateOptionsMenu();
        activity.setResult(Activity.RESULT_OK, resultIntent);
    }

    // Asks to override a connection made for another account, or starts linking directly
    public final void confirmConnect(Activity activity) {
        // Needs a current server for the organization name in the message.
        if (WebServer.currentServer == null) {
            return;
        }

        MyChartPerson person = SessionContext.getCurrentPerson();
        // A signed-in person whose account is not linked while a sync job is pending means the
        // device holds another link; the dialog names both sources and asks before overriding.
        if (person != null && !prefs.isLinkedToCurrentAccount() && prefs.hasPendingJob()) {
            String title = getString(R.string.wp_health_links_existing_connection_title);
            String sourceName = getSourceName();
            String existingSourceName = getString(prefs.getExternalSource() == FlowsheetReadingExternalSource.HEALTH_CONNECT
                    ? R.string.wp_health_connect_name : R.string.wp_google_fit_name);
            String message = getString(
                R.string.wp_health_links_existing_connection_message,
                MyChartManager.getApplicationName(activity),
                sourceName,
                existingSourceName,
                person.getFullname(),
                WebServer.currentServer.getOrganizationName());
            String positiveBtn = getString(R.string.wp_health_links_override_existing_connection_button);
            String negativeBtn = getString(R.string.wp_health_links_leave_as_is_button);
            // Only the second button overrides; the first button and dismiss leave the connection
            // as it is.
            DialogUtil.showButtonDialog(activity, title, message, positiveBtn, negativeBtn, new DialogUtil.DialogButtonListener() {
                @Override
                public void onFirstButtonClick(DialogInterface dialog, int which) {}

                @Override
                public void onSecondButtonClick(DialogInterface dialog, int which) {
                    overrideExistingConnection(activity);
                }

                @Override
                public void onDismiss(DialogInterface dialog) {}
            });
        } else {
            startAccountLink(activity);
        }
    }

    /**
     * Needs a server and a signed-in person to build the message; the dialog's second button
     * disconnects through disconnectCurrentSource.
     */
    public final void confirmDisconnectAccount(@NonNull Activity activity) {
        MyChartPerson person = SessionContext.getCurrentPerson();
        if (WebServer.currentServer == null || person == null) {
            return;
        }

        String title = getString(R.string.wp_health_links_disconnect_current_account_title);
        String message = getString(
            R.string.wp_health_links_disconnect_current_account_message,
            MyChartManager.getApplicationName(activity),
            getSourceName(),
            person.getFullname(),
            WebServer.currentServer.getOrganizationName());
        String positiveBtn = getString(R.string.wp_health_links_disconnect_current_account_button);
        String negativeBtn = getString(R.string.wp_health_links_leave_as_is_button);
        DialogUtil.DialogButtonListener listener = new DialogUtil.DialogButtonListener() {
            @Override
            public void onFirstButtonClick(DialogInterface dialog, int which) {
                // Leave as is
            }

            @Override
            public void onSecondButtonClick(DialogInterface dialog, int which) {
                disconnectCurrentSource(activity);
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Leave as is
            }
        };
        DialogUtil.showButtonDialog(activity, title, message, positiveBtn, negativeBtn, listener);
    }

    //endregion

    //region Helper Methods

    public final int[] getDisabledRowIds() {
        // Null when the set is empty, as toIntArray returns.
        return toIntArray(disabledTypes);
    }

    public final int[] getEnabledRowIds() {
        return toIntArray(enabledTypes);
    }

    /**
     * Never null: an empty array comes back when info or its allowed rows are missing; otherwise
     * redundant codes are removed.
     */
    public final int[] getSourceRowIds() {
        ExternalAccountInfo info = ExternalAccountInfo.getInstanceForSource(externalSource);
        if (info == null) {
            return new int[0];
        }

        int[] rows = info.getAllowedRowIds();
        return rows == null || rows.length == 0 ? new int[0] : TrackMyHealthUtils.removeRedundantCodes(rows);
    }

    private String getSourceName() {
        // Returns an empty string once detached, so messages built then get a blank name.
        if (getContext() == null) return "";
        return HealthConnectUtils.getExternalSourceName(getContext(), externalSource);
    }

    public final Boolean isHealthConnectSource() {
        return externalSource == FlowsheetReadingExternalSource.HEALTH_CONNECT;
    }

    /**
     * Bundle for the background job: the refresh token is added only for Google Fit, row arrays
     * only when non-empty, since toIntArray returns null for empty sets, wifi-only as 1 or 0 and
     * the source as its int value.
     */
    public final PersistableBundle buildSyncParams(ExternalAccountInfo info) {
        // Build a simple bundle to send to the job scheduler.
        PersistableBundle extras = new PersistableBundle();
        extras.putString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#serverurl", MyChartManager.getUrlForWebServices());
        extras.putString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#linkedid", linkedId);
        if (!isHealthConnectSource()) {
            extras.putString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#refreshtoken", refreshToken);
        }
        extras.putString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#clientid", clientId);
        extras.putString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#clientsecret", clientSecret);
        extras.putInt("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#maxsyncdays", info.getMaxSyncDays());

        int[] enabledRows = getEnabledRowIds();
        if (enabledRows != null && enabledRows.length > 0) {
            extras.putIntArray("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#enabledrows", enabledRows);
        }

        int[] disabledRows = getDisabledRowIds();
        if (disabledRows != null && disabledRows.length > 0) {
            extras.putIntArray("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#disabledrows", disabledRows);
        }

        extras.putInt("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#wifionly", wifiOnly ? 1 : 0);
        extras.putString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#unit", GoogleFitSyncScheduler.serializeRowMap(info));
        extras.putString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#orgid", orgId);
        extras.putString("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#wprid", accountId);
        extras.putInt("epic.mychart.android.library.googlefit.GoogleFitJobScheduler#externalsource", externalSource.getValue());
        return extras;
    }

    // Makes sure the row switches match our internal enabled row list
    private void applyRowSwitches() {
        // Only Google Fit rows have switches, so for Health Connect this changes nothing.
        for (int key : rowSwitches.keySet()) {
            SwitchCompat s = rowSwitches.get(key);
            if (s != null) {
                s.setChecked(enabledTypes.contains(key));
            }
        }
    }

    /**
     * With refreshInfo false, the job is rescheduled only by applyHealthPermissions when rows
     * changed on a linked source, or by applySource when it makes a new server link.
     */
    public final void applyPermissionResult(Set<String> granted, Activity activity, boolean showAlerts) {
        applyHealthPermissions(granted, true /* allowDisable */);
        applySource(activity, true /* linked */, false /* refreshInfo */, FlowsheetReadingExternalSource.HEALTH_CONNECT, showAlerts);
    }

    // Refreshes the local state of row toggles
    public final void refreshRows(@NonNull Activity activity) {
        // Order matters: the row views are built from the sets that loadRowSelections fills.
        loadRowSelections();
        buildDataTypeRows(activity);
    }

    /**
     * Changes the source and broadcasts the new platform value locally; the views are not updated
     * here, so callers follow with updateSourceUi where needed.
     */
    public final void connectSourceFlow(Context context, FlowsheetReadingExternalSource source) {
        externalSource = source;
        Intent intent = new Intent("UPDATE_DEVICE_PLATFORM");
        intent.putExtra("devicePlatform", String.valueOf(externalSource.getValue()));
        BroadcastManager.sendLocalBroadcast(context, intent);
    }

    // Picks the alert to show once linking is done
    private void updateWorkflowAlert() {
        // Onboarding takes priority over the first-time prompt and ends the onboarding workflow.
        if (workflow == HealthLinksActivity.SourceWorkflow.HEALTH_CONNECT_ONBOARDING) {
            workflow = HealthLinksActivity.SourceWorkflow.OTHER;
            postLinkingAlert = PostLinkingAlertType.HEALTH_CONNECT_ONBOARDING;
        } else if (shouldShowFirstTimePrompt()) {
            postLinkingAlert = PostLinkingAlertType.FIRST_LINK;
        }
    }

    // Returns true only the first time, unless the older first time prompt was already shown
    private boolean shouldShowFirstTimePrompt() {
        // Reads and clears a flag keyed with the preference prefix, so the prompt shows at most
        // once. If the older screen's flag says its prompt already ran, that flag is removed and
        // false is returned; the new flag stays cleared either way.
        String key = PreferenceUtils.getKeyPrefix() + "epic.mychart.android.library.healthlinks.HealthLinksFragment#KEY_SHOW_FIRST_TIME_PROMPT";
        if (!PreferenceUtils.getBoolean(key, true)) {
            return false;
        }
        PreferenceUtils.putBoolean(key, false);

        String oldKey = PreferenceUtils.getKeyPrefix() + "epic.mychart.android.library.googlefit.GoogleFitLinksFragment#ARG_FIRST_TIME_PROMPT";
        if (!PreferenceUtils.getBoolean(oldKey, true)) {
            PreferenceUtils.remove(oldKey);
            return false;
        }
        return true;
    }

    /**
     * Updates the enabled and disabled rows from the granted Health Connect permissions and saves
     * the background access status.
     */
    public void applyHealthPermissions(Set<String> rawPermissions, boolean allowDisable) {
        // For each row with a record class, a granted read permission enables it; without one, and
        // with allowDisable, a row that is not enabled becomes disabled. Enabled rows are never
        // disabled here. Example: rows {1, 2}, nothing enabled, permission for 1 only: 1 is
        // enabled and 2 disabled.
        boolean hasChanged = false;
        for (int rowType : allDataTypes) {
            KClass recordType = GoogleFitUtils.getRecordClass(rowType);
            if (recordType == null) continue;

            if (rawPermissions.contains(HealthPermission.getReadPermission(recordType))) {
                boolean enabled = enabledTypes.add(rowType);
                boolean disabled = disabledTypes.remove(rowType);
                if (enabled || disabled) {
                    hasChanged = true;
                }
            } else if (allowDisable && !enabledTypes.contains(rowType)) {
                if (disabledTypes.add(rowType)) {
                    hasChanged = true;
                }
            }
        }

        // Saves only when something changed on a source linked to this account.
        if (hasChanged && prefs.isLinkedToCurrentAccount()) {
            saveSyncSettings();
        }

        // A granted background permission saves GRANTED; a missing one after GRANTED saves
        // PERMISSION_DECLINED; any other case returns without telling the activity.
        if (rawPermissions.contains("android.permission.health.READ_HEALTH_DATA_IN_BACKGROUND")) {
            HealthConnectUtils.saveBackgroundAccessStatus(IMyChartRefComponentAPI.HealthConnectBackgroundAccessStatus.GRANTED);
        } else if (HealthConnectUtils.getBackgroundAccessStatus() == IMyChartRefComponentAPI.HealthConnectBackgroundAccessStatus.GRANTED) {
            HealthConnectUtils.saveBackgroundAccessStatus(IMyChartRefComponentAPI.HealthConnectBackgroundAccessStatus.PERMISSION_DECLINED);
        } else {
            return;
        }

        HealthLinksActivity activity = (HealthLinksActivity) getActivity();
        if (activity != null) {
            activity.notifyAccountChanged(true);
        }
    }

    private void saveSyncSettings() {
        // Blank values fall back to prefs so the job params are complete.
        if (!isHealthConnectSource() && StringUtils.isNullOrWhiteSpace(refreshToken)) {
            refreshToken = prefs.getRefreshToken();
        }

        if (StringUtils.isNullOrWhiteSpace(linkedId)) {
            linkedId = prefs.getLinkedId();
        }

        scheduleSync();
    }

    // Reschedules the sync job with the current settings
    private void scheduleSync() {
        // Nothing is scheduled without info for the source.
        ExternalAccountInfo info = ExternalAccountInfo.getInstanceForSource(externalSource);
        if (info == null) {
            return;
        }
        prefs.schedule(buildSyncParams(info));
    }

    public final int[] toIntArray(Set<Integer> set) {
        // Returns null, not an empty array, for an empty set; the order follows the set's
        // iteration.
        if (set.isEmpty()) {
            return null;
        }

        int[] arr = new int[set.size()];
        int i = 0;
        for (int code : set) {
            arr[i++] = code;
        }

        return arr;
    }

    /**
     * Launches the Health Connect onboarding flow.
     */
    private void launchHealthConnectOnboarding() {
        // Its result returns under REQUEST_TYPE_ONBOARDING: OK restarts setup in the onboarding
        // workflow, and anything else runs the relink prompt.
        DeepLink deepLink = DeepLinkManager.createDeepLink(
                "epichttp://",
                DeepLinkFeatureIdentifier.HEALTH_CONNECT_ONBOARDING,
                null /* featureVar */
        );

        // Start the new onboarding flow
        DeepLinkManager.executeDeepLinkWithFragment(
                requireContext(),
                deepLink,
                REQUEST_TYPE_ONBOARDING,
                this);
    }

    // Disables all blood pressure rows together
    private void disableBloodPressureRows() {
        enabledTypes.remove(32007);
        enabledTypes.remove(32008);
        enabledTypes.remove(32105);
        disabledTypes.add(32007);
        disabledTypes.add(32008);
        disabledTypes.add(32105);
    }

    // Enables all blood pressure rows together
    private void enableBloodPressureRows() {
        enabledTypes.add(32007);
        enabledTypes.add(32008);
        enabledTypes.add(32105);
        disabledTypes.remove(32007);
        disabledTypes.remove(32008);
        disabledTypes.remove(32105);
    }

    // Updates the source-specific UI components for the fragment
    private void updateSourceUi() {
        // Update views etc. to show the correct message and content
        String sourceName = getSourceName();
        syncSourceText.setText(sourceName);
        availableRowsHeader.setText(getString(R.string.wp_health_links_enabled_rows_header, sourceName));

        // Health Connect shows the connected buttons and the permissions help, and hides the
        // Google Fit tile and onboarding banner.
        if (isHealthConnectSource()) {
            // Hide the Google Fit source elements
            connectedButtons.setVisibility(View.VISIBLE);
            googleFitContainer.setVisibility(View.GONE);

            deviceImage.setImageResource(R.drawable.wp_health_connect_device);
            checkPermissionsText.setVisibility(View.VISIBLE);
            onboardingBanner.setVisibility(View.GONE);
        } else {
            googleFitContainer.setVisibility(View.VISIBLE);
            connectedButtons.setVisibility(View.GONE);

            deviceImage.setImageResource(R.drawable.wp_gft_device);
            checkPermissionsText.setVisibility(View.GONE);

            // The banner shows on the Google Fit path only when Health Connect linking is allowed;
            // this path never hides it.
            ExternalAccountInfo info = ExternalAccountInfo.getInstanceForSource(FlowsheetReadingExternalSource.HEALTH_CONNECT);
            if (info != null && info.isLinkingAllowed()) {
                onboardingBanner.setVisibility(View.VISIBLE);
            }
        }
    }

    // Revokes Google Fit access first, or finishes the connection directly for other sources.
    public final void connectSourceFor(@NonNull Activity activity, FlowsheetReadingExternalSource newSource) {
        // Google Fit revokes first and finishes in onGoogleRevokeComplete; any other source
        // finishes at once.
        if (newSource == FlowsheetReadingExternalSource.GOOGLE_FIT) {
            revokeGoogleAccess(activity);
        } else {
            finishConnect(activity, newSource);
        }
    }

    // Disconnects the current source
    public final void disconnectCurrentSource(Activity activity) {
        // Disconnecting runs the same path as connecting, which ends with the source marked
        // unlinked.
        connectSourceFor(activity, externalSource);
    }

    // Disconnects the previously linked source, then links again once that is done
    private void overrideExistingConnection(Activity activity) {
        // Disconnects the source saved in prefs, which may differ from the current one, with the
        // job stopped and a relink queued; finishConnect then starts linking the current source.
        FlowsheetReadingExternalSource linkedSource = prefs.getExternalSource();
        prefs.unschedule();
        pendingAccountLink = true;
        connectSourceFor(activity, linkedSource);
    }

    /**
     * Shows a dialog asking the user to install or update Health Connect.
     */
    public final void showHealthConnectInstallAlert(@NonNull Activity activity, @NonNull HealthConnectUtils.HealthConnectSdkStatus sdkStatus) {
        // Only UNINSTALLED and UPDATE_REQUIRED show the dialog.
        if (WebServer.currentServer == null) return;

        int messageId;
        switch (sdkStatus) {
            case UNINSTALLED:
                messageId = R.string.wp_install_health_connect_alert;
                break;
            case UPDATE_REQUIRED:
                messageId = R.string.wp_update_health_connect_alert;
                break;
            default:
                return;
        }

        String orgName = WebServer.currentServer.getMyChartBrandName();
        String message = getString(messageId, orgName);

        String ok = getString(R.string.wp_generic_continue);
        String cancel = getString(R.string.wp_generic_cancel);
        DialogUtil.showButtonDialog(activity, null /* title */, message, ok, cancel, new DialogUtil.DialogButtonListener() {
            @Override
            public void onFirstButtonClick(DialogInterface dialog, int which) {
                // The first button marks Health Connect unlinked through connectSourceFor; the
                // second opens the install page, which returns under REQUEST_TYPE_INSTALL.
                connectSourceFor(activity, FlowsheetReadingExternalSource.HEALTH_CONNECT);
            }

            @Override
            public void onSecondButtonClick(DialogInterface dialog, int which) {
                startActivityForResult(HealthConnectUtils.getInstallIntent(), REQUEST_TYPE_INSTALL);
            }

            @Override
            public void onDismiss(DialogInterface dialog) {}
        });
    }

    // Marks the source as unlinked, then starts linking again if a relink is pending
    public final void finishConnect(Activity activity, FlowsheetReadingExternalSource newSource) {
        // Marks newSource unlinked with the alert on; a queued relink clears its flag before
        // linking so it runs once.
        linkAccount(activity, false, false, newSource);
        if (pendingAccountLink) {
            pendingAccountLink = false;
            startAccountLink(activity);
        }
    }

    public final void linkAccount(@NonNull Activity activity, boolean linked, boolean refreshInfo, FlowsheetReadingExternalSource newSource) {
        applySource(activity, linked, refreshInfo, newSource, true /* showAlert */);
    }

    /**
     * Revokes Google Fit access, then finishes the connection.
     */
    public final void revokeGoogleAccess(Activity activity) {
        googleSignInClient.revokeAccess().addOnCompleteListener(activity, task -> onGoogleRevokeComplete(activity, task));
    }

    //endregion

    //region ActivityResult Listeners

    public final void onSignInResult(@NonNull Activity activity, Task<GoogleSignInAccount> task) {
        try {
            // A failed or cancelled sign-in shows the error and leaves Google Fit unlinked.
            GoogleSignInAccount account = task.getResult(com.google.android.gms.common.api.ApiException.class);
            applyGoogleAccount(activity, account, true /* newLink */);
        } catch (com.google.android.gms.common.api.ApiException error) {
            SyncErrorHandler.showError(activity, orgId, error);
            linkAccount(activity, false, false, FlowsheetReadingExternalSource.GOOGLE_FIT);
        }
    }

    /**
     * Handles the completion callback for the revocation call.
     * @param task - The Task result of the GoogleSignInClient revoke access method.
     */
    public final void onRevokeComplete(@NonNull Activity activity, @SuppressWarnings("unused") @NonNull Task<Void> task) {
        // Clears link data, reloads the saved linked ID, stops the job and links again, whatever
        // the revoke's outcome.
        clearLinkData();
        linkedId = prefs.getLinkedId();
        prefs.unschedule();
        startAccountLink(activity);
    }

    /**
     * Handles the completion callback for the revocation call.
     * @param task - The Task result of the GoogleSignInClient revoke access method.
     */
    public final void onGoogleRevokeComplete(Activity activity, @NonNull Task<Void> task) {
        // Continue unless the revoke failed with a status code other than 4.
        com.google.android.gms.common.api.ApiException error = (com.google.android.gms.common.api.ApiException) task.getException();
        if (task.isSuccessful() || error == null || error.getStatus().getStatusCode() == 4) {
            clearLinkData();
            finishConnect(activity, FlowsheetReadingExternalSource.GOOGLE_FIT);
        } else {
            // On any other failure only the content shows again and the source stays linked.
            contentRoot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For an unlinked source, an empty result shows the denied dialog, which applies that empty
     * result when dismissed; any other result links with alerts off, then background access is
     * checked.
     */
    public final void onPermissionsResult(@NonNull Set<String> result) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        boolean isLinked = prefs.isLinkedToCurrentAccount();
        if (!isLinked) {
            if (result.isEmpty()) {
                String title = getString(R.string.wp_health_links_permissions_denied_title, getSourceName());
                String message = getString(R.string.wp_health_links_permissions_denied_message, getSourceName(), getString(R.string.wp_launch_health_connect_button));
                DialogUtil.showDialog(activity, title, message, null, new PermissionsDeniedListener(this, result, activity));
            } else {
                applyPermissionResult(result, activity, false /* showAlert */);
                checkBackgroundAccess();
            }
            return;
        }

        // A linked source asks for background access only when some row is enabled and the status
        // is still UNKNOWN; then the post-link alert waits until the disclosure is handled.
        boolean shouldRequestBackground = !enabledTypes.isEmpty() && HealthConnectUtils.getBackgroundAccessStatus() == IMyChartRefComponentAPI.HealthConnectBackgroundAccessStatus.UNKNOWN;
        applyPermissionResult(result, activity, !shouldRequestBackground);
        if (shouldRequestBackground) {
            showBackgroundAccessDisclosure();
        }
    }

    private void showBackgroundAccessDeniedDialog() {
        // Dismissing the dialog moves on to the queued post-link alert.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        Object[] messageArgs = {
            MyChartManager.getApplicationName(activity),
            getString(R.string.wp_health_connect_name),
            getString(R.string.wp_launch_health_connect_button),
        };

        String message = getString(R.string.wp_health_links_background_access_permission_denied_message, messageArgs);

        DialogUtil.showDialog(
                activity,
                getString(R.string.wp_health_links_background_access_permission_denied_title),
                message,
                null,
                new DialogUtil.DialogDismissListener() {
                    @Override
                    public void onButtonClick(DialogInterface dialog, int which) {}

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        showPostLinkingAlert();
                    }
                });
    }

    /**
     * Every outcome reaches showPostLinkingAlert: accepting requests the permission, whose answer
     * goes to onBackgroundPermissionResult, and dismissing saves PROMINENT_DISCLOSURE_DECLINED.
     * requireActivity throws when the fragment is detached.
     */
    private void showBackgroundAccessDisclosure() {
        AuditUtil.logFeatureUse(AuditUtil.FeatureTrackingMetric.HEALTH_CONNECT_BACKGROUND_ACCESS_PD_SHOWN);

        // Show the prominent disclosure about requesting background data access, and request the
        // permission only if the user accepts the disclosure.
        FragmentActivity activity = requireActivity();
        PermissionUtil.showProminentDisclosures(
                activity,
                PermissionProminentDisclosure.READ_HEALTH_DATA_IN_BACKGROUND.getPermissions(),
                false,
                new IOnProminentDisclosuresCompleted() {
                    @Override
                    public void onCompleted() {
                        AuditUtil.logFeatureUse(AuditUtil.FeatureTrackingMetric.HEALTH_CONNECT_BACKGROUND_ACCESS_PD_ACCEPTED);

                        // Passes the client field as it is, which is null until
                        // requestReadPermissions has created it.
                        HealthConnectUtils.requestBackgroundAccess(healthConnectClient, HealthLinksFragment.this, backgroundPermissionLauncher, backgroundPermissionCallback);
                    }

                    @Override
                    public void onDismissed() {
                        // Log that the disclosure was declined.
                        DeviceUtils.logAuditEvent(new AuditEvent(
                                AuditUtil.LogType.PatientEnteredFlowsheet,
                                AuditUtil.CommandActionType.Put,
                                "Declined Health Connect background access prominent disclosure"));
                        HealthConnectUtils.saveBackgroundAccessStatus(
                                IMyChartRefComponentAPI.HealthConnectBackgroundAccessStatus.PROMINENT_DISCLOSURE_DECLINED);

                        HealthLinksActivity activity = (HealthLinksActivity) getActivity();
                        if (activity != null) {
                            activity.notifyAccountChanged(true);
                        }

                        showPostLinkingAlert();
                    }
                }
        );
    }

    /**
     * An empty result saves PERMISSION_DECLINED and shows the denied dialog; any granted
     * permission saves GRANTED and shows the queued alert. The activity is told of the change
     * either way.
     */
    public final void onBackgroundPermissionResult(@NonNull Set<String> granted) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        if (granted.isEmpty()) {
            //Observe the number of people who deny the permission after accepting the PD
            DeviceUtils.logAuditEvent(new AuditEvent(
                    AuditUtil.LogType.PatientEnteredFlowsheet,
                    AuditUtil.CommandActionType.Put,
                    "Declined Health Connect background access permission"));
            HealthConnectUtils.saveBackgroundAccessStatus(IMyChartRefComponentAPI.HealthConnectBackgroundAccessStatus.PERMISSION_DECLINED);
            showBackgroundAccessDeniedDialog();
        } else {
            //Observe the number of people who get the permission after accepting the PD
            AuditUtil.logFeatureUse(AuditUtil.FeatureTrackingMetric.HEALTH_CONNECT_BACKGROUND_ACCESS_PERMISSION_GRANTED);
            DeviceUtils.logAuditEvent(new AuditEvent(
                    AuditUtil.LogType.PatientEnteredFlowsheet,
                    AuditUtil.CommandActionType.Put,
                    "Granted Health Connect background access permission"));
            HealthConnectUtils.saveBackgroundAccessStatus(IMyChartRefComponentAPI.HealthConnectBackgroundAccessStatus.GRANTED);
            showPostLinkingAlert();
        }

        ((HealthLinksActivity) activity).notifyAccountChanged(true);
    }

    // Shows the alert queued after linking, then clears it.
    private void showPostLinkingAlert() {
        // FIRST_LINK shows for Google Fit, or for Health Connect only once background access is
        // GRANTED; otherwise it is dropped.
        switch (postLinkingAlert) {
            case NONE:
                return;
            case HEALTH_CONNECT_ONBOARDING:
                String googleFitAlert = getString(R.string.wp_health_connect_app_permissions_google_fit_message);
                DialogUtil.showMessage(getContext(), googleFitAlert);
                break;
            case FIRST_LINK:
                if (!isHealthConnectSource() || HealthConnectUtils.getBackgroundAccessStatus() == IMyChartRefComponentAPI.HealthConnectBackgroundAccessStatus.GRANTED) {
                    String firstLink =
                            getString(
                                    R.string.wp_health_links_sync_enabled,
                                    getString(R.string.wp_health_links_data_switch_text),
                                    getSourceName());
                    DialogUtil.showMessage(getContext(), firstLink);
                }
                break;
        }

        // Reset after any case other than NONE, so each queued alert shows at most once.
        postLinkingAlert = PostLinkingAlertType.NONE;
    }

    //endregion
}
