/*
 * Backs one row of the e-check-in popup. The text getters build the title, date, button label and
 * check-in message through AppointmentDisplayManager. The two actions pass the appointment to the
 * owning EcheckinDialogViewModel, which fires primaryEvent or secondaryEvent. canCheckIn() and
 * hasAdditionalSteps() gate those actions and can never both be true, because one needs check-in
 * not Completed and the other needs it Completed.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;

import epic.mychart.android.library.appointments.DisplayManagers.AppointmentDisplayManager;
import epic.mychart.android.library.appointments.Models.Appointment;

/**
 * One row of the e-check-in popup: the appointment, its check-in state and its actions.
 */
public class EcheckinDetailViewModel {

    /** Told when the patient wants to check in for an appointment. */
    public interface CheckinListener {
        void onCheckinRequested(Appointment appointment);
    }

    public final Appointment appointment;
    private final EcheckinDialogViewModel dialogViewModel;

    public EcheckinDetailViewModel(Appointment appointment, EcheckinDialogViewModel dialogViewModel) {
        this.appointment = appointment;
        this.dialogViewModel = dialogViewModel;
    }

    public String getTitleText(Context context) {
        return AppointmentDisplayManager.getTitleText(context, appointment);
    }

    public String getDateText(Context context) {
        return AppointmentDisplayManager.getDateText(context, appointment.getAdjustedDateTime(), !appointment.isTimeNull());
    }

    public String getButtonText(Context context) {
        return AppointmentDisplayManager.getCheckInButtonTitle(context, appointment);
    }

    public String getMessageText(Context context) {
        // Null stands for no check-in message.
        return AppointmentDisplayManager.hasCheckInMessage(appointment)
                ? AppointmentDisplayManager.getCheckInMessage(context, appointment) : null;
    }

    /** Check-in can be started or continued. */
    public boolean canCheckIn() {
        // A completed check-in never offers the primary action, even when e-check-in is still
        // reported as available.
        return appointment.getCheckInStatus() != Appointment.ECheckInStatus.Completed
                && AppointmentDisplayManager.isECheckInAvailable(appointment);
    }

    /** Check-in is done, but the visit asks for more steps. */
    public boolean hasAdditionalSteps() {
        return appointment.getCheckInStatus() == Appointment.ECheckInStatus.Completed && appointment.areAdditionalStepsRequired();
    }

    public void performPrimary() {
        // The action is dropped when there is no dialog or when its gate is false.
        if (dialogViewModel != null && canCheckIn()) {
            dialogViewModel.onPrimary(appointment);
        }
    }

    public void performSecondary() {
        // Only a completed check-in that still requires more steps reaches secondaryEvent.
        if (dialogViewModel != null && hasAdditionalSteps()) {
            dialogViewModel.onSecondary(appointment);
        }
    }
}
