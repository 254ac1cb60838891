/*
 * Backs one row of the copay popup. The text getters build the appointment's title, date, copay
 * amount and payment status from AppointmentDisplayManager and string resources. select() passes
 * the row's appointment to the owning CopayDialogViewModel, which fires it on selectedEvent. The
 * dialog view model passes itself in when it builds its rows, so a row built with a null dialog
 * ignores select().
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.DisplayManagers.AppointmentDisplayManager;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.Copay;

/**
 * One row of the copay popup: the appointment and the copay due for it.
 */
public class CopayDetailViewModel {

    /** Told when the patient wants to pay an appointment's copay. */
    public interface CopayListener {
        void onCopayRequested(Appointment appointment);
    }

    public final Appointment appointment;
    private final CopayDialogViewModel dialogViewModel;

    public CopayDetailViewModel(Appointment appointment, CopayDialogViewModel dialogViewModel) {
        this.appointment = appointment;
        this.dialogViewModel = dialogViewModel;
    }

    public String getTitleText(Context context) {
        return AppointmentDisplayManager.getTitleText(context, appointment);
    }

    public String getDateText(Context context) {
        // The time is shown only when the appointment has one; when isTimeNull() is true the line
        // holds just the date.
        return AppointmentDisplayManager.getDateText(context, appointment.getAdjustedDateTime(), !appointment.isTimeNull());
    }

    public String getAmountText(Context context) {
        Copay copay = appointment.getCopay();
        // A missing copay or a null or whitespace amount gives null, not a formatted string with
        // an empty amount.
        if (copay == null || StringUtils.isNullOrWhiteSpace(copay.getAmount())) {
            return null;
        }
        return context.getString(R.string.wp_appointments_copay_amount, copay.getAmount());
    }

    public String getStatusText(Context context) {
        Copay copay = appointment.getCopay();
        return copay == null ? null : copay.getPaymentStatus();
    }

    /** Whether the patient can pay the copay now. */
    public boolean canPay() {
        Copay copay = appointment.getCopay();
        return copay != null && copay.shouldAskPatient();
    }

    public void select() {
        // A row whose copay needs nothing from the patient stays inert, so calling select() on it
        // does nothing.
        if (dialogViewModel != null && canPay()) {
            dialogViewModel.onRowSelected(appointment);
        }
    }
}
