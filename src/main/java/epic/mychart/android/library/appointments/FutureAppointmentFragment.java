/*
 * Shows the details screen for one future appointment and turns a FutureAppointmentViewModel's
 * events into navigation, dialogs and section views. onCreate reads the appointment either from
 * deep-link query parameters or from the typed extras that createIntentForCsn writes, and asks the
 * view model to load it. onCreateView inflates the layout, reattaches a composite popup that
 * survived recreation, binds the view model's events to handlers and refreshes. Most handlers take
 * the fragment as their first argument, which is the shape the bindings call them with. The
 * webSchedulingInFlight flag is shared by the scheduling launchers, the broadcast receiver,
 * onCreateView and handleWebSchedulingResult, and it holds back refreshes while a scheduling flow
 * is open.
 */
package epic.mychart.android.library.appointments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.brivitra.patientengagement.authentication.login.models.MyChartPerson;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier;
import com.brivitra.patientengagement.core.deeplink.IRemoteOrganizationSupport;
import com.brivitra.patientengagement.core.model.PEIndexRange;
import com.brivitra.patientengagement.core.model.VideoResponse;
import com.brivitra.patientengagement.core.model.VideoResponseViewModel;
import com.brivitra.patientengagement.core.mvvmObserver.IPEListEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;
import com.brivitra.patientengagement.core.pdfviewer.PdfFragment;
import com.brivitra.patientengagement.core.permissions.PermissionGroup;
import com.brivitra.patientengagement.core.permissions.PermissionUtil;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.ui.VideoCardView;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastGlobalsKt;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.accountsettings.AccountSettingsFeatures;
import epic.mychart.android.library.accountsettings.Device;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.api.enums.WPAPIActivityIdentifier;
import epic.mychart.android.library.appointments.DisplayManagers.AppointmentDisplayHelper;
import epic.mychart.android.library.appointments.DisplayManagers.AppointmentDisplayManager;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.JustScheduledDetails;
import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.appointments.Services.GetVisitGuideResponse;
import epic.mychart.android.library.appointments.ViewModels.AppointmentChangeViewModel;
import epic.mychart.android.library.appointments.ViewModels.FutureAppointmentViewModel;
import epic.mychart.android.library.appointments.ViewModels.WhileYouWaitBaseViewModel;
import epic.mychart.android.library.appointments.Views.AppointmentSelectionDialog;
import epic.mychart.android.library.appointments.Views.CopayDetailDialog;
import epic.mychart.android.library.appointments.Views.EcheckinDetailDialog;
import epic.mychart.android.library.appointments.Views.QuestionnaireDetailDialog;
import epic.mychart.android.library.appointments.Views.StartVideoButton;
import epic.mychart.android.library.appointments.Views.VideoConnectingView;
import epic.mychart.android.library.appointments.Views.WhileYouWaitBindable;
import epic.mychart.android.library.billing.WebBillPaymentActivity;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.custominterfaces.FeatureLoadCallback;
import epic.mychart.android.library.customobjects.LocalizedText;
import epic.mychart.android.library.customobjects.PhonebookResult;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.dialogs.DialogUtil;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.location.AppointmentLocationManager;
import epic.mychart.android.library.location.activities.AppointmentArrivalSetupActivity;
import epic.mychart.android.library.location.models.MonitoredForArrivalAppointment;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.springboard.CustomFeature;
import epic.mychart.android.library.springboard.CustomFeatureLoader;
import epic.mychart.android.library.telemedicine.GetProviderStatusResponse;
import epic.mychart.android.library.telemedicine.TelehealthWaitingRoomActivity;
import epic.mychart.android.library.telemedicine.TelemedicineUtil;
import epic.mychart.android.library.utilities.CalendarHelper;
import epic.mychart.android.library.utilities.DeviceStorage;
import epic.mychart.android.library.utilities.DeviceUtils;
import epic.mychart.android.library.utilities.FeatureLoadHelper;
import epic.mychart.android.library.webapp.Parameter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The future appointment screen. To be used for a specific future appointment.
 */
public class FutureAppointmentFragment extends MyChartFragment implements VisitGuideDialogFragment.VisitGuideListener, EcheckinDetailDialog.Listener, QuestionnaireDetailDialog.Listener, CopayDetailDialog.Listener, Observer<VideoResponse>, IRemoteOrganizationSupport {
    /**
     * Bundle key for the type of the open composite popup. onCreateView reads it back to decide
     * whether to reattach or dismiss a popup that the fragment manager restored.
     */
    private static final String ACTIVE_COMPONENT_POPUP_TYPE_KEY = "active component popup type bundle key";
    /**
     * Saved-state key for viewModel.hasArrived(). Its presence also decides whether onCreate reads
     * WEB_SCHEDULING_IN_FLIGHT_KEY, and the restored value reaches loadAppointment only on the
     * query-parameter path.
     */
    private static final String ARRIVE_APPOINTMENT_STATE_KEY = "arrived_appointment";
    private static final String EXTRAS_IS_ENCRYPTED = "extras_is_encrypted";
    private static final String EXTRAS_CSN = "extras_csn";
    private static final String EXTRAS_ORGANIZATION_INFO = "extras_organization_info";
    private static final String EXTRAS_WAIT_LIST_ENTRY = "extras_wait_list_entry";
    /**
     * Saved-state key for startVideoOnLoad. setLoadingVisibility clears the flag before starting
     * the visit, so it is saved as false, and onCreate then ignores a startVideoVisit=true
     * parameter after recreation.
     */
    private static final String EXTRAS_START_VIDEO_ON_LOAD = "extras_startVideoVisit";
    /**
     * Written only while a web scheduling flow is open, so an absent key reads back as false.
     */
    private static final String WEB_SCHEDULING_IN_FLIGHT_KEY = "web_scheduling_activity_in_flight";
    /**
     * Used both for the extra that createIntentForCsn sets and for the extra read from a web
     * scheduling result in handleWebSchedulingResult.
     */
    private static final String EXTRA_JUST_SCHEDULED_DETAILS = "JustScheduledDetails#EXTRA_JUST_SCHEDULED_DETAILS";
    /**
     * Fragment-manager tag for the composite popup, so that onCreateView can find a popup that
     * survived recreation by calling findFragmentByTag.
     */
    private static final String COMPOSITE_POPUP_DIALOG_TAG = "composite appointment popup dialog tag";
    /**
     * Scheme passed to DeepLinkManager.buildUrl by each deep link this fragment assembles with
     * buildUrl.
     */
    private static final String DEEP_LINK_SCHEME = "epichttp://";
    /**
     * One of the two actions that actionReceiver handles. On it the appointment is refreshed
     * unless a web scheduling flow is in flight.
     */
    private static final String ACTION_APPOINTMENT_ARRIVAL_STATUS_CHANGED = "epic.mychart.android.library.broadcast.AppointmentLocationManager#ACTION_APPOINTMENT_ARRIVAL_STATUS_CHANGED";

    /**
     * The person must hold a security point for at least one of these feature types to view
     * appointment details. canViewDetailsForPerson checks this.
     */
    public static final Set<String> DETAILS_FEATURE_TYPES = SetUtils.fromList(
            Collections.singletonList("APPTDETAILS"));

    // region Members

    @Nullable
    public WeakReference<AppointmentSelectionDialog> m_popupRef;

    /**
     * Type of the popup held in m_popupRef, saved in onSaveInstanceState. dismissPopup and
     * onCalendarDialogCancelCallback clear both together. The weak reference leaves the dialog's
     * lifetime to the fragment manager.
     */
    public CompositeAppointmentSelectionPopupType m_popupType;

    /**
     * Set in onAttach only when the host context implements IComponentHost, and handed to the
     * video card in onCreateView, which runs later. Otherwise it stays null.
     */
    @Nullable
    public IComponentHost componentHost;

    /**
     * These view references are looked up from the inflated layout in onCreateView.
     */
    public NestedScrollView scrollView;
    public LinearLayout sectionsLayout;
    public VideoCardView videoCardView;
    public TextView unavailableLabel;
    public StartVideoButton videoButton;
    public VideoConnectingView videoConnectingView;

    /**
     * Obtained through ViewModelProvider scoped to this fragment, so the same instance survives
     * configuration changes and is bound again to each new view.
     */
    public FutureAppointmentViewModel viewModel;
    /**
     * Set from the startVideoVisit query parameter in onCreate. It is cleared the first time the
     * video button becomes visible, and that same step starts the visit.
     */
    public boolean startVideoOnLoad;
    public final FeatureLoader featureLoader = new FeatureLoader();
    public final ScrollRestorer scrollRestorer = new ScrollRestorer();
    public final VideoJoinHelper videoJoinHelper = new VideoJoinHelper(this);
    /**
     * The PermissionRequester has to be built here, during construction, because its field
     * registers an activity-result launcher, and that registration must happen before the fragment
     * is created.
     */
    public final PermissionRequester permissionRequester = new PermissionRequester();
    /**
     * Becomes true once setupVideoCard has filled the card. After that, updateVideoCardEvents just
     * shows the card again instead of loading the link.
     */
    public boolean videoCardShown = false;
    /**
     * True from the moment a scheduling deep link is launched until handleWebSchedulingResult sees
     * its result. While it is true, arrival broadcasts and onCreateView skip their refresh.
     */
    public boolean webSchedulingInFlight;

    /**
     * Local receiver registered in onCreate and unregistered in onDestroy, so it follows the
     * fragment's lifetime rather than its view's.
     */
    public final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (viewModel == null) {
                return;
            }

