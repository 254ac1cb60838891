/*
 * Backs the appointment list screen by fetching upcoming appointments and appointment requests
 * side by side, counting finished calls in pendingLoads, and only once both have reported
 * rebuilding the upcoming rows and clearing isLoading. Past appointments are paged by the past
 * section on their own, which builds rows through createPastRow and sends its errors to
 * errorEvent. Row taps arrive through three listener objects and become events the screen
 * observes. A wait-list change is sent to the server, then fires an alert and a full reload. The
 * loaded and appointmentsValid flags decide whether load() may skip asking the server again.
 */
package epic.mychart.android.library.appointments.ViewModels;

import androidx.lifecycle.ViewModel;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;
import com.brivitra.patientengagement.core.mvvmObserver.PEEventInfoObservable;
import com.brivitra.patientengagement.core.mvvmObserver.PEEventObservable;
import com.brivitra.patientengagement.core.ui.CommunityDataSourceRefreshView;
import com.brivitra.patientengagement.core.webservice.IWebService;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.AppointmentRequestsServices;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.AppointmentRequest;
import epic.mychart.android.library.appointments.Models.JustScheduledDetails;
import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.appointments.Services.AppointmentRequestsResponse;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.appointments.Services.GetAppointmentsResponse;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.shared.ViewModels.OrganizationSectionViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The appointment list: requests and upcoming appointments in the first section, past
 * appointments (loaded page by page) in the second. Row taps and the results of list actions are
 * passed to the screen as events.
 */
public class AppointmentsViewModel extends ViewModel implements CommunityDataSourceRefreshView.IOnRefreshBannerTappedDelegate {

    /** An upcoming appointment the patient picked, with its wait-list entry. */
    public static final class AppointmentSelectionEvent {
        public final Appointment appointment;
        /**
         * Read from the appointment itself at the moment the row is tapped.
         */
        public final WaitListEntry waitListEntry;

        public AppointmentSelectionEvent(Appointment appointment, WaitListEntry waitListEntry) {
            this.appointment = appointment;
            this.waitListEntry = waitListEntry;
        }
    }

    /** A message to show the patient after a list action. */
    public static final class AlertEvent {
        public final TextSource title;
        public final TextSource message;

        public AlertEvent(TextSource title, TextSource message) {
            this.title = title;
            this.message = message;
        }
    }

    /** The upcoming section: pending requests followed by the upcoming appointments. */
    public static final class UpcomingSection extends AppointmentListViewModel {
        /**
         * The section starts with just its title; rows are supplied later through setRows.
         */
        UpcomingSection(TextSource title) {
            stateObservable.setValue(new OrganizationSectionViewModel(title));
        }

        /**
         * Rows are a mixed list, request rows first and appointment rows after, which is why it is
         * typed as Object.
         */
        @SuppressWarnings("unchecked")
        void setRows(List<Object> rows) {
            itemsObservable.setList(rows);
        }
    }

    // region Events

    public final PEEventObservable visitGuideLoadingEvent = new PEEventObservable();
    public final PEEventInfoObservable<AppointmentRequest> appointmentRequestEvent = new PEEventInfoObservable<>();
    public final PEEventObservable scheduleTicketEvent = new PEEventObservable();
    public final PEEventInfoObservable<AppointmentSelectionEvent> futureAppointmentSelectedEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<Appointment> pastAppointmentSelectedEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<Appointment> visitDetailsSelectedEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<Appointment> appointmentLinkSelectedEvent = new PEEventInfoObservable<>();
    public final PEEventObservable alertsChangedEvent = new PEEventObservable();
    public final PEEventInfoObservable<Appointment> cancelAppointmentEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<Appointment> rescheduleAppointmentEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<Appointment> appointmentDetailsEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<Appointment> eCheckInEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<Appointment> arrivalLocationEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<WaitListEntry> startWaitListEntryEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<WaitListEntry> removeWaitListEntryEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<ServiceError> errorEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<AlertEvent> alertEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<Appointment> organizationInfoEvent = new PEEventInfoObservable<>();
    public final PEEventInfoObservable<Boolean> communityConnectedEvent = new PEEventInfoObservable<>();
    public final PEEventObservable manageAccountEvent = new PEEventObservable();

