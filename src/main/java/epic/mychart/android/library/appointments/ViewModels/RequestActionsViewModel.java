package epic.mychart.android.library.appointments.ViewModels;

import epic.mychart.android.library.appointments.Models.Appointment;

/**
 * The actions on a cancel request the patient already sent: view it, change it, share it or open
 * the appointment.
 */
public class RequestActionsViewModel {

    /** Told which action the patient chose. */
    public interface RequestActionsListener {
        void onViewRequested(Appointment appointment);

        void onEditRequested(Appointment appointment);

        void onShareRequested(Appointment appointment);

        void onDetailsRequestedItem(Appointment appointment);
    }

    public final Appointment appointment;
    private final RequestActionsListener listener;

    public RequestActionsViewModel(Appointment appointment, RequestActionsListener listener) {
        this.appointment = appointment;
        this.listener = listener;
    }

    /** Appointments with a cancel request already sent. */
    public static boolean isRequestEligible(Appointment appointment) {
        return appointment != null && appointment.isCancelRequestSent() && !appointment.isCanceled();
    }

    public void view() {
        if (listener != null) {
            listener.onViewRequested(appointment);
        }
    }

    public void edit() {
        if (listener != null) {
            listener.onEditRequested(appointment);
        }
    }

    public void share() {
        if (listener != null) {
            listener.onShareRequested(appointment);
        }
    }

    public void openDetails() {
        if (listener != null) {
            listener.onDetailsRequestedItem(appointment);
        }
    }
}
