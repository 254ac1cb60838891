/*
 * Drives the appointment details screen. loadAppointment() stores the CSN and the load options,
 * then fetch() calls AppointmentService. On success, onLoaded() keeps the appointment, updates the
 * canceled text and the video button, rebuilds the two sections, and fires the one-shot
 * just-scheduled and arrival events. Each section row is an AppointmentRow whose action fires one
 * of the public events. The reload paths reuse the stored CSN and the current wait-list entry, and
 * the loading flag stops overlapping fetches.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;
import com.brivitra.patientengagement.core.mvvmObserver.PEEventInfoObservable;
import com.brivitra.patientengagement.core.mvvmObserver.PEEventObservable;
import com.brivitra.patientengagement.core.mvvmObserver.PEListObservable;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.android.gms.maps.model.LatLng;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.DisplayManagers.AppointmentDisplayManager;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.JustScheduledDetails;
import epic.mychart.android.library.appointments.Models.Offer;
import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.appointments.Views.WhileYouWaitSectionView;
import epic.mychart.android.library.custominterfaces.FeatureLoadCallback;
import epic.mychart.android.library.customobjects.LocalizedText;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.customobjects.TextProvider;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.Questionnaire;
import epic.mychart.android.library.springboard.CustomFeature;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * The appointment details screen: loads one appointment, lays it out as sections (details and
 * the actions the patient can take) and passes the patient's choices to the screen as events.
 */
public class FutureAppointmentViewModel extends AndroidViewModel {

    // region Nested types

    /** The sections of the screen, in order. */
    public static final class SectionList {

        /** How a section is shown. */
        public enum SectionDescriptor {
            /**
             * Both kinds of section are drawn by WhileYouWaitSectionView; the descriptor is what
             * tells them apart.
             */
            DETAILS(WhileYouWaitSectionView.class),
            ACTIONS(WhileYouWaitSectionView.class);

            private final Class<?> sectionViewClass;

            SectionDescriptor(Class<?> sectionViewClass) {
                this.sectionViewClass = sectionViewClass;
            }

            public Class<?> getSectionViewClass() {
                return sectionViewClass;
            }
        }

        public static final class Section {
            public final SectionDescriptor sectionDescriptor;
            /**
             * Null for ACTIONS when the appointment offers no actions; see buildSections.
             */
            public final WhileYouWaitBaseViewModel viewModel;

            public Section(SectionDescriptor sectionDescriptor, WhileYouWaitBaseViewModel viewModel) {
                this.sectionDescriptor = sectionDescriptor;
                this.viewModel = viewModel;
            }
        }

        /**
         * In this class the list is only ever replaced as a whole, by buildSections on each load.
         */
        public final PEListObservable<Section> changes = new PEListObservable<>(new ArrayList<>());

        public List<Section> getSections() {
            return changes.getList();
        }
    }

    /** A place to show on the map. */
    public static final class MapRequest {
        public final String address;
        public final LatLng location;

        public MapRequest(String address, LatLng location) {
            this.address = address;
            this.location = location;
        }
    }

    /** A message for the patient. */
    public static final class PopupRequest {
        public final String title;
        public final String message;

        public PopupRequest(String title, String message) {
            this.title = title;
            this.message = message;
        }
    }

    /** A questionnaire to open. */
    public static final class QuestionnaireRequest {
        public final String url;
        public final OrganizationInfo organizationInfo;

        public QuestionnaireRequest(String url, OrganizationInfo organizationInfo) {
            this.url = url;
            this.organizationInfo = organizationInfo;
        }
    }

    /** A custom feature to launch, with the features it may be resolved against. */
    public static final class FeatureLaunch {
        public final CustomFeature feature;
        public final List<CustomFeature> providers;

        public FeatureLaunch(CustomFeature feature, List<CustomFeature> providers) {
            this.feature = feature;
            this.providers = providers;
        }
    }

    /** A row of a section: text worked out from the appointment, and what tapping it does. */
    private static final class AppointmentRow implements AppointmentObserver, TextProvider {
        /**
         * Called again on every getText call with the caller's Context; the result is not cached.
         */
        private final Function<Context, String> text;
        /**
         * Null for rows that only show text; onChanged then does nothing.
         */
        private final Runnable action;