    /**
     * True from the start of a refresh or wait-list update until its callbacks finish.
     */
    public final PEChangeObservable<Boolean> isLoading = new PEChangeObservable<>(false);

    // endregion

    public final List<AppointmentListViewModel> items;
    /**
     * Read once when the view model is built; it does not follow later changes in scheduling
     * availability.
     */
    public final boolean showScheduleButton;

    private final UpcomingSection upcomingSection;
    private final AppointmentGroupItem pastSection;

    /**
     * Both lists start empty so refreshItems and getData work before the first load, and each load
     * replaces them with new lists.
     */
    private List<Appointment> upcoming = new ArrayList<>();
    private List<AppointmentRequest> requests = new ArrayList<>();
    private JustScheduledDetails justScheduledDetails;
    /**
     * Set once the first refresh finishes, even when that refresh failed.
     */
    private boolean loaded = false;
    /**
     * Set true when a refresh starts, and cleared by invalidateAppointments or by any failed
     * appointment fetch.
     */
    private boolean appointmentsValid = false;
    /**
     * Counts the appointment and request calls still outstanding; while it is above zero a new
     * refresh is ignored.
     */
    private int pendingLoads = 0;

    public AppointmentsViewModel() {
        upcomingSection = new UpcomingSection(TextSource.Resource(R.string.wp_appointments_section_upcoming));
        // The past section loads its own pages, builds each row with pastListener, and passes its
        // errors straight to errorEvent.
        pastSection = new AppointmentGroupItem(TextSource.Resource(R.string.wp_appointments_section_past),
                this::createPastRow, errorEvent::fire);
        List<AppointmentListViewModel> sections = new ArrayList<>();
        sections.add(upcomingSection);
        sections.add(pastSection);
        // Sections are fixed in the order upcoming then past, and the wrapper stops callers from
        // changing them.
        items = Collections.unmodifiableList(sections);
        showScheduleButton = AppointmentService.isSchedulingAvailable();
    }

    // region Loading

    public boolean hasLoaded() {
        return loaded;
    }

    /**
     * Loads the list unless it is loaded and still valid.
     */
    public void load() {
        // For example, after a successful load this returns at once; after invalidateAppointments
        // or a failed fetch it asks the server again.
        if (loaded && appointmentsValid) {
            return;
        }
        refreshAppointments();
    }

    public void reload() {
        // If a refresh is already running, refreshAppointments returns without doing anything; the
        // cleared flag then outlives that run, because onLoadFinished only keeps it true, so the
        // next load() fetches again.
        invalidateAppointments();
        refreshAppointments();
    }

    /**
     * Marks the loaded appointments as out of date; the next load asks the server again.
     */
    public void invalidateAppointments() {
        appointmentsValid = false;
    }

    /**
     * Asks the server for the requests, the upcoming appointments and the first page of past ones.
     */
    public void refreshAppointments() {
        // A second call during a load is dropped whole, including the past-section reload below.
        if (pendingLoads > 0) {
            return;
        }
        // Two covers the appointment fetch and the request fetch only; the past section is not
        // counted, so isLoading can turn false while past pages are still loading.
        pendingLoads = 2;
        // Set before the calls go out so a failing callback can clear it.
        appointmentsValid = true;
        isLoading.setValue(true);

        AppointmentService.fetchAppointments(false, 0, new AppointmentService.AppointmentsCallback() {
            @Override
            public void onAppointmentsLoaded(GetAppointmentsResponse response) {
                // The response's appointments are copied into a new list rather than kept.
                upcoming = new ArrayList<>(response.getAppointments());
                onLoadFinished(null);
            }

            @Override
            public void onFailure(ServiceError serviceError) {
                onLoadFinished(serviceError);
            }
        });
        // The two fetches run side by side and may finish in either order; each finish goes
        // through onLoadFinished.
        loadRequests();

        // The past section is cleared and refreshed here, but its results never pass through
        // onLoadFinished.
        pastSection.reset();
        pastSection.refresh();
    }

