/*
 * Shows the current patient's visits in a RecyclerView driven by an AppointmentsViewModel, and
 * turns the view model's events into navigation. onCreate gets the view model and seeds it with
 * just-scheduled details from the launching intent. onCreateView inflates the layout, builds the
 * adapter, binds the view model (loading it only once) and registers a local broadcast receiver,
 * which onDestroyView unregisters. bindViewModel rebuilds the adapter sections and binds each
 * view-model event to a handler that starts an activity, deep link, dialog or activity-for-result.
 * The fields communityConnected, needsRefresh and skipNextRefresh carry state between broadcasts,
 * events, activity results and teardown.
 */
package epic.mychart.android.library.appointments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2024;
import com.brivitra.patientengagement.authentication.login.models.MyChartPerson;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IH2GManageMyAccountComponentAPI;
import com.brivitra.patientengagement.core.component.IVisitsComponentAPI;
import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier;
import com.brivitra.patientengagement.core.deeplink.IRemoteOrganizationSupport;
import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;
import com.brivitra.patientengagement.core.pdfviewer.PdfFragment;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.ui.CommunityDataSourceRefreshView;
import com.brivitra.patientengagement.core.ui.buttons.CoreButton;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastGlobalsKt;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.appointments.DisplayManagers.AppointmentDisplayManager;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.AppointmentRequest;
import epic.mychart.android.library.appointments.Models.JustScheduledDetails;
import epic.mychart.android.library.appointments.Models.SchedulingType;
import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.appointments.Services.GetVisitGuideResponse;
import epic.mychart.android.library.appointments.ViewModels.AppointmentGroupItem;
import epic.mychart.android.library.appointments.ViewModels.AppointmentListViewModel;
import epic.mychart.android.library.appointments.ViewModels.AppointmentsViewModel;
import epic.mychart.android.library.community.CommunityUpdateChecker;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.general.DeepLink;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.location.AppointmentLocationManager;
import epic.mychart.android.library.location.models.MonitoredForArrivalAppointment;
import epic.mychart.android.library.sharedcontrol.OrganizationDialogs;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.springboard.CustomFeature;
import epic.mychart.android.library.telemedicine.TelemedicineUtil;
import epic.mychart.android.library.utilities.CommunityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * The fragment that houses the content of the visits list view.
 */
public class AppointmentListFragment extends MyChartFragment implements VisitGuideDialogFragment.VisitGuideListener, IRemoteOrganizationSupport {
    //
    // Static Members
    //
    public static final Set<String> APPOINTMENT_SECURITY_POINTS = SetUtils.setOf("AUTOWAITLIST",
            "APPTREVIEW",
            "RECENTAPPTS",
            "RECENTVISITS",
            "ADMISSIONS");

    /**
     * Each mode carries the string that openPastVisit puts into the past-visit-details mode query
     * parameter: NotesFirst for admissions, Default otherwise.
     */
    public enum PageMode {
        NotesFirst("notesfirst"),
        Default("default");

        private final String _value;
        PageMode(String value) {
            _value = value;
        }

        public String getValue() {
            return _value;
        }
    }

    /**
     * Scoped to this fragment by ViewModelProvider, so it outlives view recreation; onCreateView
     * checks hasLoaded so a recreated view rebinds existing data instead of loading again.
     */
    public AppointmentsViewModel viewModel;
    public RecyclerView appointmentsRecyclerView;
    /**
     * Created in setupRecyclerView; bindViewModel calls adapter.setSections, so setupRecyclerView
     * has to run before any bind.
     */
    public AppointmentListAdapter adapter;
    /**
     * Shown or hidden on each bind according to viewModel.showScheduleButton; its height drives
     * the footer spacer's height.
     */
    public CoreButton scheduleButton;
    /**
     * Made visible only while communityConnected is true; see refreshBannerVisibility and the
     * banner-update broadcast.
     */
    public CommunityDataSourceRefreshView refreshBanner;
    /**
     * Set by alertsChangedEvent and read only when the receiver is unregistered in onDestroyView,
     * where it triggers one alert refresh for the current patient.
     */
    public boolean needsRefresh;
    /**
     * Written by setCommunityConnected from communityConnectedEvent; it gates every path that
     * shows the refresh banner.
     */
    public boolean communityConnected = false;
    /**
     * Set when a refresh broadcast has already invalidated and reloaded appointments; the next
     * result with request code 2 clears it instead of reloading, so one change causes one reload
     * rather than two.
     */
    public boolean skipNextRefresh = false;

    /**
     * Sets the activity title to the appointments feature's display name; skipped while no
     * activity is attached.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        if (activity != null) {
            activity.setTitle(BaseFeatureType.APPOINTMENTS_LIST.getName(activity));
        }
    }

    /**
     * Both launch-context hooks answer true for this screen.
     */
    @Override
    public boolean launchesH2GContextLocally() {
        return true;
    }

    @Override
    public boolean supportsH2GLaunchContext() {
        return true;
    }

    /**
     * Returns a new instance of the fragment.
     * @return A new instance of the fragment.
     */
    public static AppointmentListFragment newInstance() {
        return new AppointmentListFragment();
    }