        AppointmentRow(Function<Context, String> text, Runnable action) {
            this.text = text;
            this.action = action;
        }

        @Override
        public void onDataBound(ObservedAppointmentData data) {
        }

        /**
         * Any onChanged call runs the stored action, whatever object it carries.
         */
        @Override
        public void onChanged(Object object) {
            if (action != null) {
                action.run();
            }
        }

        @Override
        public String getText(Context context) {
            // A null context gives null without calling the text function.
            return context == null ? null : text.apply(context);
        }
    }

    // endregion

    // region State and events

    public final SectionList sectionsState = new SectionList();
    /**
     * Updated with each loaded appointment and hidden by clearSelection().
     */
    public final StartVideoButtonViewModel videoButtonState = new StartVideoButtonViewModel();
    /**
     * True while fetch() waits on the service. It is set false on success after the sections are
     * built, and on failure.
     */
    public final PEChangeObservable<Boolean> loadingState = new PEChangeObservable<>(false);
    /**
     * Holds the canceled-status text for a canceled appointment and null otherwise; it is
     * refreshed on every successful load.
     */
    public final PEChangeObservable<LocalizedText> detailsTextEvent = new PEChangeObservable<>(null);
    public final PEChangeObservable<Boolean> videoCardChanges = new PEChangeObservable<>(false);

    public final PEEventObservable permissionEvent = new PEEventObservable();
    public final PEEventObservable finishEvent = new PEEventObservable();
    public final PEEventObservable loadingEvent = new PEEventObservable();
    public final PEEventObservable changeOptionsEvent = new PEEventObservable();
    public final PEEventObservable arrivalSetupEvent = new PEEventObservable();
    public final PEEventObservable visitGuideEvent = new PEEventObservable();

    /**
     * Fired only when a load fails before any appointment has been shown, with the organization
     * the load was for.
     */
    public final PEEventInfoObservable<OrganizationInfo> detailsUnavailableEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<JustScheduledDetails> justScheduledEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<ServiceError> viewDetailsEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<AppointmentChangeViewModel.ChangeAlert> secondaryDisplayEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<ServiceError> primaryDisplayEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<ServiceError> secondaryDisplayEvent2 = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<ServiceError> primaryDisplayManagerEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<WaitListEntry> waitListUpdatedEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<WaitListEntry> acceptWaitListEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<MapRequest> openMapEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<Appointment> calendarAddEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<String> openLinkEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<PopupRequest> dialogEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<Appointment> openSchedulingTicketEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<Appointment> cancelAppointmentEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<Appointment> rescheduleAppointmentEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<Appointment> appointmentPopupEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<Appointment> appointmentMessageEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<Appointment> locationArrivalEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<Appointment> schedulingEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<Appointment> billingLinkEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<Appointment> copayPopupEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<Appointment> echeckinEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<Appointment> ecevEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<Appointment> echeckinPopupEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<Appointment> messagesEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<LocalizedText> toastEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<QuestionnaireRequest> questionnaireEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<Appointment> questionnairePopupEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<FeatureLoadCallback> featureLoadEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<FeatureLaunch> customFeatureEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<Appointment> popupAppointmentEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<Appointment> telemedicineEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<FeatureLaunch> linkedCustomFeatureEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<Appointment> videoRegistrationEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<Appointment> videoParticipantsEvent = new PEEventInfoObservable<>();

    // endregion

    private Appointment selectedAppointment;
    /**
     * The appointment key used by every fetch; a blank value stops fetch() before any request.
     */
    private String csn;
    private boolean csnEncrypted;
    /**
     * Sent with every fetch, and carried by detailsUnavailableEvent when the first load fails.
     */
    private OrganizationInfo organizationInfo;
    /**
     * Set by loadAppointment or setJustScheduled, attached to the next loaded appointment, and
     * cleared once onLoaded fires its event.
     */
    private JustScheduledDetails justScheduledDetails;
    /**
     * One-shot flag: set when arrival was asked for and has not happened yet, and cleared by the
     * next successful load after it fires locationArrivalEvent.
     */
    private boolean arriveOnLoad;
    /**
     * Reported by hasArrived(); set at load time, or once the arrival event has fired on load.
     */
    private boolean arrived;
    /**
     * Guards fetch() against overlapping requests: a second call while one is in flight is
     * dropped, not queued.
     */
    private boolean loading;