    @SuppressWarnings("unchecked")
    private void loadRequests() {
        IWebService<AppointmentRequestsResponse> service =
                AppointmentRequestsServices.getFactory().getAppointmentRequestsService(SessionContext.getPatientContext());
        service.setCompleteListener(result -> {
            // A null result is treated the same as having no requests.
            requests = result == null ? new ArrayList<>() : new ArrayList<>(result.getAppointmentRequests());
            onLoadFinished(null);
        });
        // Requests are optional: without them the list still shows the appointments.
        service.setErrorListener(exception -> {
            requests = new ArrayList<>();
            onLoadFinished(null);
        });
        // Each of the three outcomes, success, error listener or thrown exception, reports through
        // onLoadFinished with no error, so a request failure never raises errorEvent or marks the
        // list out of date.
        try {
            service.run();
        } catch (RuntimeException e) {
            // A patient without a request service address gets no requests.
            requests = new ArrayList<>();
            onLoadFinished(null);
        }
    }

    private void onLoadFinished(ServiceError error) {
        // Math.max keeps the counter from going below zero if more callbacks arrive than were
        // counted.
        pendingLoads = Math.max(0, pendingLoads - 1);
        if (error != null) {
            appointmentsValid = false;
            errorEvent.fire(error);
        }
        // Example: the requests finish first (2 to 1, nothing rebuilt), then the appointments (1
        // to 0), which rebuilds rows, sets loaded and clears isLoading.
        if (pendingLoads == 0) {
            loaded = true;
            // An earlier failure has already cleared the flag, so it stays false here.
            appointmentsValid = appointmentsValid && error == null;
            refreshItems();
            isLoading.setValue(false);
        }
    }

    // endregion

    // region Items

    public void setJustScheduledDetails(JustScheduledDetails details) {
        // Takes effect on the next refreshItems call; setting it does not rebuild rows on its own.
        this.justScheduledDetails = details;
    }

    public JustScheduledDetails getJustScheduledDetails() {
        return justScheduledDetails;
    }

    /**
     * Rebuilds the upcoming rows from the loaded data. The just-scheduled appointment carries its
     * details so its screen can tell the patient.
     */
    public void refreshItems() {
        List<Object> rows = new ArrayList<>();
        for (final AppointmentRequest request : requests) {
            rows.add(new AppointmentRequestViewModel(request, requestListener));
        }
        for (Appointment appointment : upcoming) {
            // Matching is by csn, and details with a null csn match nothing. The details are set
            // on the Appointment object itself, so they stay on it through later rebuilds that
            // reuse the same object.
            if (justScheduledDetails != null && justScheduledDetails.getCsn() != null
                    && justScheduledDetails.getCsn().equals(appointment.getCsn())) {
                appointment.setJustScheduledDetails(justScheduledDetails);
            }
            rows.add(new AppointmentRowViewModel(appointment, upcomingListener));
        }
        upcomingSection.setRows(rows);
    }

    public AppointmentListData getData() {
        // Past appointments come from whatever pages the past section has loaded so far.
        return new AppointmentListData(upcoming, pastSection.getAppointments(), requests);
    }

    private AppointmentDetailsItem createPastRow(Appointment appointment) {
        return new AppointmentRowViewModel(appointment, pastListener);
    }

    // endregion

    /**
     * The community refresh banner was tapped: the patient manages the linked accounts.
     */
    @Override
    public void launchRefreshView() {
        manageAccountEvent.fire();
    }

    // region Wait list

