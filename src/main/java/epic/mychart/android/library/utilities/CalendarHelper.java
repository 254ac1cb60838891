/*
 * Supports two steps: requestCalendarAccess shows a confirm dialog with a reminders checkbox and
 * reports the choice through Listener. createCalendarIntent builds the insert Intent, taking that
 * choice as showReminders. Nothing is kept between the two calls.
 */
package epic.mychart.android.library.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;

import androidx.appcompat.app.AlertDialog;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.DisplayManagers.AppointmentDisplayManager;
import epic.mychart.android.library.appointments.Models.Appointment;

import java.util.Date;

/**
 * Adds appointments to the device calendar through the calendar app's insert screen (which needs
 * no calendar permission). The patient first confirms, and chooses whether to keep reminders.
 */
public final class CalendarHelper {

    public interface Listener {
        void onConfirm(boolean showReminders);

        void onCancel();
    }

    private static final int DEFAULT_DURATION_MINUTES = 30;

    private CalendarHelper() {
    }

    /**
     * Asks the patient to confirm adding the appointment to the calendar.
     */
    public static void requestCalendarAccess(Activity activity, final Listener listener) {
        // A missing or finishing activity gets no dialog, and the listener is then never called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A one-element array lets the checkbox lambda change the value. It starts true, so
        // reminders stay checked unless the patient unticks them.
        final boolean[] reminders = new boolean[]{true};
        // Dismissing with Back calls neither listener method, since only the two buttons report.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.wp_appointments_add_to_calendar_alert_action_title)
                .setMultiChoiceItems(new CharSequence[]{activity.getString(R.string.wp_appointments_calendar_reminders)},
                        reminders, (dialog, which, isChecked) -> reminders[0] = isChecked)
                .setPositiveButton(R.string.wp_generic_ok, (dialog, which) -> {
                    if (listener != null) {
                        listener.onConfirm(reminders[0]);
                    }
                })
                .setNegativeButton(R.string.wp_generic_cancel, (dialog, which) -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    /**
     * The calendar app's insert screen, filled with the appointment's title, time, place and
     * details.
     */
    public static Intent createCalendarIntent(Context context, Appointment appointment, boolean showReminders) {
        Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI);
        // Without an appointment the insert screen opens empty.
        if (appointment == null) {
            return intent;
        }
        Date start = appointment.getAdjustedDateTime();
        // With no start date, neither a begin nor an end time is set.
        if (start != null) {
            Integer duration = appointment.getDurationMinutes();
            // A missing or non-positive duration falls back to 30 minutes. For example, a 10:00
            // start with 45 minutes gives an end of start plus 2,700,000 ms, which is 10:45.
            long minutes = duration == null || duration <= 0 ? DEFAULT_DURATION_MINUTES : duration;
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start.getTime());
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, start.getTime() + minutes * 60000L);
        }
        intent.putExtra(CalendarContract.Events.TITLE, AppointmentDisplayManager.getTitleText(context, appointment));
        intent.putExtra(CalendarContract.Events.DESCRIPTION, AppointmentDisplayManager.getDetailText(context, appointment));
        String location = appointment.getLocationAddress();
        if (location != null) {
            intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
        }
        // HAS_ALARM takes 1 or 0, following the patient's reminders choice.
        intent.putExtra(CalendarContract.Events.HAS_ALARM, showReminders ? 1 : 0);
        return intent;
    }
}