    public FutureAppointmentViewModel(@NonNull Application application) {
        super(application);
    }

    // region Loading

    /**
     * Loads the appointment with this CSN. A wait-list entry or just-scheduled details that came
     * with the request are attached to it; arriveAppointment starts arrival once it is loaded.
     */
    public void loadAppointment(String csn, boolean isCsnEncrypted, OrganizationInfo organizationInfo, WaitListEntry waitListEntry,
                                JustScheduledDetails justScheduledDetails, boolean arriveAppointment, boolean arrived) {
        this.csn = csn;
        this.csnEncrypted = isCsnEncrypted;
        this.organizationInfo = organizationInfo;
        this.justScheduledDetails = justScheduledDetails;
        // Arrival is asked for only if the caller wants it and the patient has not arrived. For
        // example, arriveAppointment true with arrived true gives false; with arrived false it
        // gives true.
        this.arriveOnLoad = arriveAppointment && !arrived;
        this.arrived = arrived;
        // The wait-list entry is not stored; it only travels into this fetch's callback.
        fetch(waitListEntry);
    }

    /**
     * Loads the appointment again after e-check-in, found by the CSN e-check-in returned.
     */
    public void loadCheckedInAppointment(Context context, String checkedInCsn, boolean isCsnEncrypted) {
        // A blank CSN from e-check-in keeps the current CSN, so the reload still targets the shown
        // appointment.
        if (!StringUtils.isNullOrWhiteSpace(checkedInCsn)) {
            this.csn = checkedInCsn;
            this.csnEncrypted = isCsnEncrypted;
        }
        // The current appointment's wait-list entry is passed on, so a reply without one keeps the
        // entry.
        fetch(selectedAppointment == null ? null : selectedAppointment.getWaitListEntry());
    }

    public void reload() {
        // Reuses the stored CSN; refresh and refreshAfterScheduling also come here.
        fetch(selectedAppointment == null ? null : selectedAppointment.getWaitListEntry());
    }

    public void refresh(Context context) {
        reload();
    }

    public void refreshAfterScheduling() {
        reload();
    }

    private void fetch(final WaitListEntry waitListEntry) {
        // Returns without a request when there is no CSN or a fetch is already running; in the
        // second case the wait-list entry passed in is not used.
        if (StringUtils.isNullOrWhiteSpace(csn) || loading) {
            return;
        }
        // The flag is set before the call, so a reload fired while waiting is ignored.
        loading = true;
        loadingState.setValue(true);
        AppointmentService.fetchAppointmentDetails(csn, csnEncrypted, organizationInfo, new AppointmentService.AppointmentDetailsCallback() {
            @Override
            public void onAppointmentLoaded(Appointment appointment) {
                loading = false;
                // An entry from the reply wins; the passed entry only fills the gap when the reply
                // has none.
                if (waitListEntry != null && appointment.getWaitListEntry() == null) {
                    appointment.setWaitListEntry(waitListEntry);
                }
                // The field is read when the reply arrives, so details set through
                // setJustScheduled while waiting are attached too.
                if (justScheduledDetails != null) {
                    appointment.setJustScheduledDetails(justScheduledDetails);
                }
                // The sections are built before loadingState goes false, so the new layout is in
                // place when loading ends.
                onLoaded(appointment);
                loadingState.setValue(false);
            }

            @Override
            public void onFailure(ServiceError serviceError) {
                loading = false;
                loadingState.setValue(false);
                // With nothing loaded yet, detailsUnavailableEvent fires with the organization.
                // Once an appointment is shown, a failed reload fires primaryDisplayManagerEvent
                // with the error, and the old sections stay as they are.
                if (selectedAppointment == null) {
                    detailsUnavailableEvent.fire(organizationInfo);
                } else {
                    primaryDisplayManagerEvent.fire(serviceError);
                }
            }
        });
    }