    /**
     * Accepts the entry's offer; the patient is told the result and the list reloads.
     */
    public void startWaitListEntry(WaitListEntry entry) {
        updateWaitList(entry, true);
    }

    /**
     * Takes the appointment off the wait list; the patient is told the result and the list
     * reloads.
     */
    public void removeWaitListEntry(WaitListEntry entry) {
        updateWaitList(entry, false);
    }

    private void updateWaitList(WaitListEntry entry, final boolean accept) {
        // A null entry is ignored without touching isLoading or calling the server.
        if (entry == null) {
            return;
        }
        isLoading.setValue(true);
        AppointmentService.updateWaitListEntry(entry, accept, new AppointmentService.WaitListCallback() {
            @Override
            public void onWaitListUpdated(WaitListEntry updated) {
                // The order is loading indicator off, alerts changed, message shown, then reload,
                // which marks the list out of date and fetches it again.
                isLoading.setValue(false);
                alertsChangedEvent.fire();
                // The accept flag picks both the title and the message, so accepted and removed
                // entries each get their own wording.
                alertEvent.fire(new AlertEvent(TextSource.Resource(accept
                                ? R.string.wp_appointments_wait_list_accepted_title : R.string.wp_appointments_wait_list_removed_title),
                        TextSource.Resource(accept
                                ? R.string.wp_appointments_wait_list_accepted_message : R.string.wp_appointments_wait_list_removed_message)));
                reload();
            }

            @Override
            public void onFailure(ServiceError serviceError) {
                // On failure the list is not reloaded; only the error is passed on.
                isLoading.setValue(false);
                errorEvent.fire(serviceError);
            }
        });
    }

    // endregion

    // region Row listeners

    private final AppointmentRequestViewModel.AppointmentRequestListener requestListener =
            new AppointmentRequestViewModel.AppointmentRequestListener() {
                @Override
                public void onScheduleRequested() {
                    scheduleTicketEvent.fire();
                }

                @Override
                public void onRequestSelected(AppointmentRequest request) {
                    appointmentRequestEvent.fire(request);
                }
            };

    private final AppointmentRowViewModel.AppointmentListener upcomingListener = new AppointmentRowViewModel.AppointmentListener() {
        @Override
        public void onViewDetails(Appointment appointment) {
            // The event pairs the appointment with the wait-list entry it holds at tap time.
            futureAppointmentSelectedEvent.fire(new AppointmentSelectionEvent(appointment, appointment.getWaitListEntry()));
        }

        @Override
        public void onCancel(Appointment appointment, AppointmentService.AppointmentCancellationType cancelType) {
            // The cancellation type is not passed on; the screen receives only the appointment.
            cancelAppointmentEvent.fire(appointment);
        }

        @Override
        public void onReschedule(Appointment appointment) {
            rescheduleAppointmentEvent.fire(appointment);
        }

        @Override
        public void onUpdated(Appointment appointment) {
            // Any row update only signals that alerts changed; rows are not rebuilt here.
            alertsChangedEvent.fire();
        }

        @Override
        public void onCheckIn(Appointment appointment) {
            eCheckInEvent.fire(appointment);
        }
    };

    private final AppointmentRowViewModel.AppointmentListener pastListener = new AppointmentRowViewModel.AppointmentListener() {
        @Override
        public void onViewDetails(Appointment appointment) {
            // Past rows fire their own selection event, separate from upcoming ones, with no
            // wait-list entry.
            pastAppointmentSelectedEvent.fire(appointment);
        }

        // Past rows raise no cancel, reschedule or check-in events.
        @Override
        public void onCancel(Appointment appointment, AppointmentService.AppointmentCancellationType cancelType) {
        }

        @Override
        public void onReschedule(Appointment appointment) {
        }

        @Override
        public void onUpdated(Appointment appointment) {
            alertsChangedEvent.fire();
        }

        @Override
        public void onCheckIn(Appointment appointment) {
        }
    };

    // endregion
}