    /**
     * Create the intent for launching the activity.
     * @param context The calling context.
     * @param csn (Optional) The CSN of an appointment to launch into its details.
     * @return The intent for launching the activity.
     */
    public static Intent createIntent(Context context, String csn, JustScheduledDetails justScheduledDetails) {
        // Returns null when there is no current patient, so callers have to null-check before
        // starting the intent.
        if (SessionContext.getCurrentPatient() == null) {
            return null;
        }
        Intent intent = ComponentActivity.createIntent(context, newInstance());
        // The CSN extra is added only when it is non-blank; openFutureAppointmentFromIntent reads
        // this key and also ignores blank values.
        if (!StringUtils.isNullOrWhiteSpace(csn)) {
            intent.putExtra("epic.mychart.android.library.AppointmentsActivity.EXTRAS_CSN", csn);
        }
        if (justScheduledDetails != null) {
            // onCreate and openFutureAppointmentFromIntent read the details back under this same
            // key.
            intent.putExtra("JustScheduledDetails#EXTRA_JUST_SCHEDULED_DETAILS", justScheduledDetails);
        }
        return intent;
    }

    /**
     * Create the intent for launching the activity without an appointment or scheduling details.
     * @param context The calling context.
     * @return The intent for launching the activity.
     */
    public static Intent createDefaultIntent(Context context) {
        return createIntent(context, null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // ViewModelProvider returns the same AppointmentsViewModel for this fragment across
        // recreation, which is what lets the hasLoaded check in onCreateView avoid reloading.
        viewModel = new ViewModelProvider(this)
                .get(AppointmentsViewModel.class);

        // extract scheduling details from the launching intent and include them in the view model
        Activity activity = getActivity();
        Intent intent = activity == null ? null : activity.getIntent();

        if (intent != null) {
            // The parcelable details take precedence; query parameters are used only when no
            // parcelable details are present. For example, an intent with just a "queryparameters"
            // list gets its details built by JustScheduledDetails.fromQueryParameters.
            JustScheduledDetails details = intent.getParcelableExtra("JustScheduledDetails#EXTRA_JUST_SCHEDULED_DETAILS");
            if (details != null) {
                viewModel.setJustScheduledDetails(details);
            }
            // details passed as query parameters
            else if (intent.hasExtra("queryparameters")){
                ArrayList queryParameters = intent.getParcelableArrayListExtra("queryparameters");
                details = JustScheduledDetails.Companion.fromQueryParameters(queryParameters);
                viewModel.setJustScheduledDetails(details);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs on each attach; when the launching intent carries a CSN, the appointment's details
        // activity is started on top of this list.
        openFutureAppointmentFromIntent();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        final View rootView = inflater.inflate(R.layout.wp_apt_appointments, container, false);
        appointmentsRecyclerView = rootView.findViewById(R.id.appointments_list_recycler_view);
        scheduleButton = rootView.findViewById(R.id.wp_appointment_schedule_bottom_button);
        refreshBanner = rootView.findViewById(R.id.wp_h2g_refresh_banner);

        // Must come before bindViewModel, which hands the sections to the adapter built here.
        setupRecyclerView();
        if (viewModel != null) {
            bindViewModel(viewModel);
            // Only the first view created for this view model triggers a load; later views just
            // bind to the data already held.
            if (!viewModel.hasLoaded()) {
                viewModel.load();
            }
        }
        // Without an organization theme, the layout's own background is kept.
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null)
            rootView.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
        // Skipped when there is no context; the matching unregister happens in onDestroyView.
        Optional.ofNullable(getContext())
                .ifPresent(context -> registerReceiver(context));
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super also runs the pending alert refresh in unregisterReceiver
        // while the context is still available.
        Optional.ofNullable(getContext())
                .ifPresent(context -> unregisterReceiver(context));
        super.onDestroyView();
    }

    /**
     * Set up the recyclerView.
     */
    private void setupRecyclerView() {
        // Without a context, no adapter or layout manager is set.
        if (getContext() == null) return;
        adapter = new AppointmentListAdapter(getContext());
        appointmentsRecyclerView.setLayoutManager(new AppointmentListLayoutManager(getContext()));
        appointmentsRecyclerView.setAdapter(adapter);
    }

    //
    // Broadcast Receiver
    //
    public final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is unwrapped so each case compares plain action strings;
            // createReceiverFilter registers the same nine actions this switch handles.
            String action = BroadcastGlobalsKt.unwrapAction(intent);
            switch (action) {
                // Both an arrival-monitoring change and an explicit refresh request invalidate and
                // reload appointments, mark skipNextRefresh so the next request-code-2 result does
                // not reload again, and refresh the patient's alerts.
                case "epic.mychart.android.library.broadcast.AppointmentLocationManager#ACTION_APPOINTMENT_ARRIVAL_MONITORED_APPOINTMENT_UPDATED":
                case "epic.mychart.android.library.broadcast.AppointmentListFragment#ACTION_REFRESH_FUTURE_APPOINTMENTS":
                    // Without a view model the broadcast is dropped, and skipNextRefresh is left
                    // unchanged.
                    if (viewModel == null) return;
                    viewModel.invalidateAppointments();
                    viewModel.refreshAppointments();
                    skipNextRefresh = true;
                    if (context != null) {
                        AlertManager.getInstance().refreshPatient(context, SessionContext.getCurrentPatient());
                    }
                    break;
                case "epic.mychart.android.library.broadcast.AppointmentListFragment#ACTION_SET_JUST_SCHEDULED_DETAILS":
                    if (viewModel == null) return;
                    // The extra may be null; it is passed on as-is, and only refreshItems is
                    // called because the appointments themselves are not invalidated.
                    final JustScheduledDetails justScheduledDetails = intent.getParcelableExtra("JustScheduledDetails#EXTRA_JUST_SCHEDULED_DETAILS");
                    viewModel.setJustScheduledDetails(justScheduledDetails);
                    viewModel.refreshItems();
                    break;

                case "epic.mychart.android.library.broadcast.AppointmentListFragment#ACTION_CLOSE_APPOINTMENT_LIST":
                    finishFragment();
                    break;

                case "epic.mychart.android.library.broadcast.CancelAppointmentActivity#ACTION_CLEAR_JUST_SCHEDULED_DETAILS":
                    if (viewModel == null) return;
                    // Setting null removes the just-scheduled details, and refreshItems redraws
                    // the list without them.
                    viewModel.setJustScheduledDetails(null);
                    viewModel.refreshItems();
                    break;

                case "com.brivitra.patientengagement.questionnaires.broadcast.IQuestionnairesComponentAPI.ACTION_QUESTIONNAIRES_COMPLETE":
                    viewModel.reload();
                    break;

                case "epic.mychart.android.library.broadcast.IMyChartRefComponentAPI#ACTION_UPDATE_COMMUNITY_REFRESH_BANNER":
                    final CommunityDataSourceRefreshView.CommunityDataRefreshInfo data = androidx.core.content.IntentCompat.getParcelableExtra(intent, "IMyChartRefComponentAPI#EXTRA_COMMUNITY_REFRESH_BANNER_INFO", CommunityDataSourceRefreshView.CommunityDataRefreshInfo.class);
                    // A banner update is ignored when not connected to the community or when the
                    // info extra is missing.
                    if (communityConnected && data != null) {
                        refreshBanner.updateBannerText(data);
                        refreshBanner.setVisibility(View.VISIBLE);
                    }
                    break;

                case "epic.mychart.android.library.broadcast.IMyChartRefComponentAPI#ACTION_COMMUNITY_CONNECTION_UPDATE":
                    // Reloads only if a view model exists.
                    Optional.ofNullable(viewModel)
                            .ifPresent(AppointmentsViewModel::reload);
                    break;

                case "epic.mychart.android.library.broadcast.IMyChartRefComponentAPI#ACTION_REFRESH_H2G_DATA":
                    // The banner is reset first, then refreshBannerVisibility decides whether it
                    // shows again.
                    refreshBanner.resetBanner();
                    refreshBannerVisibility();
                    break;
            }
        }
    };