    private void onLoaded(Appointment appointment) {
        selectedAppointment = appointment;
        // Only a canceled appointment sets text; a later load of an active appointment clears it
        // back to null.
        detailsTextEvent.setValue(appointment.isCanceled()
                ? LocalizedText.fromResource(R.string.wp_appointment_status_canceled) : null);
        videoButtonState.updateButton(getApplication(), appointment);
        buildSections(appointment);

        // The details are cleared before firing, so a later reload does not fire the
        // just-scheduled event a second time.
        if (justScheduledDetails != null) {
            JustScheduledDetails details = justScheduledDetails;
            justScheduledDetails = null;
            justScheduledEvent.fire(details);
        }
        // Same one-shot pattern: arrival fires once, and arrived is set so hasArrived() reports
        // true afterwards.
        if (arriveOnLoad) {
            arriveOnLoad = false;
            arrived = true;
            locationArrivalEvent.fire(appointment);
        }
    }

    // endregion

    // region Sections

    private void buildSections(final Appointment appointment) {
        // Used only for the location check below; the rows resolve their text later with the
        // Context they are given.
        final Context app = getApplication();

        WhileYouWaitSectionViewModel details = new WhileYouWaitSectionViewModel(
                context -> AppointmentDisplayManager.getTitleText(context, appointment));
        List<WhileYouWaitSectionViewModel.Items.Item> detailRows = new ArrayList<>();
        // Each detail row is added only when its data is there; only the date row and the check-in
        // message row have a tap action.
        if (AppointmentDisplayManager.shouldShowDate(appointment)) {
            addRow(detailRows, context -> AppointmentDisplayManager.getDateText(context, appointment.getAdjustedDateTime(),
                    !appointment.isTimeNull()), () -> appointmentPopupEvent.fire(appointment));
        }
        if (appointment.getProvider() != null && !StringUtils.isNullOrWhiteSpace(appointment.getProvider().getName())) {
            addRow(detailRows, context -> appointment.getProvider().getName(), null);
        }
        // The location is resolved here only to decide whether the row exists; the row resolves it
        // again when drawn.
        String location = AppointmentDisplayManager.getLocationDescription(app, appointment);
        if (!StringUtils.isNullOrWhiteSpace(location)) {
            addRow(detailRows, context -> AppointmentDisplayManager.getLocationDescription(context, appointment), null);
        }
        if (AppointmentDisplayManager.hasCheckInMessage(appointment)) {
            addRow(detailRows, context -> AppointmentDisplayManager.getCheckInMessage(context, appointment),
                    () -> appointmentMessageEvent.fire(appointment));
        }
        if (!StringUtils.isNullOrWhiteSpace(appointment.getPatientInstructionText())) {
            addRow(detailRows, context -> appointment.getPatientInstructionText(), null);
        }
        details.itemsObservable.setItems(detailRows);

        WhileYouWaitSectionViewModel actions = new WhileYouWaitSectionViewModel(
                context -> context.getString(R.string.wp_appointments_section_actions));
        List<WhileYouWaitSectionViewModel.Items.Item> actionRows = new ArrayList<>();
        // A canceled appointment gets no action rows, which leaves the ACTIONS section with a null
        // view model.
        if (!appointment.isCanceled()) {
            addActionRows(appointment, actionRows);
        }
        actions.itemsObservable.setItems(actionRows);

        List<SectionList.Section> sections = new ArrayList<>();
        sections.add(new SectionList.Section(SectionList.SectionDescriptor.DETAILS, details));
        // Both sections are always listed, so their order stays fixed; an empty action list gives
        // ACTIONS a null view model instead of dropping the entry.
        sections.add(new SectionList.Section(SectionList.SectionDescriptor.ACTIONS, actionRows.isEmpty() ? null : actions));
        // The whole list is swapped at once, replacing the sections from any earlier load.
        sectionsState.changes.setList(sections);

        // The new appointment is pushed to both section models after the list is published.
        AppointmentChangeEvent changeEvent = new AppointmentChangeEvent(appointment);
        details.onModelChanged(changeEvent);
        actions.onModelChanged(changeEvent);
    }

