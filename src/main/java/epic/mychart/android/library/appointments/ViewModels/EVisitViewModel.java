/*
 * Holds the e-visit panel state for one appointment. show() stores the appointment and pushes its
 * e-visit status into statusObservable, and getStatusText() maps that status to a string resource.
 * The constructor and update() both go through show(). update() then reports the new appointment
 * to the listener, while onTapped() reports a tap on the appointment last shown. Listener calls
 * are skipped when the listener or the appointment is null.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;
import com.brivitra.patientengagement.todo.models.EVisit;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;

/**
 * The e-visit panel of an appointment row: the reason for the visit and where the e-visit
 * stands. Tapping it opens the appointment.
 */
public class EVisitViewModel {

    /** Told about taps on the panel and changes to its appointment. */
    public interface Listener {
        void onAppointmentTapped(Appointment appointment);

        void onAppointmentUpdated(Appointment appointment);
    }

    /**
     * Starts out null and stays null while the shown appointment has no e-visit.
     */
    public final PEChangeObservable<EVisit.EVisitStatus> statusObservable = new PEChangeObservable<>(null);

    private Appointment appointment;
    private final Listener listener;

    public EVisitViewModel(Appointment appointment, Listener listener) {
        this.listener = listener;
        show(appointment);
    }

    /** Only e-visit appointments that came with their e-visit get the panel. */
    public static boolean isApplicable(Appointment appointment) {
        return appointment != null && appointment.isEVisit() && appointment.getEVisit() != null;
    }

    public String getReasonText(Context context) {
        EVisit eVisit = appointment.getEVisit();
        return eVisit == null ? null : eVisit.getReasonForVisit();
    }

    public String getStatusText(Context context) {
        EVisit.EVisitStatus status = statusObservable.getValue();
        // With no status, or no context to resolve strings, there is no text.
        if (status == null || context == null) {
            return null;
        }
        switch (status) {
            case NEW_MESSAGE:
                return context.getString(R.string.wp_futureappointment_evisit_status_new_message);
            case READ_MESSAGE:
            // A read message, an e-visit under review and a deleted response all show the same
            // under-review text.
            case UNDER_REVIEW:
            case DELETED_RESPONSE:
                return context.getString(R.string.wp_futureappointment_evisit_status_under_review);
            case SUBMITTED:
                return context.getString(R.string.wp_futureappointment_evisit_status_submitted);
            case NOT_SUBMITTED:
            // NOT_SUBMITTED and any status not listed above fall back to the not-yet-submitted
            // text.
            default:
                return context.getString(R.string.wp_futureappointment_evisit_status_not_yet_submitted);
        }
    }

    private void show(Appointment appointment) {
        this.appointment = appointment;
        EVisit eVisit = appointment == null ? null : appointment.getEVisit();
        // The status depends on check-in: the e-visit works it out from a flag that is true only
        // when e-check-in is Completed.
        statusObservable.setValue(eVisit == null ? null
                : eVisit.getEVisitStatus(appointment.getCheckInStatus() == Appointment.ECheckInStatus.Completed));
    }

    /** Shows the appointment's changed e-visit state and tells the listener. */
    public void update(Appointment appointment) {
        show(appointment);
        if (listener != null && appointment != null) {
            listener.onAppointmentUpdated(appointment);
        }
    }

    public void onTapped() {
        if (listener != null && appointment != null) {
            listener.onAppointmentTapped(appointment);
        }
    }
}