    /**
     * The footer spacer drops to height 0 so no blank gap is left where the hidden button was.
     */
    private void hideScheduleButton() {
        scheduleButton.setVisibility(View.GONE);
        footerItem.setHeight(0);
    }

    /**
     * Wires the click handler and links the button to the list, then keeps the footer spacer tall
     * enough for the last rows to scroll clear of the button.
     */
    private void showScheduleButton() {
        scheduleButton.setVisibility(View.VISIBLE);
        scheduleButton.setOnClickListener(this::onScheduleClick);
        scheduleButton.setRecyclerView(appointmentsRecyclerView);
        // The margin falls back to 0 without a context, so the footer then equals the bare button
        // height.
        int buttonMargin = getContext() != null ? Math.round(getContext().getResources().getDimension(R.dimen.wp_general_margin)) : 0;
        // The listener runs after each layout pass, so the footer follows the button's measured
        // height once it is known.
        scheduleButton.getViewTreeObserver().addOnGlobalLayoutListener(() -> updateFooterHeight(buttonMargin));
    }

    /**
     * Builds a custom feature from the request's FDI id and senary value and launches it in full;
     * nothing happens while detached.
     */
    public final void startCustomFeature(AppointmentListFragment fragment, AppointmentRequest request) {
        if (getActivity() == null) return;
        CustomFeature feature = CustomFeature.createFdiWithSenary(request.getFdiId(), true, request.getSenaryValue());
        feature.resolveAndLaunchFull(getActivity(), null, null, null, true);
    }

    /**
     * Handles a tap on a future appointment: video visits launch directly behind a loading dialog,
     * and other visits open the details screen when the user may view details.
     */
    public final void handleAppointmentClick(AppointmentListFragment fragment, AppointmentsViewModel.AppointmentSelectionEvent actionData) {
        if (fragment.getContext() == null || actionData == null) return;
        Appointment appointment = actionData.appointment;
        // The selected wait-list entry is copied onto the appointment before it is handed to the
        // video launch or the details intent.
        appointment.setWaitListEntry(actionData.waitListEntry);

        if (appointment.isVideoVisit()) {
            fragment.showLoadingDialog(fragment.getContext().getString(R.string.wp_generic_loading_info_message));
            // The callable hides the loading dialog when the video-visit launch calls it back.
            VisitLoadingDismissCallable dismissCallable = new VisitLoadingDismissCallable(this, fragment);
            TelemedicineUtil.launchVideoVisit(SessionContext.getCurrentUser(), getActivity(), appointment, dismissCallable);
        } else if (FutureAppointmentFragment.canViewDetails()) {
            Intent requestedIntent = FutureAppointmentFragment.createIntentForAppointment(fragment.getContext(), appointment);
            if (requestedIntent == null) return;
            fragment.startActivity(requestedIntent);
        }
    }