    private void addActionRows(final Appointment appointment, List<WhileYouWaitSectionViewModel.Items.Item> rows) {
        // A visit with several component appointments sends its check-in, copay and questionnaire
        // actions to popups instead of handling a single appointment.
        final boolean composite = appointment.hasMultipleComponentAppointments();

        WaitListEntry entry = appointment.getWaitListEntry();
        // Accept-offer shows only for an Active offer; the action reads the entry again when it
        // runs, so it uses whatever entry the appointment holds then.
        if (entry != null && entry.getOffer() != null && entry.getOffer().getStatus() == Offer.OfferStatus.Active) {
            addRow(rows, context -> context.getString(R.string.wp_appointments_action_accept_offer),
                    () -> acceptWaitListEvent.fire(appointment.getWaitListEntry()));
        }
        // The check-in row and the additional-steps row exclude each other: the first needs
        // check-in not Completed, the second needs Completed plus required steps.
        if (AppointmentDisplayManager.isECheckInAvailable(appointment)
                && appointment.getCheckInStatus() != Appointment.ECheckInStatus.Completed) {
            addRow(rows, context -> AppointmentDisplayManager.getCheckInButtonTitle(context, appointment),
                    () -> (composite ? echeckinPopupEvent : echeckinEvent).fire(appointment));
        } else if (appointment.getCheckInStatus() == Appointment.ECheckInStatus.Completed && appointment.areAdditionalStepsRequired()) {
            addRow(rows, context -> context.getString(R.string.wp_appointments_echeckin_additional_steps_button),
                    () -> ecevEvent.fire(appointment));
        }
        // A payable copay goes to the billing link for a single appointment and to the copay popup
        // for a composite visit.
        if (appointment.getCopay() != null && appointment.getCopay().shouldAskPatient()) {
            addRow(rows, context -> context.getString(R.string.wp_appointments_action_pay_copay),
                    () -> (composite ? copayPopupEvent : billingLinkEvent).fire(appointment));
        }
        final List<Questionnaire> questionnaires = appointment.getQuestionnaires();
        // A composite visit always gets this row, even when the parent appointment has no
        // questionnaires.
        if (!questionnaires.isEmpty() || composite) {
            addRow(rows, context -> context.getString(R.string.wp_appointments_action_questionnaires), () -> {
                // A composite visit, or more than one questionnaire, opens the popup; exactly one
                // questionnaire opens directly. get(0) is reached only when the list is non-empty,
                // because a non-composite row needs at least one questionnaire. Example: one
                // questionnaire on a single appointment fires questionnaireEvent with its URL and
                // the appointment's organization.
                if (composite || questionnaires.size() > 1) {
                    questionnairePopupEvent.fire(appointment);
                } else {
                    questionnaireEvent.fire(new QuestionnaireRequest(questionnaires.get(0).getUrl(), appointment.getOrganization()));
                }
            });
        }
        // The visit guide event carries no appointment.
        if (appointment.isHasPvg()) {
            addRow(rows, context -> context.getString(R.string.wp_appointments_action_visit_guide), () -> visitGuideEvent.fire());
        }
        if (AppointmentDisplayManager.canAddToCalendar(appointment)) {
            addRow(rows, context -> context.getString(R.string.wp_appointments_add_to_calendar_alert_action_title),
                    () -> calendarAddEvent.fire(appointment));
        }
        // Directions are offered only for in-person visits that have an address.
        if (appointment.hasLocationAddress() && !appointment.isTelemedicine()) {
            addRow(rows, context -> context.getString(R.string.wp_appointments_action_directions),
                    () -> openMapEvent.fire(new MapRequest(appointment.getLocationAddress(), appointment.getLatLng())));
        }
        // The Arrive row fires the same event as the automatic arrival after a load.
        if (appointment.isUserInitiatedArrivalAllowed()) {
            addRow(rows, context -> context.getString(R.string.wp_appointments_action_arrive),
                    () -> locationArrivalEvent.fire(appointment));
        }
        if (appointment.isTelemedicine() && appointment.hasHardwareTestFdiid()) {
            addRow(rows, context -> context.getString(R.string.wp_future_appointment_test_video_button_title),
                    () -> telemedicineEvent.fire(appointment));
        }
        if (appointment.isCanInviteVideoVisitGuests()) {
            addRow(rows, context -> context.getString(R.string.wp_appointments_action_video_guests),
                    () -> videoParticipantsEvent.fire(appointment));
        }
        // The service decides which change options exist. CANCEL_RESCHEDULE gives one row that
        // leads to a choice, and NONE adds no row.
        switch (AppointmentService.getCancelRescheduleAvailability(appointment)) {
            case CANCEL_RESCHEDULE:
                addRow(rows, context -> context.getString(R.string.wp_future_appointment_change_appointment_button_title_cancel_reschedule),
                        () -> applyChangeType(AppointmentService.ChangeAppointmentType.CANCEL_RESCHEDULE));
                break;
            case CANCEL:
                // The cancel label is a plural resource, requested here with quantity 1.
                addRow(rows, context -> context.getResources().getQuantityString(R.plurals.wp_future_appointment_change_appointment_button_title_cancel, 1),
                        () -> applyChangeType(AppointmentService.ChangeAppointmentType.CANCEL));
                break;
            case RESCHEDULE:
                addRow(rows, context -> context.getString(R.string.wp_future_appointment_change_appointment_button_title_reschedule),
                        () -> applyChangeType(AppointmentService.ChangeAppointmentType.RESCHEDULE));
                break;
            case NONE:
            default:
                break;
        }
    }

