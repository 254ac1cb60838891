/*
 * Static helpers that each build and show an AlertDialog with a single OK button and nothing else.
 * Every method returns without showing anything when the context is null. Unlike
 * AppointmentDisplayHelper, these helpers keep no record of the dialogs they show.
 */
package epic.mychart.android.library.appointments.DisplayManagers;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.TextProvider;

/**
 * Alerts of the appointment list.
 */
public final class AppointmentDialogManager {

    private AppointmentDialogManager() {
    }

    /**
     * The generic alert for a list action the server could not carry out.
     */
    public static void showError(Context context) {
        if (context == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.wp_generic_alert_title)
                .setMessage(R.string.wp_appointments_change_error_message)
                .setPositiveButton(R.string.wp_generic_ok, null)
                .show();
    }

    /**
     * The appointment's title with its date, time and place.
     */
    public static void showAppointmentDetails(Context context, Appointment appointment) {
        // A null appointment is dropped here before the display manager is asked for any text.
        if (context == null || appointment == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(AppointmentDisplayManager.getTitleText(context, appointment))
                .setMessage(AppointmentDisplayManager.getDetailText(context, appointment))
                .setPositiveButton(R.string.wp_generic_ok, null)
                .show();
    }

    /**
     * Text is resolved from each provider against the given context at show time. A null provider
     * leaves the dialog without that title or message.
     */
    public static void showAlert(Context context, TextProvider title, TextProvider message) {
        if (context == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(title == null ? null : title.getText(context))
                .setMessage(message == null ? null : message.getText(context))
                .setPositiveButton(R.string.wp_generic_ok, null)
                .show();
    }
}