            String action = BroadcastGlobalsKt.unwrapAction(intent);
            switch (action) {
                case ACTION_APPOINTMENT_ARRIVAL_STATUS_CHANGED:
                    // While a scheduling flow is open, the reload is left to
                    // handleWebSchedulingResult, which reloads with the data that the flow
                    // returns.
                    if (!webSchedulingInFlight) {
                        viewModel.refresh(context);
                    }
                    break;
                // ACTION_CLOSE_APPOINTMENT_DETAILS is a compile-time constant, so it can serve as
                // a case label here even though it is declared further down.
                case ACTION_CLOSE_APPOINTMENT_DETAILS:
                    finishFragment();
                    break;
            }
        }
    };

    // endregion

    @Override
    public boolean supportsH2GLaunchContext() {
        return true;
    }

    private static final String ACTION_CLOSE_APPOINTMENT_DETAILS = "epic.mychart.android.library.broadcast.FutureAppointmentFragment#ACTION_CLOSE_APPOINTMENT_DETAILS";

    // region Intent Creation

    public static FutureAppointmentFragment newInstance() {
        return new FutureAppointmentFragment();
    }

    public static boolean canViewDetails() {
        return canViewDetailsForPerson(null);
    }

    /**
     * A null id checks the current session's security points. Otherwise the patient at that id
     * under the current user is checked, and with no current user the answer is false.
     */
    public static boolean canViewDetailsForPerson(Integer personId) {
        if (personId == null) {
            return MyChartPerson.hasAtLeastOneOf(DETAILS_FEATURE_TYPES, SessionContext.getCurrentSecurityPoints());
        }
        SessionContext user = SessionContext.getCurrentUser();
        if (user == null) {
            return false;
        }
        return MyChartPerson.hasAtLeastOneOf(DETAILS_FEATURE_TYPES, user.getPatientAt(personId).getSecurityPoints());
    }

    /**
     * Returns null when the session lacks the details security points, so callers have to check
     * the result before starting it.
     */
    public static Intent createIntent(Context context) {
        if (!canViewDetails()) {
            return null;
        }
        return ComponentActivity.createIntent(context, newInstance());
    }

    /**
     * Forwards the appointment's csn, organization, wait-list entry and just-scheduled details,
     * and always marks the csn as not encrypted.
     */
    public static Intent createIntentForAppointment(Context context, Appointment appointment) {
        return createIntentForCsn(context, appointment.getCsn(), false, appointment.getOrganization(),
                appointment.getWaitListEntry(), appointment.getJustScheduledDetails());
    }

    /**
     * Returns the same null as createIntent when details are not allowed. onCreate reads these
     * extras back, under the same keys, on its path without query parameters.
     */
    public static Intent createIntentForCsn(Context context, String csn, boolean isCsnEncrypted, OrganizationInfo organizationInfo,
            WaitListEntry waitListEntry, JustScheduledDetails justScheduledDetails) {
        if (!canViewDetails()) {
            return null;
        }
        Intent intent = ComponentActivity.createIntent(context, newInstance());
        intent.putExtra(EXTRAS_CSN, csn);
        intent.putExtra(EXTRAS_IS_ENCRYPTED, isCsnEncrypted);
        intent.putExtra(EXTRAS_ORGANIZATION_INFO, organizationInfo);
        intent.putExtra(EXTRAS_WAIT_LIST_ENTRY, waitListEntry);
        intent.putExtra(EXTRA_JUST_SCHEDULED_DETAILS, justScheduledDetails);
        return intent;
    }

    // endregion

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Activity activity = getActivity();
        if (activity != null) {
            activity.setTitle(BaseFeatureType.APPOINTMENTS_LIST.getName(activity));
        }
    }

    /**
     * Refreshes the view model after activities started for a result: 18420 from
     * startArrivalSetup, 15 from openQuestionnaire, 19 from openVideoParticipants, and 13. Each
     * refresh needs both a view model and an attached context.
     */
    @Override
    public void onActivityResult(int i_RequestCode, int i_ResultCode, Intent i_Data)
    {
        super.onActivityResult(i_RequestCode, i_ResultCode, i_Data);
        if (i_RequestCode == 18420)
        {
            if(i_ResultCode == Activity.RESULT_OK)
            {
                // A completed arrival setup also refreshes the location manager before the screen
                // reloads.
                AppointmentLocationManager.refresh(this.getActivity());
                if (viewModel != null && this.getContext() != null) {
                    viewModel.refresh(this.getContext());
                }
            }
        }
        if (i_RequestCode == 15 && i_ResultCode == Activity.RESULT_OK)
        {
            {
                if (viewModel != null && this.getContext() != null) {
                    viewModel.refresh(this.getContext());
                }
            }
        }
        if (i_RequestCode == 13 && i_ResultCode == Activity.RESULT_OK)
        {
            if (viewModel != null && this.getContext() != null) {
                viewModel.refresh(this.getContext());
            }
        }
        // Unlike the other codes, 19 also refreshes on RESULT_CANCELED, so closing the
        // participants screen without a result still reloads the appointment.
        if (i_RequestCode == 19 && (i_ResultCode == Activity.RESULT_OK || i_ResultCode == Activity.RESULT_CANCELED)) {
            if (viewModel != null && this.getContext() != null) {
                viewModel.refresh(this.getContext());
            }
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // The host is kept only when it implements IComponentHost. onCreateView hands it to the
        // video card after this has run.
        if (context instanceof IComponentHost) {
            componentHost = (IComponentHost)context;
        }
    }

    /**
     * The fragment itself is the observer registered in loadVideoLink, so each video link response
     * arrives here and fills the card.
     */
    @Override
    public void onChanged(VideoResponse videoResponse) {
        setupVideoCard(videoResponse);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Because the provider is scoped to this fragment, it returns the existing view model
        // after recreation, so loaded state is not lost.
        viewModel = new ViewModelProvider(this).get(FutureAppointmentViewModel.class);

        // The arrived flag and the in-flight flag are read only when the arrival key was saved.
        // onSaveInstanceState always writes that key, so after a real save both values come back.
        boolean arrived = false;
        if (savedInstanceState != null && savedInstanceState.containsKey(ARRIVE_APPOINTMENT_STATE_KEY)) {
            arrived = savedInstanceState.getBoolean(ARRIVE_APPOINTMENT_STATE_KEY);
            webSchedulingInFlight = savedInstanceState.getBoolean(WEB_SCHEDULING_IN_FLIGHT_KEY);
        }
        Activity activity = getActivity();
        // A null activity gives a null intent, and then neither path below loads anything.
        Intent intent = activity == null ? null : activity.getIntent();

        // Cleared first, so that only the query-parameter path below can switch it on.
        startVideoOnLoad = false;

        // There are two ways in. A deep link carries its values as a list of query parameters
        // under queryparameters, while createIntentForCsn puts in typed extras.
        if(intent != null && intent.hasExtra("queryparameters"))
        {
            ArrayList<Parameter> queryParams = intent.getParcelableArrayListExtra("queryparameters");

            JustScheduledDetails justScheduledDetails = JustScheduledDetails.Companion.fromQueryParameters(queryParams);

            // Names match case-insensitively, and later parameters overwrite earlier ones. For
            // example, ecsn=A followed by isCsnEncrypted=false leaves csn A marked as not
            // encrypted, while the reverse order marks it encrypted.
            String csn = null;
            String orgId = null;
            boolean isCsnEncrypted = false;
            boolean arriveAppointment = false;
            for (Parameter queryParam : queryParams) {
                String name = queryParam.getName();
                if ("csn".equalsIgnoreCase(name)) {
                    csn = queryParam.getValue();
                } else if ("isCsnEncrypted".equalsIgnoreCase(name)) {
                    isCsnEncrypted = Boolean.parseBoolean(queryParam.getValue());
                } else if ("ecsn".equalsIgnoreCase(name)) {
                    csn = queryParam.getValue();
                    isCsnEncrypted = true;
                } else if ("h2g_org_id".equalsIgnoreCase(name)) {
                    orgId = queryParam.getValue();
                } else if ("ArriveAppointment".equalsIgnoreCase(name)) {
                    // True only when the value parses to exactly 1. A non-numeric value leaves it
                    // false.
                    try {
                        // For example, "1" and "01" both parse to 1 and give true, and "2" gives
                        // false.
                        arriveAppointment = Integer.parseInt(queryParam.getValue()) == 1;
                    } catch (NumberFormatException ex) {
                        arriveAppointment = false;
                    }
                } else if ("startVideoVisit".equalsIgnoreCase(name) && Boolean.parseBoolean(queryParam.getValue())) {
                    // The request is honoured on a fresh start, when no start flag was saved, or
                    // when the saved flag is still true. A saved false means the visit already
                    // started before recreation.
                    if (savedInstanceState == null || !savedInstanceState.containsKey(EXTRAS_START_VIDEO_ON_LOAD) || savedInstanceState.getBoolean(EXTRAS_START_VIDEO_ON_LOAD)) {
                        startVideoOnLoad = true;
                    }
                }
            }

            // A blank csn means nothing can be loaded, so the activity is finished. That activity
            // is non-null here because the intent came from it. An org id, when present, becomes
            // an OrganizationInfo built from the id alone.
            if(!StringUtils.isNullOrWhiteSpace(csn)) {
                OrganizationInfo orgInfo = StringUtils.isNullOrWhiteSpace(orgId) ? null : new OrganizationInfo(orgId, null, true);
                // Only this path passes on the ArriveAppointment value and the arrived flag
                // restored from saved state.
                viewModel.loadAppointment(csn, isCsnEncrypted, orgInfo, null, justScheduledDetails, arriveAppointment, arrived);
            } else {
                //If the caller isn't setting a csn then we can't load the future appointment screen. Close.
                getActivity().finish();
            }
        }
        else
        {
            // This path reads the values that createIntentForCsn wrote. A mistyped organization,
            // wait-list or details extra fails its cast, and the resulting ClassCastException is
            // logged while the appointment stays unloaded.
            Bundle extras = intent == null ? null : intent.getExtras();
            if(extras != null) {
                try {
                    String csn = extras.getString(EXTRAS_CSN);
                    OrganizationInfo organizationInfo = (OrganizationInfo) extras.get(EXTRAS_ORGANIZATION_INFO);
                    WaitListEntry waitListEntry = (WaitListEntry) extras.get(EXTRAS_WAIT_LIST_ENTRY);
                    boolean isCsnEncrypted = extras.getBoolean(EXTRAS_IS_ENCRYPTED);
                    // Get the details extra if we were given one
                    JustScheduledDetails justScheduledDetails = (JustScheduledDetails) extras.getParcelable(EXTRA_JUST_SCHEDULED_DETAILS);
                    // Both arrival flags are always false on this path.
                    viewModel.loadAppointment(csn, isCsnEncrypted, organizationInfo, waitListEntry, justScheduledDetails, false, false);
                } catch (ClassCastException ex) {
                    Log.e("MyChartError", "FutureAppointmentFragment - Intent extra passed as the wrong type.");
                }
            }
        }

        // Registered with the fragment's context; the matching unregister call is in onDestroy.
        Optional.ofNullable(getContext())
                .ifPresent(this::registerActionReceiver);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_apt_future_appointment, container, false);

        // The background follows the current organization's theme when one is set; otherwise the
        // layout's own background stays.
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            view.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
        }
        scrollView = view.findViewById(R.id.wp_future_appointment_scroll_view);
        sectionsLayout = view.findViewById(R.id.wp_future_appointment_sections_linear_layout);
        videoCardView = view.findViewById(R.id.wp_video_card_container);
        unavailableLabel = view.findViewById(R.id.wp_future_appointment_external_actions_unavailable_label);
        videoButton = view.findViewById(R.id.wp_start_video_button);
        videoConnectingView = view.findViewById(R.id.wp_video_connecting_view);

        final View spacer = view.findViewById(R.id.wp_scrollview_bottom_spacer);

        videoCardView.setComponentHost(componentHost);

        // Recomputes the bottom spacer after every layout pass of the video button, because the
        // button's height and visibility are only settled after layout.
        videoButton.getViewTreeObserver().addOnGlobalLayoutListener(() -> updateSpacerHeight(spacer));

        clearViews();

        if (viewModel != null && this.getContext() != null) {
            if(savedInstanceState != null)
            {
                // The popup type comes only from saved state, and below it decides how a surviving
                // dialog is reattached.
                m_popupType = (CompositeAppointmentSelectionPopupType) savedInstanceState.getSerializable(ACTIVE_COMPONENT_POPUP_TYPE_KEY);
            }

            // Get a reference to a popup that still exists after recreation.
            AppointmentSelectionDialog dialog = null;

            // The fragment manager restores a shown dialog on recreation. It is found here by tag,
            // so that its listener can be set to this fragment.
            FragmentManager manager = getFragmentManager();
            if (manager != null)
            {
                Fragment dialogFrag = manager.findFragmentByTag(COMPOSITE_POPUP_DIALOG_TAG);
                if (dialogFrag instanceof AppointmentSelectionDialog)
                {
                    dialog = (AppointmentSelectionDialog)dialogFrag;
                }
            }

            // Hook a restored popup up with this fragment, or dismiss it if its type is unknown
            if (dialog != null) {
                // Without a saved type there is no way to tell which listener the dialog needs, so
                // it is dismissed.
                if (m_popupType == null) {
                    dialog.dismiss();
                } else {
                    // The instanceof checks stop a mismatched saved type from casting the dialog.
                    // On a mismatch the dialog is still tracked in m_popupRef but gets no new
                    // listener.
                    switch (m_popupType) {
                        case ECHECKIN:
                            if (dialog instanceof EcheckinDetailDialog) {
                                ((EcheckinDetailDialog) dialog).setListener(this);
                            }
                            break;
                        case COPAY:
                            if (dialog instanceof CopayDetailDialog) {
                                ((CopayDetailDialog) dialog).setListener(this);
                            }
                            break;
                        case QUESTIONNAIRE:
                            if (dialog instanceof QuestionnaireDetailDialog) {
                                ((QuestionnaireDetailDialog) dialog).setListener(this);
                            }
                            break;
                    }
                    m_popupRef = new WeakReference<>(dialog);

                    // The selection on the restored popup is cleared, the same step pausePopup
                    // takes after certain activity results.
                    dialog.clearSelection();
                }
            }

            // Bound before refreshing, so the events produced by the refresh find their handlers.
            bindViewModel(viewModel);

            // While web scheduling is in flight, the reload waits for handleWebSchedulingResult.
            if (viewModel != null && !webSchedulingInFlight) {
                viewModel.refresh(this.getContext());
            }
        }

        return view;
    }

    /**
     * Pairs with the receiver registration in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Optional.ofNullable(getContext())
                .ifPresent(this::unregisterActionReceiver);
    }

    /**
     * Handles results routed after login: 2 from cancel or reschedule, 11 from bill payment, 13 to
     * 15, and the web scheduling codes 16 and 18. Nothing runs without a context.
     */
    @Override
    public void onPostLoginActivityResult(int requestCode, int resultCode, Intent data) {
        if (getContext() == null) {
            return;
        }

        switch (requestCode) {
            case 2:
                handleLoginResult(resultCode);
                break;

            case 11:
                handleCopayResult(data);
                break;

            // Code 13 also tells the appointment list to refresh. Codes 13, 14 and 15 all clear
            // the tracked popup's selection without closing it.
            case 13:
                sendRefreshBroadcastIfAttached();
                pausePopup();
                break;

            case 14:
            case 15:
                pausePopup();
                break;

            case 16:
            case 18:
                handleWebSchedulingResult(resultCode, data);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (viewModel == null) {
            return;
        }

        // Re-applies the view model's current loading state when the screen returns, with null
        // counting as not loading.
        Boolean loading = viewModel.loadingState.getValue();

        if (loading == null || !loading) {
            hideLoadingDialog();
        } else if (getContext() != null) {
            showLoadingDialog(getContext().getString(R.string.wp_generic_loading_info_message));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(ACTIVE_COMPONENT_POPUP_TYPE_KEY, m_popupType);
        outState.putBoolean(EXTRAS_START_VIDEO_ON_LOAD, startVideoOnLoad);
        // viewModel is assigned in onCreate, which always runs before state is saved.
        outState.putBoolean(ARRIVE_APPOINTMENT_STATE_KEY, viewModel.hasArrived());
        if(webSchedulingInFlight) {
            outState.putBoolean(WEB_SCHEDULING_IN_FLIGHT_KEY, true);
        }
    }

    // region Public Methods

    @Override
    public void onVisitGuideLoaded(GetVisitGuideResponse visitGuideResponse) {
        // Called back by the visit guide dialog. A null response or a missing context opens
        // nothing; otherwise the guide document is shown in a PdfFragment inside a new component
        // activity.
        if (visitGuideResponse != null && getContext() != null) {
            PdfFragment pdfFragment = PdfFragment.newInstance(getContext(), visitGuideResponse.getVisitGuideDocument(), null, true);
            Intent intent = ComponentActivity.createIntent(getContext(), pdfFragment);
            startActivity(intent);
        }
    }

    @Override
    public void openQuestionnaire(String baseUrl, OrganizationInfo orgInfo) {
        Context context = getContext();

        // A blank base URL returns without any feedback. A null intent from the questionnaire
        // activity shows the generic server error toast instead.
        if(context == null || StringUtils.isNullOrWhiteSpace(baseUrl)) {
            return;
        }

        Intent intent = WebAppointmentQuestionnairesActivity.createIntent(context, baseUrl, orgInfo);
        if(intent != null)
        {
            // Request code 15. onActivityResult refreshes on RESULT_OK, and
            // onPostLoginActivityResult clears the popup selection.
            startActivityForResult(intent, 15);
        }
        else
        {
            Toast toast = ToastUtil.makeErrorText(context, R.string.wp_generic_servererror, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    public void onPrimaryAction(Appointment appointment) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // Unlike onSecondaryAction, a blank csn here shows the server error toast instead of
        // returning silently.
        if (StringUtils.isNullOrWhiteSpace(appointment.getCsn())) {
            Toast toast = ToastUtil.makeErrorText(context, R.string.wp_generic_servererror, Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        // DeepLinkParamsBuilder assembles the parameters from the csn, the organization, and the
        // e-visit and admission flags, and DeepLinkManager then opens the resulting e-checkin URL.
        HashMap<String, String> paramMap = DeepLinkParamsBuilder.buildEcheckinParams(appointment.getCsn(), false,
                appointment.getOrganization(), appointment.isEVisit(), appointment.isAdmissionVisit());
        String url = DeepLinkManager.buildUrl(DEEP_LINK_SCHEME, DeepLinkFeatureIdentifier.ECHECKIN, paramMap);
        DeepLinkManager.executeUrl(context, url);
    }

    @Override
    public void onSecondaryAction(Appointment appointment) {
        Context context = getContext();

        if(context == null || StringUtils.isNullOrWhiteSpace(appointment.getCsn())) {
            return;
        }
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("csn", appointment.getCsn());
        // The organization id is added only for an external organization whose id is not blank;
        // other appointments go by csn alone.
        if (appointment.getOrganization() != null && appointment.getOrganization().isExternal() && !StringUtils.isNullOrWhiteSpace(appointment.getOrganization().getOrganizationID())) {
            paramMap.put("h2g_org_id", appointment.getOrganization().getOrganizationID());
        }

        String url = DeepLinkManager.buildUrl(DEEP_LINK_SCHEME, DeepLinkFeatureIdentifier.ECHECKIN_ADDITIONAL_STEPS, paramMap);
        DeepLinkManager.executeUrl(context, url);
    }

    @Override
    public void onBillPayment(Appointment appointment) {
        Context context = getContext();

        if(context == null || StringUtils.isNullOrWhiteSpace(appointment.getCsn())) {
            return;
        }

        Intent intent = WebBillPaymentActivity.createIntent(context, appointment.getCsn());
        // Request code 11; after login routing, handleCopayResult reads its result.
        startActivityForResult(intent, 11);
    }
    // region Private Utility
    public static void openBillPayment(@NonNull FutureAppointmentFragment fragment, @Nullable Appointment appointment) {
        if (appointment == null) {
            return;
        }

        fragment.onBillPayment(appointment);
    }

    /**
     * Marks web scheduling as in flight before launching, so refreshes are held until
     * handleWebSchedulingResult sees the result. The scheduling deep link is keyed by this
     * appointment's csn.
     */
    public final void openSchedulingTicket(@NonNull FutureAppointmentFragment fragment, @Nullable Appointment appointment) {
        if (fragment.getContext() == null || appointment == null || StringUtils.isNullOrWhiteSpace(appointment.getCsn())) {
            return;
        }
        webSchedulingInFlight = true;
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("csn", appointment.getCsn());
        if (appointment.getOrganization() != null && appointment.getOrganization().isExternal() && !StringUtils.isNullOrWhiteSpace(appointment.getOrganization().getOrganizationID())) {
            paramMap.put("h2g_org_id", appointment.getOrganization().getOrganizationID());
        }

        String url = DeepLinkManager.buildUrl(DEEP_LINK_SCHEME, DeepLinkFeatureIdentifier.SCHEDULING, paramMap);
        DeepLinkManager.executeUrl(fragment.getContext(), url);
    }

    /**
     * Same flow as openSchedulingTicket, but the deep link carries the ticket workflow and the
     * appointment's ticket id instead of the csn.
     */
    public final void openScheduling(@NonNull FutureAppointmentFragment fragment, @Nullable Appointment appointment) {
        Context context = fragment.getContext();

        if (context == null || appointment == null) {
            return;
        }
        webSchedulingInFlight = true;
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("workflow", "ticket");
        paramMap.put("tktId", appointment.getTicketId());

        if (appointment.getOrganization() != null && appointment.getOrganization().isExternal() && !StringUtils.isNullOrWhiteSpace(appointment.getOrganization().getOrganizationID())) {
            paramMap.put("h2g_org_id", appointment.getOrganization().getOrganizationID());
        }
        String url = DeepLinkManager.buildUrl(DEEP_LINK_SCHEME, DeepLinkFeatureIdentifier.SCHEDULING, paramMap);
        DeepLinkManager.executeUrl(context, url);

    }

    /**
     * Ends a scheduling flow started by openScheduling or openSchedulingTicket. On RESULT_OK the
     * appointment list is told to refresh. If data came back while the flag was set, the view
     * model also loads the appointment from the eCSN extra and takes the just-scheduled details
     * from the returned intent. Any other result refreshes only if a flow was in flight.
     */
    public final void handleWebSchedulingResult(int resultCode, Intent data) {
        if (getContext() == null) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            sendRefreshBroadcastIfAttached();

            if (viewModel != null && data != null && webSchedulingInFlight) {
                viewModel.loadCheckedInAppointment(getContext(), data.getStringExtra("eCSN"), true);
                JustScheduledDetails details = (JustScheduledDetails) data.getParcelableExtra(EXTRA_JUST_SCHEDULED_DETAILS);
                viewModel.setJustScheduled(details);
                viewModel.refreshAfterScheduling();
            }
            // Cleared on every RESULT_OK, even when no data came back, so later arrival broadcasts
            // refresh again.
            webSchedulingInFlight = false;
        } else {
            // With no flow in flight, a result other than RESULT_OK changes nothing.
            if (webSchedulingInFlight && viewModel != null) {
                viewModel.refresh(getContext());
                webSchedulingInFlight = false;
            }
        }
    }


    /**
     * Handle the payment results passed back to the activity
     * @param data - The intent from the activity with data
     */
    private void handleCopayResult(Intent data) {
        // Refreshes only when the payment activity reported CopayPaymentMade as true; a missing
        // extra reads as false and leaves the screen as it is.
        if (data != null && viewModel != null && getContext() != null) {
            Bundle extras = data.getExtras();
            // Did we make a copay payment this time?
            if (extras != null && extras.getBoolean("CopayPaymentMade")) {
                // Update the item with the newly paid info
                pausePopup();
                viewModel.refresh(this.getContext());
            }
        }
    }

    /**
     * Handle a login result passed back to the activity
     * @param resultCode - The exit code from the login activity
     */
    private void handleLoginResult(int resultCode) {
        // Only result codes 101 and 102 are acted on; any other leaves the screen as it is. Both
        // first tell the appointment list to refresh.
        if (resultCode == 101 && getContext() != null) {
            sendRefreshBroadcastIfAttached();
            // If a cancel came through then close the activity
            finishFragment();
        } else if (resultCode == 102 && getContext() != null) {
            sendRefreshBroadcastIfAttached();
            // If received refresh code then refresh the future appointment
            viewModel.refresh(this.getContext());
        }
    }

    public void setupVideoCard(VideoResponse response) {
        // setupContext decides whether the response can be shown. Only a success marks the card as
        // shown, so after a failed setup updateVideoCardEvents loads the link again the next time.
        if (videoCardView.setupContext(response)) {
            videoCardView.setVisibility(View.VISIBLE);
            videoCardShown = true;
        } else {
            videoCardView.setVisibility(View.GONE);
        }
    }

    private void sendRefreshBroadcast(Context context)
    {
        // Tells the appointment list to refresh, and sets RESULT_OK on the activity so that
        // whoever started it sees a change.
        BroadcastManager.sendLocalBroadcast(context, "epic.mychart.android.library.broadcast.AppointmentListFragment#ACTION_REFRESH_FUTURE_APPOINTMENTS");
        if(this.getActivity() != null) {
            this.getActivity().setResult(Activity.RESULT_OK);
        }
    }

    private void sendRefreshBroadcastIfAttached()
    {
        Optional.ofNullable(getContext())
                .ifPresent(this::sendRefreshBroadcast);
    }

    private void registerActionReceiver(Context context) {
        BroadcastManager.registerLocalReceiver(context, actionReceiver, createActionFilter());
    }

    private void unregisterActionReceiver(Context context) {
        BroadcastManager.unregisterReceiver(context, actionReceiver);
    }

    /**
     * Lists exactly the two actions that actionReceiver switches on.
     */
    public final IntentFilter createActionFilter() {
        ArrayList<String> actions = new ArrayList<>();
        actions.add(ACTION_APPOINTMENT_ARRIVAL_STATUS_CHANGED);
        actions.add(ACTION_CLOSE_APPOINTMENT_DETAILS);
        return BroadcastGlobalsKt.intentFilterOf(actions);
    }

    public static void showChangeOptions(@NonNull FutureAppointmentFragment fragment) {
        if (fragment.getContext() != null) {
            // The type the user picks comes back through applyChangeType to the view model.
            AppointmentDisplayHelper.showChangeOptions(
                    fragment.getContext(),
                    (type) -> applyChangeType(fragment, type));
        }
    }

    /**
     * Cancel and reschedule both open CancelAppointmentActivity and differ only in its boolean
     * argument. Both use request code 2, whose result handleLoginResult reads: 101 closes this
     * screen and 102 refreshes it.
     */
    public static void startCancelAppointment(@NonNull FutureAppointmentFragment fragment, @Nullable Appointment appointment) {
        Context context = fragment.getContext();
        if(context == null || appointment == null) {
            return;
        }

        Intent intent = CancelAppointmentActivity.createIntent(context, appointment, true);
        fragment.startActivityForResult(intent, 2);
    }

    public static void startRescheduleAppointment(@NonNull FutureAppointmentFragment fragment, @Nullable Appointment appointment) {
        Context context = fragment.getContext();
        if(context == null || appointment == null) {
            return;
        }

        Intent intent = CancelAppointmentActivity.createIntent(context, appointment, false);
        fragment.startActivityForResult(intent, 2);
    }

    public static void applyChangeType(@NonNull FutureAppointmentFragment fragment, @NonNull AppointmentService.ChangeAppointmentType type) {
        FutureAppointmentViewModel viewModel = fragment.viewModel;
        if (viewModel != null) {
            viewModel.applyChangeType(type);
        }
    }

    /**
     * Wait-list events pass through to the view model together with the fragment's context; a null
     * entry or a missing context drops the event.
     */
    public static void acceptWaitListEntry(@NonNull FutureAppointmentFragment fragment, @Nullable WaitListEntry details) {
        Context context = fragment.getContext();
        if (context == null || details == null) {
            return;
        }

        FutureAppointmentViewModel viewModel = fragment.viewModel;
        if (viewModel != null) {
            viewModel.acceptWaitList(context, details);
        }
    }

    public static void onWaitListUpdated(@NonNull FutureAppointmentFragment fragment, @Nullable WaitListEntry details) {
        Context context = fragment.getContext();
        if (context == null || details == null) {
            return;
        }

        FutureAppointmentViewModel viewModel = fragment.viewModel;
        if (viewModel != null) {
            viewModel.updateWaitList(context, details);
        }
    }

    public static void showPrimaryDisplayManager(@NonNull FutureAppointmentFragment fragment, @Nullable ServiceError error) {
        if (fragment.getContext() != null) {
            AppointmentDisplayManager.getPrimary(fragment.getContext()).show(fragment.getContext());
        }
    }

    public static void showSecondaryDisplayManager(@NonNull FutureAppointmentFragment fragment, @Nullable ServiceError error) {
        if (fragment.getContext() != null) {
            AppointmentDisplayManager.getSecondary(fragment.getContext()).show(fragment.getContext());
        }
    }

    public static void showTertiaryDisplayManager(@NonNull FutureAppointmentFragment fragment, @Nullable ServiceError error) {
        if (fragment.getContext() != null) {
            AppointmentDisplayManager.getTertiary(fragment.getContext()).show(fragment.getContext());
        }
    }

    public static void showAppointmentPopup(@NonNull FutureAppointmentFragment fragment, @Nullable Appointment appointment) {
        Context context = fragment.getContext();
        if (context != null && appointment != null) {
            AppointmentDisplayHelper.showAppointmentPopup(context, appointment);
        }
    }

    public static void showToast(@NonNull FutureAppointmentFragment fragment, @Nullable LocalizedText text) {
        Context context = fragment.getContext();
        if (context == null || text == null || StringUtils.isNullOrWhiteSpace(text.getText(context))) {
            return;
        }

        Toast toast = ToastUtil.makeText(context, text.getText(context), Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showLoading(@NonNull FutureAppointmentFragment fragment) {
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }

        // The callback passed here reloads the view model when one is set.
        AppointmentDisplayHelper.showLoadingWithRefresh(context, () -> {
            if (fragment.viewModel != null) {
                fragment.viewModel.reload();
            }
        });
    }

    /**
     * Shows the closed alert and refreshes the current patient's alert state.
     */
    public static void onDisplayClosedAlert(@NonNull FutureAppointmentFragment fragment, @Nullable ServiceError error) {
        if (fragment.getContext() != null) {
            AppointmentDisplayHelper.showClosedAlert(fragment.getContext());
            AlertManager.getInstance().refreshPatient(fragment.getContext(), SessionContext.getCurrentPatient());
        }
    }

    public static void showAppointmentMessage(@NonNull FutureAppointmentFragment fragment, @Nullable Appointment appointment) {
        Context context = fragment.getContext();
        if (context != null && appointment != null) {
            AppointmentDisplayHelper.showAppointmentMessage(context, appointment);
        }
    }

    public static void showViewModelDialog(@NonNull FutureAppointmentFragment fragment, @Nullable FutureAppointmentViewModel.PopupRequest request) {
        if (fragment.getContext() != null && request != null) {
            DialogUtil.showOkAlert(fragment.getContext(), request.title, request.message);
        }
    }

    /**
     * A change alert also refreshes the appointment list and the current patient's alerts.
     */
    public static void handleAppointmentChange(@NonNull FutureAppointmentFragment fragment, @Nullable AppointmentChangeViewModel.ChangeAlert event) {
        if (fragment.getContext() != null && event != null) {
            AppointmentDisplayHelper.showAppointmentChange(fragment.getContext(), event.title, event.message);
            fragment.sendRefreshBroadcastIfAttached();
            AlertManager.getInstance().refreshPatient(fragment.getContext(), SessionContext.getCurrentPatient());
        }
    }

    public static void startLocationArrival(@NonNull FutureAppointmentFragment fragment, @Nullable Appointment appointment) {
        Context context = fragment.getContext();
        if(context == null || appointment == null) {
            return;
        }

        // Built from the csn, a monitored copy of the appointment and the current patient. It is
        // started without a request code, so no result comes back to onActivityResult.
        Intent intent = AppointmentLocationManager.createIntent(
                context,
                appointment.getCsn(),
                MonitoredForArrivalAppointment.fromAppointment(appointment),
                SessionContext.getCurrentPatient(),
                false,
                true);
        context.startActivity(intent);
    }

    public final void openCalendarAdd(@NonNull FutureAppointmentFragment fragment, @Nullable Appointment appointment) {
        FragmentActivity activity = fragment.getActivity();

        if(activity == null || appointment == null) {
            return;
        }

        // Asks for calendar access first; CalendarAddCallback then builds the calendar intent and
        // launches it from this fragment.
        CalendarHelper.requestCalendarAccess(activity, new CalendarAddCallback(this, activity, appointment, fragment));
    }

    public static void openMap(@NonNull FutureAppointmentFragment fragment, @Nullable FutureAppointmentViewModel.MapRequest request) {
        Activity activity = fragment.getActivity();
        // DeviceUtils.openMap takes the library's own activity type, so any other host, or a null
        // request, opens nothing.
        if (!(activity instanceof MyChartActivity) || request == null) {
            return;
        }

        DeviceUtils.openMap((MyChartActivity)activity, request.address, null, request.location.latitude, request.location.longitude);
    }

    public static void openMyChartLink(@NonNull FutureAppointmentFragment fragment, @Nullable String url) {
        Activity activity = fragment.getActivity();
        if (!(activity instanceof MyChartActivity)) {
            return;
        }

        DeviceUtils.openLink((MyChartActivity)activity, url);
    }

    public void openMessages(Appointment appointment) {
        Context context = getContext();
        if(context == null) {
            return;
        }

        String url = new WPAPIActivityIdentifier.Messages().deepLinkUrl();
        DeepLinkManager.executeUrl(context, url);
    }

    public static void showMessages(@NonNull FutureAppointmentFragment fragment, @Nullable Appointment appointment) {
        if (appointment != null) {
            fragment.openMessages(appointment);
        }
    }

    public static void startEcheckin(@NonNull FutureAppointmentFragment fragment, @Nullable Appointment appointment) {
        if (appointment != null) {
            fragment.onPrimaryAction(appointment);
        }
    }

    public static void startEcheckinAdditionalSteps(@NonNull FutureAppointmentFragment fragment, @Nullable Appointment appointment) {
        if (appointment != null) {
            fragment.onSecondaryAction(appointment);
        }
    }

    /**
     * The three popup adapters differ only in the popup type they hand to showCompositePopup.
     */
    public static void showCopayPopup(@NonNull FutureAppointmentFragment fragment, @Nullable Appointment appointment) {
        if (appointment != null) {
            fragment.showCompositePopup(appointment, CompositeAppointmentSelectionPopupType.COPAY);
        }
    }

    public static void showEcheckinPopup(@NonNull FutureAppointmentFragment fragment, @Nullable Appointment appointment) {
        if (appointment != null) {
            fragment.showCompositePopup(appointment, CompositeAppointmentSelectionPopupType.ECHECKIN);
        }
    }

    public static void showQuestionnairePopup(@NonNull FutureAppointmentFragment fragment, @Nullable Appointment appointment) {
        if (appointment != null) {
            fragment.showCompositePopup(appointment, CompositeAppointmentSelectionPopupType.QUESTIONNAIRE);
        }
    }

    /**
     * Requests without a URL are ignored here; openQuestionnaire checks for a blank URL again.
     */
    public static void onQuestionnaireEvent(@NonNull FutureAppointmentFragment fragment, @Nullable FutureAppointmentViewModel.QuestionnaireRequest request) {
        if (request != null && !StringUtils.isNullOrWhiteSpace(request.url)) {
            fragment.openQuestionnaire(request.url, request.organizationInfo);
        }
    }

    public static void loadFeatures(@NonNull FutureAppointmentFragment fragment, @Nullable FeatureLoadCallback callback) {
        fragment.featureLoader.load(callback);
    }

    /**
     * At most one composite popup is kept: any tracked popup is dismissed first. The new dialog is
     * shown under COMPOSITE_POPUP_DIALOG_TAG and recorded with its type, so onSaveInstanceState
     * and onCreateView can restore it. Without a fragment manager the new popup is neither shown
     * nor recorded.
     */
    public final void showCompositePopup(Appointment appointment, CompositeAppointmentSelectionPopupType type) {
        dismissPopup();
        AppointmentSelectionDialog popup;
        switch (type) {
            case COPAY:
                popup = CopayDetailDialog.newInstance(appointment, this);
                break;
            case ECHECKIN:
                popup = EcheckinDetailDialog.newInstance(appointment, this);
                break;
            case QUESTIONNAIRE:
                popup = QuestionnaireDetailDialog.newInstance(appointment, this);
                break;
            // The three enum values are all handled above, but Java still needs the default so
            // that popup is definitely assigned.
            default:
                popup = null;
                break;
        }
        if (popup == null) {
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            popup.show(fragmentManager, COMPOSITE_POPUP_DIALOG_TAG);
            m_popupRef = new WeakReference<>(popup);
            m_popupType = type;
        }
    }

    /**
     * A null appointment closes the popup. Otherwise the open popup, if it is still reachable
     * through its weak reference, receives the new appointment data.
     */
    public final void onPopupAppointmentUpdated(@NonNull FutureAppointmentFragment fragment, @Nullable Appointment appointment) {
        if (appointment == null) {
            dismissPopup();
        } else if (fragment.m_popupRef != null && fragment.m_popupRef.get() != null) {
            fragment.m_popupRef.get().updateAppointment(appointment);
        }
    }

    public static void startArrivalSetup(@NonNull FutureAppointmentFragment fragment) {
        if (fragment.getContext() == null) {
            return;
        }

        // Arrival setup needs a UserContext for the current server and user; without one nothing
        // starts. Request code 18420 brings the result back to onActivityResult.
        UserContext userContext = ContextProvider.get().getContext(WebServer.currentServer, SessionContext.getCurrentUser());
        if (userContext != null) {
            fragment.startActivityForResult(AppointmentArrivalSetupActivity.createIntent(fragment.getContext(), userContext), 18420);
        }
    }

    /**
     * For an external organization, the deep link also carries its id, name and logo URL. The
     * intent is started for result 19, which onActivityResult refreshes on either RESULT_OK or
     * RESULT_CANCELED.
     */
    public final void openVideoParticipants(@NonNull FutureAppointmentFragment fragment, @Nullable Appointment appointment) {
        Context context = fragment.getContext();
        if (context == null || appointment == null || StringUtils.isNullOrWhiteSpace(appointment.getCsn())) {
            return;
        }

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("csn", appointment.getCsn());

        OrganizationInfo organizationInfo = appointment.getOrganization();
        if ( organizationInfo != null && organizationInfo.isExternal()) {
            paramMap.put("h2g_org_id", organizationInfo.getOrganizationID());
            paramMap.put("remoteOrgName",organizationInfo.getOrganizationName());
            paramMap.put("remoteOrgLogoUrl",organizationInfo.getImageURL());
        }

        String deLinkUrl = DeepLinkManager.buildUrl(DEEP_LINK_SCHEME, DeepLinkFeatureIdentifier.VIDEO_VISIT_PARTICIPANTS, paramMap);
        Intent participantsIntent = DeepLinkManager.createIntentFromUrl(deLinkUrl, context);
        startActivityForResult(participantsIntent, 19);
    }

    private void startTelemedicine(Appointment appointment) {
        TelemedicineUtil.launch(appointment, appointment.getHardwareTestFdiidOrEmpty(), getActivity());
    }

    public static void onTelemedicineEvent(@NonNull FutureAppointmentFragment fragment, @Nullable Appointment appointment) {
        if (appointment == null) {
            return;
        }

        fragment.startTelemedicine(appointment);
    }

    public static void startVideoRegistration(@NonNull FutureAppointmentFragment fragment, @Nullable Appointment appointment) {
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }

        fragment.videoJoinHelper.showCheckinRequired(context);
    }

    /**
     * The context has to be an activity. A feature that can build its own launch intent is
     * launched with that intent; otherwise it is resolved against the request's providers and then
     * launched.
     */
    public final void startCustomFeature(@NonNull FutureAppointmentFragment fragment, @Nullable FutureAppointmentViewModel.FeatureLaunch launch) {
        Context context = getContext();
        if (launch == null || !(context instanceof Activity)) {
            return;
        }

        CustomFeature feature = launch.feature;
        Intent intent = feature.createLaunchIntent(context);
        if (intent != null) {
            feature.launch((Activity)context, intent);
        } else {
            feature.resolveAndLaunch((Activity)context, launch.providers, null);
        }
    }

    /**
     * Same launch logic as startCustomFeature, but bound to the linked custom feature event.
     */
    public final void startLinkedCustomFeature(@NonNull FutureAppointmentFragment fragment, @Nullable FutureAppointmentViewModel.FeatureLaunch launch) {
        Context context = getContext();
        if (launch == null || !(context instanceof Activity)) {
            return;
        }

        CustomFeature feature = launch.feature;
        Intent intent = feature.createLaunchIntent(context);
        if (intent != null) {
            feature.launch((Activity)context, intent);
        } else {
            feature.resolveAndLaunch((Activity)context, launch.providers, null);
        }
    }

    public static void onVideoButtonClick(@NonNull FutureAppointmentFragment fragment, View view) {
        fragment.videoJoinHelper.startVideoVisit();
    }

    /**
     * Hides the label for null or blank text and shows the text otherwise; the previous value
     * plays no part.
     */
    public static void setDetailsText(@NonNull FutureAppointmentFragment fragment, @Nullable LocalizedText prev, @Nullable LocalizedText value) {
        if (value == null || fragment.getContext() == null || StringUtils.isNullOrWhiteSpace(value.getText(fragment.getContext()))) {
            fragment.unavailableLabel.setVisibility(View.GONE);
        } else {
            fragment.unavailableLabel.setText(value.getText(fragment.getContext()));
            fragment.unavailableLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The loading dialog is shown only while current is true. Null, false or a missing context
     * hides it.
     */
    public static void updateLoading(@NonNull FutureAppointmentFragment fragment, Boolean previous, @Nullable Boolean current) {
        Context context = fragment.getContext();
        if (context == null || current == null || !current) {
            fragment.hideLoadingDialog();
        } else {
            fragment.showLoadingDialog(context.getString(R.string.wp_generic_loading_info_message));
        }
    }

    /**
     * Hides the card unless current is true. The video link is fetched only until a card has been
     * set up once; after that the card is simply shown again.
     */
    public final void updateVideoCardEvents(@NonNull FutureAppointmentFragment fragment, Boolean prev, Boolean current) {
        if (current == null || !current) {
            videoCardView.setVisibility(View.GONE);
        } else {
            if (videoCardShown) {
                videoCardView.setVisibility(View.VISIBLE);
            } else {
                loadVideoLink();
            }
        }
    }

    public static void finishFragment(@NonNull FutureAppointmentFragment fragment) {
        fragment.finishFragment();
    }

    /**
     * Clears the popup's selection without closing it. It runs after certain activity results and
     * after a paid copay.
     */
    private void pausePopup() {
        if (m_popupRef != null && m_popupRef.get() != null) {
            m_popupRef.get().clearSelection();
        }
    }

    @Override
    public void onCalendarDialogCancelCallback(AppointmentSelectionDialog source) {
        // Forgets the cancelled popup without calling dismiss on it.
        m_popupRef = null;
        m_popupType = null;
    }

    /**
     * Runs before binding, so a new view starts with no section views and with the optional views
     * hidden.
     */
    private void clearViews() {
        sectionsLayout.removeAllViews();
        videoButton.setVisibility(View.GONE);
        unavailableLabel.setVisibility(View.GONE);
        videoConnectingView.setVisibility(View.GONE);
        videoCardView.setVisibility(View.GONE);
    }

    /**
     * Dismisses the tracked popup if it still exists, then forgets both the popup and its type.
     */
    private void dismissPopup() {
        if (m_popupRef != null && m_popupRef.get() != null) {
            m_popupRef.get().dismiss();
            m_popupRef = null;
            m_popupType = null;
        }
    }

    public static void showPvgLoadingDialog(@NonNull FutureAppointmentFragment fragment) {
        VisitGuideDialogFragment dialog = VisitGuideDialogFragment.newInstance();
        // The listener is set before the activity check; with no activity, the dialog is never
        // shown.
        dialog.setListener(fragment);
        FragmentActivity activity = fragment.getActivity();

        if (activity == null) {
            return;
        }

        // setRetainInstance keeps the same dialog object across configuration changes.
        dialog.setRetainInstance(true);
        dialog.show(activity.getSupportFragmentManager(), "appointments.pvgloading");
    }


    private void showScheduledAlert(@NonNull JustScheduledDetails details) {
        Context context = getContext();
        if (context == null) {
            return;
        }


        // The alert is shown only when the just-scheduled content has a non-empty message; its
        // title is read alongside it.
        AppointmentDisplayManager.AlertContent items = AppointmentDisplayManager.getJustScheduledAlert(details, false);

        if (items.message != null && !StringUtils.isNullOrEmpty(items.message.getText(context))) {
            displayOkAlertForFragment(items.message.getText(context), items.title.getText(context), true);
        }
    }

    public final void onJustScheduled(@NonNull FutureAppointmentFragment fragment, JustScheduledDetails details) {
        showScheduledAlert(details);
    }

    public final void onDetailsUnavailable(@NonNull FutureAppointmentFragment fragment, @Nullable OrganizationInfo organization) {
        showDetailsUnavailable(organization);
    }
    // endregion

    // region View model

    public final void bindViewModel(@NonNull FutureAppointmentViewModel viewModel) {
        // Drops this fragment's earlier bindings first, so calling this once for each new view
        // leaves one binding per event. PermissionRequester binds separately, under its own
        // observer identity.
        PEBindingManager.removeBindingsFromObserver(this);

        bindSectionsList(viewModel);
        bindLoadingEvents(viewModel);
        bindDialogEvents(viewModel);
        bindLinkEvents(viewModel);
        bindAppointmentEvents(viewModel);
        bindActionEvents(viewModel);
        bindFeatureEvents(viewModel);
        bindVideoCardEvents(viewModel);
        permissionRequester.bindViewModel(viewModel);
    }

    /**
     * Mirrors the view model's section list into sectionsLayout, with one view per section. Each
     * section names a view class, built by reflection through its Context-only constructor, which
     * must also implement WhileYouWaitBindable to take a section view model. A section without a
     * view model still gets a view, kept GONE, so child indexes stay aligned with list indexes.
     */
    public final void bindSectionsList(@NonNull FutureAppointmentViewModel fragmentViewModel) {
        fragmentViewModel.sectionsState.changes.bindAndFire(this, new IPEListEventListener() {
            @Override
            public void onInsert(Object owner, List oldItems, List items, PEIndexRange range) {
                // Holds the scroll position for 100 ms while the inserted views change the content
                // height.
                scrollRestorer.restore(100);
                // Inserts at the list index. For a range with lower bound 2 and length 3, items 2,
                // 3 and 4 become children 2, 3 and 4, added in that order so each index exists
                // when it is used.
                for(int iii = range.getLowerBound(); iii < range.getLowerBound() + range.getLength(); iii++) {

                    try {
                        FutureAppointmentViewModel.SectionList.Section listSecVM = (FutureAppointmentViewModel.SectionList.Section) items.get(iii);
                        Class<?> sectionVMClass = listSecVM.sectionDescriptor.getSectionViewClass();
                        View sectionVM = (View) sectionVMClass.getDeclaredConstructor(Context.class).newInstance(getContext());

                        sectionVM.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        WhileYouWaitBaseViewModel vm = listSecVM.viewModel;

                        if (vm == null) {
                            sectionVM.setVisibility(View.GONE);
                        } else {
                            ((WhileYouWaitBindable)sectionVM).setViewModel(vm);
                        }
                        sectionsLayout.addView(sectionVM, iii);
                    } catch (Exception ex) {
                        // Any failure to build or bind a section is rethrown as an Error, which
                        // ordinary catch (Exception) handlers further up do not catch.
                        throw new Error("FutureAppointmentFragment - The class that is implementing IFutureDetailsSectionView must extend from View. Also, it must contain the constructor that has Context as its only parameter. That is not enforced, but we need that constructor to enable abstract instantiation via reflection. Original exception: " + ex.toString() + " at " + ex.getStackTrace()[0].toString());
                    }
                }
            }

            @Override
            public void onDelete(Object owner, List oldItems, List items, PEIndexRange range) {
                // Removes from the top of the range down, so lower indexes do not shift. For lower
                // bound 2 and exclusive upper bound 5, children 4, 3 and then 2 are removed.
                // Indexes with no child are skipped.
                for(int iii = range.getUpperBoundExclusive() - 1; iii >= range.getLowerBound(); iii--) {
                    if(iii >= 0 && sectionsLayout.getChildAt(iii) != null) {
                        sectionsLayout.removeViewAt(iii);
                    }
                }
            }

            @Override
            public void onChange(Object owner, List oldList, List newList) {
                // A full change rebuilds all section views, appending them in list order.
                sectionsLayout.removeAllViews();
                scrollRestorer.restore(100);
                for(FutureAppointmentViewModel.SectionList.Section listSecVM : (List<FutureAppointmentViewModel.SectionList.Section>) newList) {
                    try {
                        Class<?> sectionVMClass = listSecVM.sectionDescriptor.getSectionViewClass();
                        View sectionVM = (View) sectionVMClass.getDeclaredConstructor(Context.class).newInstance(getContext());

                        sectionVM.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        WhileYouWaitBaseViewModel vm = listSecVM.viewModel;

                        if (vm == null) {
                            sectionVM.setVisibility(View.GONE);
                        } else {
                            ((WhileYouWaitBindable)sectionVM).setViewModel(vm);
                        }
                        sectionsLayout.addView(sectionVM);
                    } catch (Exception ex) {
                        throw new Error("FutureAppointmentFragment - The class that is implementing IFutureDetailsSectionView must extend from View. Also, it must contain the constructor that has Context as its only parameter. That is not enforced, but we need that constructor to enable abstract instantiation via reflection. Original exception: " + ex.toString() + " at " + ex.getStackTrace()[0].toString());
                    }
                }
            }

            @Override
            public void onReplace(Object owner, List prevItems, List newItems, PEIndexRange prevRange, PEIndexRange newRange) {
                // Removes the old range from the top down, then inserts the new range at its own
                // indexes, using the same construction as onInsert.
                for(int iii = prevRange.getUpperBoundExclusive() - 1; iii >= prevRange.getLowerBound(); iii--) {
                    sectionsLayout.removeViewAt(iii);
                }
                scrollRestorer.restore(100);
                for(int iii = newRange.getLowerBound(); iii < newRange.getLowerBound() + newRange.getLength(); iii++) {
                    try {
                        FutureAppointmentViewModel.SectionList.Section listSecVM = (FutureAppointmentViewModel.SectionList.Section) newItems.get(iii);
                        Class<?> sectionVMClass = listSecVM.sectionDescriptor.getSectionViewClass();
                        View sectionVM = (View) sectionVMClass.getDeclaredConstructor(Context.class).newInstance(getContext());

                        sectionVM.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        WhileYouWaitBaseViewModel vm = listSecVM.viewModel;

                        if (vm == null) {
                            sectionVM.setVisibility(View.GONE);
                        } else {
                            ((WhileYouWaitBindable)sectionVM).setViewModel(vm);
                        }
                        sectionsLayout.addView(sectionVM, iii);
                    } catch (Exception ex) {
                        throw new Error("FutureAppointmentFragment - The class that is implementing IFutureDetailsSectionView must extend from View. Also, it must contain the constructor that has Context as its only parameter. That is not enforced, but we need that constructor to enable abstract instantiation via reflection. Original exception: " + ex.toString() + " at " + ex.getStackTrace()[0].toString());
                    }
                }
            }
        });

        // The details text event drives the unavailable label through setDetailsText.
        fragmentViewModel.detailsTextEvent.bindAndFire(this, FutureAppointmentFragment::setDetailsText);
    }

    public final void bindLoadingEvents(@NonNull FutureAppointmentViewModel fragmentViewModel) {
        fragmentViewModel.loadingState.bindAndFire(this, FutureAppointmentFragment::updateLoading);
        fragmentViewModel.finishEvent.bind(this, fragment -> finishFragment(fragment));
        fragmentViewModel.detailsUnavailableEvent.bind(this, this::onDetailsUnavailable);
        fragmentViewModel.justScheduledEvent.bind(this, this::onJustScheduled);
    }

    public final void bindDialogEvents(@NonNull FutureAppointmentViewModel fragmentViewModel) {
        fragmentViewModel.viewDetailsEvent.bind(this, FutureAppointmentFragment::onDisplayClosedAlert);
        fragmentViewModel.secondaryDisplayEvent.bind(this, FutureAppointmentFragment::handleAppointmentChange);
        fragmentViewModel.loadingEvent.bind(this, FutureAppointmentFragment::showLoading);
        fragmentViewModel.primaryDisplayEvent.bind(this, FutureAppointmentFragment::showSecondaryDisplayManager);
        fragmentViewModel.secondaryDisplayEvent2.bind(this, FutureAppointmentFragment::showTertiaryDisplayManager);
        fragmentViewModel.waitListUpdatedEvent.bind(this, FutureAppointmentFragment::onWaitListUpdated);
        fragmentViewModel.acceptWaitListEvent.bind(this, FutureAppointmentFragment::acceptWaitListEntry);
    }

    public final void bindLinkEvents(@NonNull FutureAppointmentViewModel fragmentViewModel) {
        fragmentViewModel.openMapEvent.bind(this, FutureAppointmentFragment::openMap);
        fragmentViewModel.calendarAddEvent.bind(this, this::openCalendarAdd);
        fragmentViewModel.openLinkEvent.bind(this, FutureAppointmentFragment::openMyChartLink);
        fragmentViewModel.dialogEvent.bind(this, FutureAppointmentFragment::showViewModelDialog);
    }

    public final void bindAppointmentEvents(@NonNull FutureAppointmentViewModel fragmentViewModel) {
        fragmentViewModel.changeOptionsEvent.bind(this, FutureAppointmentFragment::showChangeOptions);
        fragmentViewModel.openSchedulingTicketEvent.bind(this, this::openSchedulingTicket);
        fragmentViewModel.cancelAppointmentEvent.bind(this, FutureAppointmentFragment::startCancelAppointment);
        fragmentViewModel.rescheduleAppointmentEvent.bind(this, FutureAppointmentFragment::startRescheduleAppointment);
        fragmentViewModel.appointmentPopupEvent.bind(this, FutureAppointmentFragment::showAppointmentPopup);
        fragmentViewModel.appointmentMessageEvent.bind(this, FutureAppointmentFragment::showAppointmentMessage);
        fragmentViewModel.locationArrivalEvent.bind(this, FutureAppointmentFragment::startLocationArrival);
        fragmentViewModel.schedulingEvent.bind(this, this::openScheduling);
    }

    public final void bindActionEvents(@NonNull FutureAppointmentViewModel fragmentViewModel) {
        fragmentViewModel.primaryDisplayManagerEvent.bind(this, FutureAppointmentFragment::showPrimaryDisplayManager);
        fragmentViewModel.billingLinkEvent.bind(this, FutureAppointmentFragment::openBillPayment);
        fragmentViewModel.copayPopupEvent.bind(this, FutureAppointmentFragment::showCopayPopup);
        fragmentViewModel.echeckinEvent.bind(this, FutureAppointmentFragment::startEcheckin);
        fragmentViewModel.ecevEvent.bind(this, FutureAppointmentFragment::startEcheckinAdditionalSteps);
        fragmentViewModel.echeckinPopupEvent.bind(this, FutureAppointmentFragment::showEcheckinPopup);
        fragmentViewModel.messagesEvent.bind(this, FutureAppointmentFragment::showMessages);
        fragmentViewModel.arrivalSetupEvent.bind(this, FutureAppointmentFragment::startArrivalSetup);
        fragmentViewModel.toastEvent.bind(this, FutureAppointmentFragment::showToast);
        fragmentViewModel.questionnaireEvent.bind(this, FutureAppointmentFragment::onQuestionnaireEvent);
        fragmentViewModel.questionnairePopupEvent.bind(this, FutureAppointmentFragment::showQuestionnairePopup);
        fragmentViewModel.visitGuideEvent.bind(this, FutureAppointmentFragment::showPvgLoadingDialog);
        fragmentViewModel.featureLoadEvent.bind(this, FutureAppointmentFragment::loadFeatures);
        fragmentViewModel.customFeatureEvent.bind(this, this::startCustomFeature);
        fragmentViewModel.popupAppointmentEvent.bind(this, this::onPopupAppointmentUpdated);
        fragmentViewModel.telemedicineEvent.bind(this, FutureAppointmentFragment::onTelemedicineEvent);
    }

    public final void bindFeatureEvents(@NonNull FutureAppointmentViewModel fragmentViewModel) {
        fragmentViewModel.linkedCustomFeatureEvent.bind(this, this::startLinkedCustomFeature);
    }

    public final void bindVideoCardEvents(@NonNull FutureAppointmentViewModel fragmentViewModel) {
        // The video button's visibility state drives setLoadingVisibility, which shows the button
        // and may start the visit straight away.
        fragmentViewModel.videoButtonState.getButtonVisible().bindAndFire(this, this::setLoadingVisibility);
        fragmentViewModel.videoRegistrationEvent.bind(this, FutureAppointmentFragment::startVideoRegistration);
        fragmentViewModel.videoCardChanges.bind(this, this::updateVideoCardEvents);
        fragmentViewModel.videoParticipantsEvent.bind(this, this::openVideoParticipants);
    }

    // endregion

    // region View Helpers
    private void showDetailsUnavailable(@Nullable OrganizationInfo organization) {
        Context context = getContext();

        if (context == null) {
            return;
        }

        // Proxy wording is used when the current user is not the patient or is viewing a patient
        // other than index 0, and the message then names that patient's nickname. Either wording
        // also names the organization when its name is not blank. For example, a proxy viewing
        // index 1 of an appointment with an organization name gets the organization proxy message
        // with both names.
        if (SessionContext.getCurrentPatient() != null && SessionContext.getCurrentUser() != null && (!SessionContext.getCurrentUser().isPatient() || SessionContext.getCurrentPatientIndex() != 0)) {
            if (organization != null && !StringUtils.isNullOrWhiteSpace(organization.getOrganizationName())) {
                String message = context.getString(R.string.wp_alert_message_appt_details_not_available_org_proxy, organization.getOrganizationName(), SessionContext.getCurrentPatient().getNickname());
                String title = context.getString(R.string.wp_alert_title_details_not_available);
                displayOkAlertForFragment(message, title, true);
            } else {
                String message = context.getString(R.string.wp_alert_message_appt_details_not_available_proxy, SessionContext.getCurrentPatient().getNickname());
                String title = context.getString(R.string.wp_alert_title_details_not_available);
                displayOkAlertForFragment(message, title, true);
            }
        } else if (organization != null && !StringUtils.isNullOrWhiteSpace(organization.getOrganizationName())) {
            String message = context.getString(R.string.wp_alert_message_appt_details_not_available_org, organization.getOrganizationName());
            String title = context.getString(R.string.wp_alert_title_details_not_available);
            displayOkAlertForFragment(message, title, true);
        } else {
            displayOkAlertForFragment(R.string.wp_alert_message_appt_details_not_available, R.string.wp_alert_title_details_not_available, true);
        }
    }

    /**
     * Despite its name, this reacts to the video button's visibility. True shows the button, wires
     * its click to start the visit and binds its state. A pending startVideoOnLoad is cleared
     * before the visit starts, so the visit starts only once even if the state fires again.
     */
    public final void setLoadingVisibility(@NonNull FutureAppointmentFragment fragment, Boolean prev, @Nullable Boolean isLoading) {
        if (isLoading != null && isLoading) {
            fragment.videoButton.setVisibility(View.VISIBLE);
            videoButton.setOnClickListener(view -> onVideoButtonClick(fragment, view));
            FutureAppointmentViewModel fragmentViewModel = fragment.viewModel;
            if (fragmentViewModel != null) {
                fragment.videoButton.setViewModel(fragmentViewModel.videoButtonState);
            }

            if (startVideoOnLoad) {
                startVideoOnLoad = false;
                fragment.videoJoinHelper.startVideoVisit();
            }
        } else {
            fragment.videoButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the spacer to the video button's height plus one general margin on each side while the
     * button is visible and measured; a zero height before layout hides the spacer. For example, a
     * 120 px button with a 16 px margin gives a 152 px spacer.
     */
    private void updateSpacerHeight(View spacer) {
        if (videoButton.getVisibility() == View.VISIBLE && videoButton.getHeight() != 0) {
            int margins = 0;
            if (getContext() != null) {
                // getDimension returns a float pixel value, which is rounded here.
                margins = Math.round(getContext().getResources().getDimension(R.dimen.wp_general_margin));
            }

            spacer.getLayoutParams().height = videoButton.getHeight() + 2 * margins;
            spacer.setVisibility(View.VISIBLE);
        } else {
            spacer.setVisibility(View.GONE);
        }
    }

    private void loadVideoLink() {
        // The video link view model is scoped to the activity, while the observation follows the
        // view's lifecycle, so responses stop arriving once this view is destroyed.
        VideoResponseViewModel videoResponseViewModel = new ViewModelProvider(this.getActivity()).get(VideoResponseViewModel.class);
        videoResponseViewModel.loadVideoLink(SessionContext.getCurrentPatient() == null ? null : SessionContext.getCurrentPatient().getAccountId(), "VideoVisitHowToMobile")
                .observe(getViewLifecycleOwner(), this);
    }


    // endregion

    // region Utility Classes

    public class FeatureLoader {
        /**
         * Callback from the latest load call, run when feature processing completes.
         */
        public FeatureLoadCallback callback;

        public FeatureLoadHelper loadHelper = new FeatureLoadHelper(new FeatureLoadHelper.Listener() {
            @Override
            public boolean shouldStop() {
                // Stops processing when the activity is gone or finishing.
                if (FutureAppointmentFragment.this.getActivity() != null) {
                    return FutureAppointmentFragment.this.getActivity().isFinishing();
                }
                return true;
            }

            @Override
            public void onComplete() {
                FeatureLoadCallback current = callback;
                if (current != null) {
                    current.onFinished();
                }
            }
        });

        /**
         * Resets the web server's extra parameters to an empty map, then fills it with each loaded
         * custom feature that has a non-empty id, keyed by that id, before processing the
         * features. A null result or a service error calls the callback at once; otherwise
         * loadHelper's onComplete calls it when processing ends.
         */
        public final void load(FeatureLoadCallback callback) {
            this.callback = callback;

            final WebServer server = WebServer.getInstance();
            server.setExtraParams(new HashMap<>());

            CustomFeatureLoader.loadFeatures(new CustomFeatureLoader.LoadCallback() {
                @Override
                public void onSuccess(PhonebookResult result) {
                    if (result != null) {
                        ArrayList<CustomFeature> features = result.getFeatures();
                        for (CustomFeature feature : features) {
                            if (feature.getFdiId() == null || "".equals(feature.getFdiId()))
                                continue;
                            server.getExtraParams().put(feature.getFdiId(), feature);
                        }
                        loadHelper.process(FutureAppointmentFragment.this.getContext(), features);
                    } else if (callback != null) {
                        callback.onFinished();
                    }
                }

                @Override
                public void onError(ServiceError error) {
                    if (callback != null) {
                        callback.onFinished();
                    }
                }
            });
        }
    }

    /**
     * Pins the scroll view at its current offset for a short time while section views are added or
     * removed.
     */
    public class ScrollRestorer {
        public TimerTask releaseTask;
        public Timer timer;
        public ViewTreeObserver.OnScrollChangedListener scrollListener;

        // Holds the current scroll position while content changes, for the given time in milliseconds
        public final void restore(int delay) {
            // Only one hold listener is active at a time: the previous one is removed before a new
            // one captures the current offset.
            scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);

            // For example, at offset 640, any scroll during the next 100 ms is snapped back to
            // 640.
            final int targetScroll = scrollView.getScrollY();
            scrollListener = () -> holdScroll(targetScroll);

            scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);

            if (releaseTask != null) {
                releaseTask.cancel();
            }

            // java.util.Timer runs the task on its own background thread, so the removal is posted
            // to the scroll view's thread. It removes whichever listener the field holds at that
            // moment.
            releaseTask = new TimerTask() {
                @Override
                public void run() {
                    scrollView.post(() -> scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener));
                }
            };

            // A new Timer is created on every call, after the previous one is cancelled.
            if (timer != null) {
                // Cancelling a Timer ends its thread, and a cancelled Timer takes no new tasks, so
                // a fresh one is needed for each call.
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(releaseTask, delay);
        }

        public final void holdScroll(int pos) {
            scrollView.scrollTo(scrollView.getScrollX(), pos);
        }
    }

    public class PermissionRequester {
        /**
         * registerForActivityResult has to be called before the fragment is created, so the
         * launcher is registered in this field initializer when the fragment is constructed.
         */
        public final ActivityResultLauncher<String[]> permissionLauncher =
                registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onPermissionResult);

        public final void bindViewModel(FutureAppointmentViewModel viewModel) {
            // Removes the bindings owned by this requester before binding permissionEvent again.
            PEBindingManager.removeBindingsFromObserver(this);

            viewModel.permissionEvent.bind(this, PermissionRequester::requestNotifications);
        }

        /**
         * Does nothing if the selected appointment's notification was already sent. If
         * notifications are off at system level, it asks for the notification permission group, or
         * offers the settings screen when that group has no runtime permissions. If they are on
         * and the device's push status is already ON, it just says so. Otherwise it offers to
         * switch push on and saves the device, with a toast for the outcome.
         */
        public final void requestNotifications() {
            Context context = getContext();
            if (context == null) {
                return;
            }

            Appointment appointment = viewModel.getSelectedAppointment();
            // Precondition: an appointment must be selected, or requireNonNull throws
            // NullPointerException.
            if (Objects.requireNonNull(appointment).hasNotificationBeenSent())
                return;

            if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                PermissionGroup group = PermissionGroup.NOTIFICATION;
                if (group.getPermissions().length > 0) {
                    PermissionUtil.Companion.requestPermission(getContext(), group, permissionLauncher);
                } else {
                    showNotificationSettings(context);
                }
            } else if (DeviceStorage.getDevice().getPnStatus() == Device.PnStatus.ON) {
                DialogUtil.showOk(context, R.string.wp_videovisit_notificationontitle,
                        R.string.wp_videovisit_notificationontext);
            } else {
                DialogUtil.showConfirm(context, R.string.wp_videovisit_notificationtitle, R.string.wp_videovisit_notificationtext,
                        R.string.wp_generic_yes, R.string.wp_generic_no, new DialogUtil.DialogButtonListener() {
                            @Override
                            public void onPositive(DialogInterface dialog, int which) {
                                // The local device record is switched on before the save, and the
                                // toasts report how the save ended.
                                DeviceStorage.getDevice().setPnStatus(Device.PnStatus.ON);
                                AccountSettingsFeatures.saveDevice(DeviceStorage.getDevice(), false, new AccountSettingsFeatures.SaveCallback() {
                                    @Override
                                    public void onSave() {
                                        ToastUtil.makeText(context, R.string.wp_videovisit_savesuccessfultoast,
                                                Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onFailSave() {
                                        ToastUtil.makeErrorText(context, R.string.wp_videovisit_saveunsuccessfultoast,
                                                Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void OnServerError(ServiceError error) {
                                        ToastUtil.makeErrorText(context, R.string.wp_videovisit_saveunsuccessfultoast,
                                                Toast.LENGTH_LONG).show();
                                    }
                                });
                            }

                            @Override
                            public void onNegative(DialogInterface dialog, int which) {
                            }

                            @Override
                            public void onDismiss(DialogInterface dialog) {

                            }
                        });
            }
        }

        public final void onPermissionResult(Map<String, Boolean> result) {
            // Any granted entry repeats the whole check; if all entries are denied, the settings
            // offer is shown. For example, a single entry mapped to false leads to the settings
            // dialog.
            if (result.containsValue(Boolean.TRUE)) {
                requestNotifications();
            } else {
                showNotificationSettings(getContext());
            }
        }

        public final void showNotificationSettings(Context context) {
            DialogUtil.showConfirm(context, R.string.wp_videovisit_notificationtitle, R.string.wp_videovisit_notificationonsblockedtext,
                    R.string.wp_generic_yes, R.string.wp_generic_no, new DialogUtil.DialogButtonListener() {
                        @Override
                        public void onPositive(DialogInterface dialog, int which) {

                            // Opens the app notification settings. It sets both the older
                            // app_package and app_uid extras and the android.provider package
                            // extra, because different platform versions read different ones.
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                            intent.putExtra("app_package", context.getPackageName());
                            intent.putExtra("app_uid", context.getApplicationInfo().uid);

                            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());

                            startActivity(intent);
                        }

                        @Override
                        public void onNegative(DialogInterface dialog, int which) {
                        }

                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
        }
    }

    /**
     * Runs the join flow for the selected appointment. startVideoVisit checks for an fdiid,
     * tryJoin checks whether joining is allowed, and checkProviderAndJoin picks between the video
     * and the waiting room. The fragment field is the outer fragment passed in at construction.
     */
    public class VideoJoinHelper {
        /**
         * Set on the first full-conference report; any later report returns at once.
         */
        public boolean conferenceFullHandled = false;
        public FutureAppointmentFragment fragment;

        public VideoJoinHelper(FutureAppointmentFragment fragment) {
            this.fragment = fragment;
        }

        public final void handleConferenceFull() {
            if (conferenceFullHandled) {
                return;
            }
            conferenceFullHandled = true;
            // Clears the view model's selection and closes the open appointment displays.
            FutureAppointmentViewModel currentViewModel = viewModel;
            if (currentViewModel != null) {
                currentViewModel.clearSelection();

                if (fragment.getContext() != null) {
                    AppointmentDisplayHelper.dismissAll(fragment.getContext());
                }
            }
        }

        public final void showCheckinRequired(Context context) {
            FutureAppointmentViewModel currentViewModel = viewModel;
            Appointment appointment = currentViewModel == null ? null : currentViewModel.getSelectedAppointment();

            if (appointment == null || StringUtils.isNullOrWhiteSpace(appointment.getCsn())) {
                return;
            }

            // The check-in popup's action is onPrimaryAction, which opens the e-checkin deep link.
            // The connecting view is hidden and its click handler removed.
            AppointmentDisplayHelper.showCheckinPopup(context, appointment, FutureAppointmentFragment.this::onPrimaryAction);
            videoConnectingView.setVisibility(View.GONE);
            videoConnectingView.setOnClickListener(null);
        }

        /**
         * Maps each cannot-join reason to its display, and any other reason gets the generic
         * message. OUTSIDE_WINDOW shows the early message only when isTooEarly is set, and the
         * minutes message with earlyStartDuration otherwise; tryJoin always passes false.
         */
        public final void handleCannotJoin(Appointment.TelemedicineCannotJoinReason reason, Context context, boolean isTooEarly, int earlyStartDuration) {
            if (reason == Appointment.TelemedicineCannotJoinReason.CONFERENCE_FULL) {
                handleConferenceFull();
            } else if (reason == Appointment.TelemedicineCannotJoinReason.ECHECK_IN_INCOMPLETE) {
                showCheckinRequired(context);
            } else if (reason == Appointment.TelemedicineCannotJoinReason.OUTSIDE_WINDOW) {
                if (isTooEarly) {
                    AppointmentDisplayHelper.showOutsideWindowEarly(context);
                } else {
                    AppointmentDisplayHelper.showOutsideWindowMinutes(context, earlyStartDuration);
                }
            } else if (reason == Appointment.TelemedicineCannotJoinReason.HAS_DENY_JOINING_VISIT_SECURITY_POINT) {
                AppointmentDisplayHelper.showDenyJoiningVisit(context);
            } else if (reason == Appointment.TelemedicineCannotJoinReason.RULE_PREVENTING_JOINING_VIDEO_VISIT) {
                AppointmentDisplayHelper.showRulePreventingJoin(context);
            } else {
                AppointmentDisplayHelper.showGenericCannotJoin(context);
            }
        }

        public final void tryJoin(Appointment appointment) {
            Context context = fragment.getContext();
            if (context == null) {
                return;
            }
            if (!appointment.canJoinVideoVisit()) {
                handleCannotJoin(appointment.getCannotJoinReason(), context, false, appointment.getEarlyStartDuration());
            } else {
                checkProviderAndJoin(appointment);
            }
        }

        public final void startVideoVisit() {
            FutureAppointmentViewModel currentViewModel = viewModel;
            Appointment appointment = currentViewModel == null ? null : currentViewModel.getSelectedAppointment();

            if (appointment == null) {
                return;
            }

            // Without an fdiid nothing happens and no message is shown.
            if (!appointment.hasFdiid()) {
                return;
            }

            tryJoin(appointment);
        }

        public final void openVideo(Appointment appointment) {
            launchVideo(appointment);
        }

        public final void openWaitingRoom(Appointment appointment) {
            videoConnectingView.setVisibility(View.GONE);

            Context context = fragment.getContext();
            if (context == null)
                return;

            Intent intent = TelehealthWaitingRoomActivity.createIntent(context, appointment);
            fragment.startActivityForResult(intent, 17);
        }

        /**
         * With a waiting-room fdiid, the provider status is checked first while the connecting
         * view is shown. A connected provider opens the video and otherwise the waiting room
         * opens; a failed check opens the video anyway. Without that fdiid the video opens
         * straight away.
         */
        public final void checkProviderAndJoin(Appointment appointment) {
            if (appointment.hasWaitingRoomFdiid()) {
                TelemedicineUtil.checkProviderStatus(appointment, new TelemedicineUtil.ProviderStatusCallback() {
                    @Override
                    public void onSuccess(final GetProviderStatusResponse response) {
                        if (response.isProviderConnected()) {
                            openVideo(appointment);
                        } else {
                            openWaitingRoom(appointment);
                        }
                    }

                    @Override
                    public void onError(ServiceError error) {
                        openVideo(appointment);
                    }
                });
                videoConnectingView.setVisibility(View.VISIBLE);
            } else {
                openVideo(appointment);
            }
        }

        public final void launchVideo(Appointment appointment) {
            // Hides the connecting view before launching; without an activity, nothing opens.
            videoConnectingView.setVisibility(View.GONE);

            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                TelemedicineUtil.openVideo(appointment, appointment.getFdiidOrEmpty(), activity, true);
            }
        }
    }
    // endregion

    public enum CompositeAppointmentSelectionPopupType {
        /**
         * Saved into the instance state as a Serializable, and enums serialize by name, so
         * renaming a value stops an already saved popup type from restoring.
         */
        ECHECKIN,
        COPAY,
        QUESTIONNAIRE,
    }
}
