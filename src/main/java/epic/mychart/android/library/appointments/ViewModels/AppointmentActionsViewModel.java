/*
 * Builds the action sub-view-models for one appointment and relays their user events to a single
 * outside listener. onModelChanged fills three observables on each eligible appointment change and
 * passes this object to each child as its callback target. A tap in a child therefore comes back
 * through one of the handler methods here and is forwarded to the attached
 * AppointmentActionsListener. attachListener must run before events can reach anyone; until then
 * every handler drops its event.
 */
package epic.mychart.android.library.appointments.ViewModels;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.ServiceError;

public class AppointmentActionsViewModel implements WhileYouWaitBaseViewModel,
                                                    AppointmentButtonsViewModel.AppointmentActionHandler,
                                                    WaitListDetailViewModel.WaitListDetailListener,
                                                    RequestActionsViewModel.RequestActionsListener {
    /**
     * Set by attachListener and null until a matching object is attached.
     */
    public AppointmentActionsListener listener;
    /**
     * The observables hold raw types, so getValue returns Object and readers must cast. Each
     * starts null and is filled by the first eligible onModelChanged.
     */
    public final PEChangeObservable primaryViewModel = new PEChangeObservable<AppointmentButtonsViewModel>(null);
    public final PEChangeObservable optionsViewModel = new PEChangeObservable<WaitListDetailViewModel>(null);
    public final PEChangeObservable requestViewModel = new PEChangeObservable<RequestActionsViewModel>(null);

    public interface AppointmentActionsListener {
        void onAppointmentRequested(Appointment appointment);
        void onDetailsRequested(Appointment appointment);
        void onRefreshRequested();
        void onTextPairChanged(String title, String body);
        void onItemSelected(ServiceError item);
        void onSecondaryItemSelected(ServiceError item);

        void onCancelRequested(Appointment appointment);
        void onCheckInRequested(Appointment appointment);
        void onRescheduleRequested(Appointment appointment);
        void onViewRequested(Appointment appointment);
        void onEditRequested(Appointment appointment);
        void onShareRequested(Appointment appointment);
    }

    /**
     * Admission visits are excluded. The check dereferences event.appointment, so the event must
     * carry an appointment.
     */
    public static boolean isEligible(final AppointmentChangeEvent event) {
        return !event.appointment.isAdmissionVisit();
    }

    @Override
    public void onModelChanged(final AppointmentChangeEvent event) {
        // An ineligible event returns before any setValue, so the observables keep whatever the
        // previous eligible appointment left in them.
        if (!isEligible(event)) { return; }

        Appointment appointment = event.appointment;
        this.primaryViewModel.setValue(new AppointmentButtonsViewModel(appointment, this));

        // The options and request slots are set to null when the appointment does not qualify,
        // which clears children left from an earlier appointment.
        if (WaitListDetailViewModel.isWaitListEligible(appointment)) {
            optionsViewModel.setValue(new WaitListDetailViewModel(appointment, this));
        }
        else {
            this.optionsViewModel.setValue(null);
        }

        if (RequestActionsViewModel.isRequestEligible(appointment)) {
            requestViewModel.setValue(new RequestActionsViewModel(appointment, this));
        }
        else {
            this.requestViewModel.setValue(null);
        }
    }

    @Override
    public void attachListener(final Object listener) {
        // Objects of any other type are ignored, and the current listener, if any, is kept.
        if (!(listener instanceof AppointmentActionsListener)) { return; }
        this.listener = (AppointmentActionsListener)listener;
    }

    @Override
    public void onCancelRequest(final Appointment appt) {
        if (listener == null) { return; }
        // onCancelRequest, onCancelDirect and onCancelByPhone all end in onCancelRequested, so the
        // listener cannot tell which cancel path was taken.
        listener.onCancelRequested(appt);
    }

    @Override
    public void onCallClinic(final Appointment appt) {
        if (listener == null) { return; }
        // The call-clinic action reaches the listener through onCheckInRequested.
        listener.onCheckInRequested(appt);
    }

    @Override
    public void onCancelDirect(final Appointment appt) {
        if (listener == null) { return; }
        listener.onCancelRequested(appt);
    }

    @Override
    public void onCancelByPhone(final Appointment appt) {
        if (listener == null) { return; }
        listener.onCancelRequested(appt);
    }

    @Override
    public void onReschedule(final Appointment appt) {
        if (listener == null) { return; }
        listener.onRescheduleRequested(appt);
    }

    @Override
    public void onCancelReschedule(final Appointment appt) {
        if (listener == null) { return; }
        // Like onReschedule, this ends in onRescheduleRequested.
        listener.onRescheduleRequested(appt);
    }

    @Override
    public void onRefreshRequested() {
        if (listener == null) { return; }
        listener.onRefreshRequested();
    }

    @Override
    public void onOpenDetails(final Appointment appointment) {
        if (listener == null) { return; }
        listener.onAppointmentRequested(appointment);
    }

    public void notifyOptionsChanged() {
        // The cast is needed because the observable is raw. This is a no-op when no wait-list
        // child was set for the current appointment.
        WaitListDetailViewModel detailsModel = (WaitListDetailViewModel) optionsViewModel.getValue();
        if (detailsModel == null) { return; }
        detailsModel.refresh();
    }

    @Override
    public void onShare(final String subject, final String body) {
        if (listener == null) { return; }
        // The share subject and body go out to the listener as onTextPairChanged.
        listener.onTextPairChanged(subject, body);
    }

    @Override
    public void onItemSelected(final ServiceError wrapper) {
        if (listener == null) { return; }
        listener.onItemSelected(wrapper);
    }

    @Override
    public void onSecondaryItemSelected(final ServiceError wrapper) {
        if (listener == null) { return; }
        listener.onSecondaryItemSelected(wrapper);
    }

    @Override
    public void onViewRequested(final Appointment appointment) {
        if (listener == null) { return; }
        listener.onViewRequested(appointment);
    }

    @Override
    public void onEditRequested(final Appointment appointment) {
        if (listener == null) { return; }
        listener.onEditRequested(appointment);
    }

    @Override
    public void onShareRequested(final Appointment appointment) {
        if (listener == null) { return; }
        listener.onShareRequested(appointment);
    }

    @Override
    public void onDetailsRequestedItem(final Appointment appointment) {
        if (listener == null) { return; }
        listener.onDetailsRequested(appointment);
    }
}