    /**
     * Every row is a TEXT item wrapping an AppointmentRow.
     */
    private static void addRow(List<WhileYouWaitSectionViewModel.Items.Item> rows, Function<Context, String> text, Runnable action) {
        rows.add(new WhileYouWaitSectionViewModel.Items.Item(WhileYouWaitItemType.TEXT, new AppointmentRow(text, action)));
    }

    // endregion

    // region Actions

    public Appointment getSelectedAppointment() {
        return selectedAppointment;
    }

    /**
     * Forgets the shown appointment (for example when its video visit can no longer be joined).
     */
    public void clearSelection() {
        // Only the selection and the video button are cleared; the sections stay, and
        // applyChangeType returns early until a load sets a selection again.
        selectedAppointment = null;
        videoButtonState.hideButton();
    }

    public boolean hasArrived() {
        return arrived;
    }

    /**
     * Picked up by the next fetch reply and fired once by onLoaded.
     */
    public void setJustScheduled(JustScheduledDetails details) {
        this.justScheduledDetails = details;
    }

    /**
     * Cancel and reschedule go to their screens; when both are possible the patient chooses first.
     */
    public void applyChangeType(AppointmentService.ChangeAppointmentType type) {
        // Works on the current selection, so a call after clearSelection() or before the first
        // load does nothing.
        Appointment appointment = selectedAppointment;
        if (appointment == null || type == null) {
            return;
        }
        switch (type) {
            case CANCEL:
                cancelAppointmentEvent.fire(appointment);
                break;
            case RESCHEDULE:
                rescheduleAppointmentEvent.fire(appointment);
                break;
            case CANCEL_RESCHEDULE:
                // When both options exist, only changeOptionsEvent fires, without the appointment;
                // the choice can then be passed back here as CANCEL or RESCHEDULE.
                changeOptionsEvent.fire();
                break;
        }
    }

    /**
     * Accepts the wait-list offer; the patient is told and the appointment loads again.
     */
    public void acceptWaitList(Context context, WaitListEntry entry) {
        // loadingEvent fires before the service call; on success, reload() sets loadingState in
        // the usual way.
        loadingEvent.fire();
        AppointmentService.updateWaitListEntry(entry, true, new AppointmentService.WaitListCallback() {
            @Override
            public void onWaitListUpdated(WaitListEntry updated) {
                // The patient is told of the acceptance before the updated entry is stored and the
                // appointment is fetched again.
                secondaryDisplayEvent.fire(AppointmentChangeViewModel.waitListOfferAccepted());
                if (selectedAppointment != null) {
                    // The entry goes onto the current appointment, so the reload keeps it if the
                    // reply has none.
                    selectedAppointment.setWaitListEntry(updated);
                }
                reload();
            }

            @Override
            public void onFailure(ServiceError serviceError) {
                // On failure nothing is stored and no reload runs.
                primaryDisplayEvent.fire(serviceError);
            }
        });
    }

    /**
     * The wait-list entry changed elsewhere; the sections are laid out again with it.
     */
    public void updateWaitList(Context context, WaitListEntry entry) {
        // With no appointment shown there is nothing to attach the entry to, so the call does
        // nothing.
        Appointment appointment = selectedAppointment;
        if (appointment == null) {
            return;
        }
        appointment.setWaitListEntry(entry);
        // Only the sections are rebuilt from the changed entry; no request is made.
        buildSections(appointment);
    }

    // endregion
}