    /**
     * Handles a tap on a past appointment. Video visits launch the visit, hospital visits open the
     * hospital after-visit summary, past visits go to past-visit details or are blocked, and the
     * rest open the after-visit summary.
     */
    public final void onAppointmentSelected(AppointmentListFragment fragment, Appointment appointment) {
        if (appointment == null || fragment.getContext() == null) return;
        final Context context = fragment.getContext();
        Intent intent;
        // Computed up front but consulted only in the non-hospital branch.
        boolean pvdAvailable = isPastVisitDetailsAvailable(appointment);
        if (appointment.isVideoVisit()) {
            fragment.showLoadingDialog(fragment.getContext().getString(R.string.wp_generic_loading_info_message));
            PvgLoadingDismissCallable dismissCallable = new PvgLoadingDismissCallable(this, fragment);
            TelemedicineUtil.launchVideoVisit(SessionContext.getCurrentUser(), getActivity(), appointment, dismissCallable);
            return;
        }
        if (appointment.isHospitalVisit()) {
            // The hospital summary intent is keyed by the hospital visit id and the appointment
            // organization's id.
            intent = AfterVisitSummaryNavigator.createHospitalAvsIntent(context, appointment.getHospitalVisitId(), appointment.getOrganization().getOrganizationID());
        } else {
            // isAdmission stays false on both past-visit branches; only the after-visit-summary
            // branch derives it from the visit category.
            Boolean isAdmission = false;
            // With past-visit-details access, every past non-hospital visit opens the past-visit
            // screen.
            if (pvdAvailable && AppointmentDisplayManager.isPastVisit(appointment)) {
                openPastVisit(context, appointment, isAdmission);
                return;

            } else if (AppointmentDisplayManager.isPastVisit(appointment) && (appointment.getAvsType() != Appointment.AvsType.MobileOptimized || StringUtils.isNullOrWhiteSpace(appointment.getCsn()))) {
                // Reached for past visits whose summary is not mobile-optimized or that lack a
                // CSN; they open only if canOpenPastVisitDetails allows it, otherwise nothing
                // starts.
                if (AppointmentDisplayManager.canOpenPastVisitDetails(appointment)) {
                    openPastVisit(context, appointment, isAdmission);
                    return;
                }
                intent = null;
            } else {
                // Opens the after visit summary
                isAdmission = appointment.getVisitCategory() == Appointment.VisitCategory.PastAdmission;

                // Example: a past visit with a mobile-optimized summary and CSN "123", seen
                // without past-visit-details access, falls through to here with isAdmission false.
                intent = AfterVisitSummaryNavigator.createAvsIntent(context, appointment, isAdmission, appointment.getOrganization(), null);

            }
        }
        // A null intent means no screen applies, so the tap ends quietly.
        if (intent == null) return;
        fragment.startActivity(intent);
    }

    /**
     * Opens the past visit details for the appointment.
     * @param context The calling context.
     * @param appointment The appointment to link to a past visit
     * @param isAdmission if the appointment is an admission
     */
    public final void openPastVisit(Context context, Appointment appointment, boolean isAdmission) {
        // Builds and launches a deep link to the visits component's past-visit screen; does
        // nothing if that component is not available.
        IVisitsComponentAPI visitsComponent = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Visits, IVisitsComponentAPI.class);
        if (visitsComponent == null) {
            return;
        }
        // Admissions use the admission-notes feature with notes-first mode; other visits use the
        // past-appointment feature with default mode.
        DeepLinkFeatureIdentifier featureIdentifier = isAdmission ? DeepLinkFeatureIdentifier.PAST_ADMISSION_NOTES : DeepLinkFeatureIdentifier.PAST_APPOINTMENT;
        AppointmentListFragment.PageMode pageMode = isAdmission ? AppointmentListFragment.PageMode.NotesFirst : AppointmentListFragment.PageMode.Default;

        // A non-admission without a DAT switches to the CSN-keyed feature; an admission keeps its
        // feature and is keyed by getDat() even when hasDat() is false.
        if (!isAdmission && !appointment.hasDat()) {
            featureIdentifier = DeepLinkFeatureIdentifier.PAST_APPOINTMENT3;
        }
        java.util.HashMap<String, String> additionalInfo = new java.util.HashMap<>();
        if (featureIdentifier == DeepLinkFeatureIdentifier.PAST_APPOINTMENT3) {
            additionalInfo.put("csn", appointment.getCsn());
        } else {
            additionalInfo.put("dat", appointment.getDat());
        }
        // The mode parameter's name comes from the visits component and is added only when the
        // appointment supports past-visit details.
        if (appointment.supportsPastVisitDetails()) {
            additionalInfo.put(visitsComponent.getMOPastVisitDetailsModeQSP(), pageMode.getValue());
        }
        // External appointments get the component's is-external parameter set to "1".
        if (appointment.isExternal()) {
            additionalInfo.put(visitsComponent.getMOPastVisitDetailsIsExternalQSP(), "1");
        }
        String deepLink = DeepLinkManager.buildDeepLinkUrl("epichttp://", featureIdentifier, additionalInfo);
        DeepLink pastAppointmentDeepLink = new DeepLink(deepLink);
        // The appointment's organization travels with the deep link as its external organization
        // info.
        pastAppointmentDeepLink.setExternalOrgInfo(appointment.getOrganization());
        DeepLinkManager.launchDeepLink(context, pastAppointmentDeepLink);
    }

    /**
     * whether the user has access to the past visit details for the appointment.
     */
    public static boolean isPastVisitDetailsAvailable(Appointment appointment) {
        // All three must hold: the current person has the past-visit-details security point, the
        // service is available, and the appointment supports the feature.
        return MyChartPerson.hasSecurityPoint("PASTVISITDETAILS", SessionContext.getCurrentPerson()) && SessionContext.isServiceAvailable(EpicServicesAvailable2024.PAST_VISIT_DETAILS) && appointment.supportsPastVisitDetails();
    }

    /**
     * A null value is ignored, which keeps the previous connection state and banner; otherwise the
     * flag is stored and the banner visibility is recomputed.
     */
    public final void setCommunityConnected(AppointmentListFragment fragment, Boolean connected) {
        if (connected != null) {
            communityConnected = connected;
            fragment.refreshBannerVisibility();
        }
    }
    //
    // onClick Callbacks
    //

    public final void openAppointmentVisitDetails(AppointmentListFragment fragment, Appointment appointment) {
        // With past-visit-details access this always opens as an admission, in notes-first mode;
        // otherwise it builds a past-visit intent from the CSN, a flag for summaries that are not
        // mobile-optimized, and an admission flag taken from the visit category.
        if (appointment == null  || fragment.getContext() == null) return;
        boolean pvdAvailable = isPastVisitDetailsAvailable(appointment);
        if (pvdAvailable) {
            openPastVisit(fragment.getContext(), appointment, true);
        } else {
            Intent intent = AfterVisitSummaryNavigator.createPastVisitIntent(fragment.getContext(), appointment.getOrganization(), appointment.getCsn(), appointment.getAvsType() != Appointment.AvsType.MobileOptimized, appointment.getVisitCategory() == Appointment.VisitCategory.PastAdmission);
            fragment.startActivity(intent);
        }
    }


    /**
     * Only the first entry of the appointment's deep-link list is launched; a null list does
     * nothing.
     */
    public static void openAppointmentLink(AppointmentListFragment fragment, Appointment appointment) {

        if (appointment == null) return;
        if (appointment.getDeepLinks() != null) {
            Context context = fragment.getContext();
            DeepLinkManager.launchUrl(context, appointment.getDeepLinks().get(0));
        }
    }

    /**
     * The context is cast to FragmentActivity to reach its fragment manager, so the host activity
     * has to be one.
     */
    public static void showOrganizationInfo(AppointmentListFragment fragment, Appointment appointment) {
        if (fragment.getContext() == null || appointment == null || appointment.getLinkedOrganization() == null) return;
        Context context = fragment.getContext();
        OrganizationDialogs prov = OrganizationDialogs.newInstance(appointment.getLinkedOrganization(), appointment.getDisplayTitle(context), true);
        prov.show(((FragmentActivity) context).getSupportFragmentManager(), "OrganizationInfoPopup");
    }

    /**
     * Builds the arrival-map intent from the CSN, a monitored-arrival model of the appointment and
     * the current patient, with two fixed flags.
     */
    public static void openArrivalLocation(AppointmentListFragment fragment, Appointment appointment) {
        Context context = fragment.getContext();
        if (context == null || appointment == null) return;

        Intent mapIntent = AppointmentLocationManager.createArrivalIntent(context, appointment.getCsn(), MonitoredForArrivalAppointment.fromAppointment(appointment), SessionContext.getCurrentPatient(), false, true);

        context.startActivity(mapIntent);
    }

    /**
     * The fragment is set as listener, so the loaded guide comes back through onVisitGuideLoaded;
     * the dialog is not shown while detached.
     */
    public static void showPvgLoading(AppointmentListFragment fragment) {
        VisitGuideDialogFragment loadingFrag = VisitGuideDialogFragment.newInstance();
        loadingFrag.setListener(fragment);
        FragmentActivity act = fragment.getActivity();
        if (act == null) return;
        loadingFrag.setRetainInstance(false);
        loadingFrag.show(act.getSupportFragmentManager(), "appointments.pvgloading");
    }

    /**
     * Opens scheduling with workflow=ticket, unlike openSchedulingWeb, which builds the same
     * feature link with no query parameters.
     */
    public static void startScheduling(AppointmentListFragment fragment) {
        Context context = fragment.getContext();
        if (context == null) return;
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("workflow", "ticket");
        String deepLink = DeepLinkManager.buildDeepLinkUrl("epichttp://", DeepLinkFeatureIdentifier.SCHEDULING, queryParams);
        DeepLinkManager.launchUrl(context, deepLink);
    }

    /**
     * Removal is delegated to the view model; it is ignored without a context or an entry.
     */
    public static void removeWaitListEntry(AppointmentListFragment fragment, WaitListEntry waitListEntry) {
        if (fragment.getContext() == null || waitListEntry == null) return;
        if (fragment.viewModel != null) {
            fragment.viewModel.removeWaitListEntry(waitListEntry);
        }
    }

    /**
     * A missing appointment or blank CSN shows the generic server-error toast instead of starting
     * e-check-in.
     */
    public static void startEcheckin(AppointmentListFragment fragment, Appointment appointment) {
        Context context = fragment.getContext();
        if (context == null) return;
        if (appointment == null || StringUtils.isNullOrWhiteSpace(appointment.getCsn())) {
            Toast.makeText(context, R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
        } else {
            boolean canLeaveox = false;
            // canLeaveox is always false here and is passed with the CSN, organization, department
            // and visit type to build the e-check-in query.
            HashMap<String, String> queryParams = ECheckInHelper.buildQueryParameters(appointment.getCsn(), canLeaveox, appointment.getOrganization(), appointment.getDepartment(), appointment.getVisitType());
            DeepLinkManager.launchUrl(context, DeepLinkManager.buildDeepLinkUrl("epichttp://", DeepLinkFeatureIdentifier.ECHECKIN, queryParams));
        }
    }

    /**
     * Called by VisitLoadingDismissCallable; hides the loading dialog.
     */
    public static void dismissLoading(AppointmentListFragment fragment) {
        fragment.hideLoadingDialog();
    }

    /**
     * Called by PvgLoadingDismissCallable; it does the same as dismissLoading.
     */
    public static void hideLoadingFromCallable(AppointmentListFragment fragment) {
        fragment.hideLoadingDialog();
    }

    public static void showAppointmentDetails(AppointmentListFragment fragment, Appointment appointment) {
        Context context = fragment.getContext();
        if (context == null || appointment == null) return;
        // Delegates to the dialog manager; skipped without a context or an appointment.
        epic.mychart.android.library.appointments.DisplayManagers.AppointmentDialogManager.showAppointmentDetails(context, appointment);
    }

    public static void startRescheduleAppointment(AppointmentListFragment fragment, Appointment appointment) {
        Context context = fragment.getContext();
        if (context == null || appointment == null) return;
        // The third argument is false for reschedule and true for cancel; the request code matches
        // the REQUEST_CANCEL_APPOINTMENT case in onPostLoginActivityResult.
        Intent intent = CancelAppointmentActivity.createIntent(context, appointment, false);
        fragment.startActivityForResult(intent, REQUEST_CANCEL_APPOINTMENT);
    }

    public static void startCancelAppointment(AppointmentListFragment fragment, Appointment appointment) {
        Context context = fragment.getContext();
        if (context == null || appointment == null) return;
        Intent intent = CancelAppointmentActivity.createIntent(context, appointment, true);
        fragment.startActivityForResult(intent, REQUEST_CANCEL_APPOINTMENT);
    }

    /**
     * The flag is set here and nowhere else in this class, and stays set; unregisterReceiver reads
     * it to run one alert refresh at teardown.
     */
    public final void setNeedsRefresh(AppointmentListFragment fragment) {
        needsRefresh = true;
    }

    public static void handleCustomObjectEvent(AppointmentListFragment fragment, ServiceError serviceError) {
        if (fragment.getContext() == null) return;
        // Shows a generic error dialog, then refreshes the current patient's alerts; the error's
        // details are not shown.
        epic.mychart.android.library.appointments.DisplayManagers.AppointmentDialogManager.showError(fragment.getContext());
        AlertManager.getInstance().refreshPatient(fragment.getContext(), SessionContext.getCurrentPatient());
    }

    public static void handleAlertEvent(AppointmentListFragment fragment, AppointmentsViewModel.AlertEvent actionData) {
        if (fragment.getContext() == null || actionData == null) return;
        // Shows the event's title and message, then refreshes the current patient's alerts.
        epic.mychart.android.library.appointments.DisplayManagers.AppointmentDialogManager.showAlert(fragment.getContext(), actionData.title, actionData.message);
        AlertManager.getInstance().refreshPatient(fragment.getContext(), SessionContext.getCurrentPatient());
    }
    //
    // List view callbacks
    //
    public static void startWaitListEntry(AppointmentListFragment fragment, WaitListEntry waitListEntry) {
        // Starting the entry is delegated to the view model; ignored without a context or an
        // entry.
        if (fragment.getContext() == null || waitListEntry == null) return;
        if (fragment.viewModel != null) {
            fragment.viewModel.startWaitListEntry(waitListEntry);
        }
    }

    public static void toggleLoadingDialog(AppointmentListFragment fragment, Boolean previousState, Boolean isLoading) {
        // The dialog shows only with a context and isLoading true; false, null or no context all
        // hide it.
        if (fragment.getContext() != null && isLoading != null && isLoading) {
            fragment.showLoadingDialog(fragment.getContext().getString(R.string.wp_generic_loading_info_message));
        } else {
            fragment.hideLoadingDialog();
        }
    }
    /**
     * Request code for the cancel and reschedule activities, read back in
     * onPostLoginActivityResult.
     */
    private static final int REQUEST_CANCEL_APPOINTMENT = 4;
    /**
     * True when the patient at that index has at least one of the five appointment security
     * points; false when there is no session.
     */
    public static boolean hasAnyPermission(int personIndex) {
        SessionContext session = SessionContext.getInstance();
        if (session == null) return false;
        return MyChartPerson.hasAtLeastOneOf(APPOINTMENT_SECURITY_POINTS, session.getPatientAt(personIndex));
    }

    /**
     * Reused across binds: cleared and refilled in bindViewModel.
     */
    public final List itemList = new ArrayList<>();
    /**
     * A single spacer instance kept as the last section; only its height changes, through the
     * schedule button's show and hide paths.
     */
    public final AppointmentListAdapter.FooterSpacerSection footerItem = new AppointmentListAdapter.FooterSpacerSection(0);

    public final void bindViewModel(AppointmentsViewModel viewModel) {
        if (viewModel == null) return;

        // Old bindings are removed first, so rebinding a view model never leaves duplicate
        // handlers firing.
        PEBindingManager.removeBindingsFromObserver(this);
        itemList.clear();
        // Example: three items, one of them an AppointmentGroupItem, give one refreshing section,
        // two plain sections and the footer, four sections in all.
        for(AppointmentListViewModel vm : viewModel.items) {
            AppointmentListAdapter.AppointmentListSection section;
            if (vm instanceof AppointmentGroupItem) {
                section = new AppointmentListAdapter.RefreshingAppointmentSection();
            } else {
                section = new AppointmentListAdapter.AppointmentListSection();
            }
            section.setSectionViewModel(vm);
            itemList.add(section);
        }
        itemList.add(footerItem);
        adapter.setSections(itemList);

        // Showing the button also sets the footer height; hiding it sets the footer to 0.
        if (viewModel.showScheduleButton) {
            showScheduleButton();
        } else {
            hideScheduleButton();
        }

        // Each helper binds events with this fragment as observer, which is what
        // removeBindingsFromObserver clears on the next bind.
        bindFragmentEvents(viewModel);
        bindRequestEvents(viewModel);
        bindViewModelEvents(viewModel);
        bindWaitListEvents(viewModel);
        bindBannerEvents(viewModel);
    }

    public final void bindWaitListEvents(AppointmentsViewModel viewModel) {
        // Each handler receives this fragment as its first argument, followed by the event's
        // payload.
        viewModel.startWaitListEntryEvent.bind(this, AppointmentListFragment::startWaitListEntry);
        viewModel.removeWaitListEntryEvent.bind(this, AppointmentListFragment::removeWaitListEntry);
        viewModel.errorEvent.bind(this, AppointmentListFragment::handleCustomObjectEvent);
        viewModel.alertEvent.bind(this, AppointmentListFragment::handleAlertEvent);
    }
    public final void bindFragmentEvents(AppointmentsViewModel viewModel) {
        viewModel.visitGuideLoadingEvent.bind(this, AppointmentListFragment::showPvgLoading);
    }

    public final void bindRequestEvents(AppointmentsViewModel viewModel) {
        viewModel.appointmentRequestEvent.bind(this, this::startCustomFeature);
        viewModel.scheduleTicketEvent.bind(this, AppointmentListFragment::startScheduling);
    }

    public final void bindViewModelEvents(AppointmentsViewModel viewModel) {
        viewModel.futureAppointmentSelectedEvent.bind(this, this::handleAppointmentClick);
        viewModel.pastAppointmentSelectedEvent.bind(this, this::onAppointmentSelected);
        viewModel.visitDetailsSelectedEvent.bind(this, this::openAppointmentVisitDetails);
        viewModel.appointmentLinkSelectedEvent.bind(this, AppointmentListFragment::openAppointmentLink);
        viewModel.alertsChangedEvent.bind(this, this::setNeedsRefresh);
        viewModel.cancelAppointmentEvent.bind(this, AppointmentListFragment::startCancelAppointment);
        viewModel.rescheduleAppointmentEvent.bind(this, AppointmentListFragment::startRescheduleAppointment);
        viewModel.appointmentDetailsEvent.bind(this, AppointmentListFragment::showAppointmentDetails);
        viewModel.eCheckInEvent.bind(this, AppointmentListFragment::startEcheckin);
        viewModel.arrivalLocationEvent.bind(this, AppointmentListFragment::openArrivalLocation);
        // bindAndFire also fires right away with the current value, so the loading dialog matches
        // the state as soon as the view is bound.
        viewModel.isLoading.bindAndFire(this, AppointmentListFragment::toggleLoadingDialog);
    }

    public final void bindBannerEvents(AppointmentsViewModel viewModel) {
        // The banner is set up from the view model before its events are bound.
        refreshBanner.setupBanner(viewModel);

        viewModel.organizationInfoEvent.bind(this, AppointmentListFragment::showOrganizationInfo);
        viewModel.communityConnectedEvent.bind(this, this::setCommunityConnected);
        viewModel.manageAccountEvent.bind(this, AppointmentListFragment::openManageAccount);
    }

    public static void openManageAccount(AppointmentListFragment fragment) {
        // The intent may be null, and only a non-null one is started.
        Intent intent = CommunityUtil.createManageMyAccountsIntent(fragment.getContext(), IH2GManageMyAccountComponentAPI.CommunityUpdateContext.APPOINTMENTS);
        if (intent != null) {
            fragment.startActivity(intent);
        }
    }

    /**
     * Uses the same CSN and just-scheduled-details extras written by createIntent; skipped when
     * the user may not view future appointment details.
     */
    private void openFutureAppointmentFromIntent() {
        // Open future appointment into a details page
        Activity act = getActivity();
        if (act == null) return;
        Intent intent = act.getIntent();
        if (intent == null) return;
        String csn = intent.getStringExtra("epic.mychart.android.library.AppointmentsActivity.EXTRAS_CSN");
        if (StringUtils.isNullOrWhiteSpace(csn)) return;
        if (FutureAppointmentFragment.canViewDetails()) {
            JustScheduledDetails details = intent.getParcelableExtra("JustScheduledDetails#EXTRA_JUST_SCHEDULED_DETAILS");
            startActivity(FutureAppointmentFragment.createIntentForCsn(act, csn, false, null, null, details));
        }
    }

    private void updateFooterHeight(int margin) {
        // Footer = button height + two margins; for example, a 48 px button with a 16 px margin
        // gives an 80 px spacer.
        footerItem.setHeight(scheduleButton.getHeight() + margin * 2);
    }

    /**
     * These actions have to match the cases in broadcastReceiver; an action missing here is never
     * delivered.
     */
    public final IntentFilter createReceiverFilter() {
        ArrayList<String> actions = new ArrayList<>();
        actions.add("epic.mychart.android.library.broadcast.AppointmentListFragment#ACTION_CLOSE_APPOINTMENT_LIST");
        actions.add("epic.mychart.android.library.broadcast.AppointmentListFragment#ACTION_REFRESH_FUTURE_APPOINTMENTS");
        actions.add("epic.mychart.android.library.broadcast.AppointmentListFragment#ACTION_SET_JUST_SCHEDULED_DETAILS");
        actions.add("epic.mychart.android.library.broadcast.AppointmentLocationManager#ACTION_APPOINTMENT_ARRIVAL_MONITORED_APPOINTMENT_UPDATED");
        actions.add("epic.mychart.android.library.broadcast.CancelAppointmentActivity#ACTION_CLEAR_JUST_SCHEDULED_DETAILS");
        actions.add("epic.mychart.android.library.broadcast.IMyChartRefComponentAPI#ACTION_COMMUNITY_CONNECTION_UPDATE");
        actions.add("epic.mychart.android.library.broadcast.IMyChartRefComponentAPI#ACTION_UPDATE_COMMUNITY_REFRESH_BANNER");
        actions.add("epic.mychart.android.library.broadcast.IMyChartRefComponentAPI#ACTION_REFRESH_H2G_DATA");
        actions.add("com.brivitra.patientengagement.questionnaires.broadcast.IQuestionnairesComponentAPI.ACTION_QUESTIONNAIRES_COMPLETE");

        return BroadcastGlobalsKt.intentFilterOf(actions);
    }


    private void registerReceiver(Context context) {
        // Registered as a local receiver, so only broadcasts sent within the app reach it.
        BroadcastManager.registerLocalReceiver(context, broadcastReceiver, createReceiverFilter());
    }

    private void unregisterReceiver(Context context) {
        BroadcastManager.unregisterReceiver(context, broadcastReceiver);
        // Refreshes alerts once at teardown if alertsChangedEvent fired while the view was alive.
        if (needsRefresh) {
            AlertManager.getInstance().refreshPatient(context, SessionContext.getCurrentPatient());
        }
    }



    // Click listener of the schedule button
    private void onScheduleClick(View view) {
        // Whatever view was clicked is ignored; every click goes to openSchedulingWeb.
        openSchedulingWeb();
    }

    private void openSchedulingWeb() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // Only the WEB scheduling type opens anything; other types make the button do nothing.
        if (AppointmentService.getSchedulingType() == SchedulingType.WEB) {
            String link = DeepLinkManager.buildDeepLinkUrl("epichttp://", DeepLinkFeatureIdentifier.SCHEDULING, null);
            DeepLinkManager.launchUrl(context, link);
        }
    }


    private void refreshBannerVisibility() {
        // When connected, async loading hands the banner to the community update checker, while
        // non-async loading shows the banner text directly; when not connected, the banner is
        // hidden.
        if (communityConnected) {
            if (CommunityUtil.isAsyncLoadingEnabled()) {
                // A fixed last-update id is set before asking the checker for updates.
                CommunityUpdateChecker.getInstance().setLastUpdateId("70");
                CommunityUpdateChecker.checkForUpdates(getContext());
            } else {
                refreshBanner.updateBannerText();
                refreshBanner.setVisibility(View.VISIBLE);
            }
        } else {
            refreshBanner.setVisibility(View.GONE);
        }
    }


    @Override
    public void onVisitGuideLoaded(GetVisitGuideResponse response) {
        // Opens the guide's PDF in a component activity; a null response or missing context does
        // nothing.
        if(response != null && getContext() != null) {
            PdfFragment pdf = PdfFragment.newInstance(getContext(), response.getPdfUrl(), null, true);
            startActivity(ComponentActivity.createIntent(getContext(), pdf));
        }
    }

    @Override
    public void onPostLoginActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 reloads appointments unless a refresh broadcast already did, and in that
        // case it consumes skipNextRefresh instead.
        switch (requestCode) {
            case 2:
                if (!skipNextRefresh) {
                    if (viewModel != null) {
                        viewModel.invalidateAppointments();
                        viewModel.refreshItems();
                        viewModel.refreshAppointments();
                    }
                } else {
                    skipNextRefresh = false;
                }
                break;
            case REQUEST_CANCEL_APPOINTMENT:
                // Result code 102 always reloads; any other result reloads only for a direct
                // cancel that reports at least one canceled CSN.
                if (resultCode == 102) {
                    viewModel.invalidateAppointments();
                    viewModel.refreshItems();
                    viewModel.refreshAppointments();
                } else {
                    // A null data intent counts as not a direct cancel.
                    Boolean isTelemedCancel = data != null && data.getBooleanExtra("extras_isDirCancel", false);
                    if (isTelemedCancel) {
                        ArrayList<String> canceledCsns = data.getStringArrayListExtra("extras_canceled_appts");
                        if (canceledCsns != null && canceledCsns.size() > 0) {
                            if (viewModel != null) {
                                viewModel.invalidateAppointments();
                                viewModel.refreshItems();
                                viewModel.refreshAppointments();
                            }
                        }
                        // Runs for every direct-cancel result, even when the canceled list is
                        // empty.
                        AppointmentLocationManager.setShouldRefresh(false);
                    }
                }
                break;
        }

    }
}
