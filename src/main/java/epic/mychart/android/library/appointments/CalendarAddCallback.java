/*
 * Answers the calendar-access prompt for one appointment. On confirm it builds a calendar intent
 * with CalendarHelper, passing the reminders choice through, and starts it from the fragment,
 * using the activity to build the intent and to show any failure alert. Cancel does nothing.
 */
package epic.mychart.android.library.appointments;

import android.app.Activity;
import android.content.Intent;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.dialogs.DialogUtil;
import epic.mychart.android.library.utilities.CalendarHelper;

public class CalendarAddCallback implements CalendarHelper.Listener {
    public final Activity activity;
    public final Appointment appointment;
    public final FutureAppointmentFragment fragment;

    public CalendarAddCallback(FutureAppointmentFragment owner, Activity activity, Appointment appointment, FutureAppointmentFragment target) {
        this.activity = activity;
        this.appointment = appointment;
        fragment = target;
    }

    @Override
    public void onConfirm(boolean showReminders) {
        Intent prompt = CalendarHelper.createCalendarIntent(activity, appointment, showReminders);
        try
        {
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // intent, and the catch turns any such exception into the no-calendar alert.
            fragment.startActivity(prompt);
        }
        catch (Exception e)
        {
            DialogUtil.showAlert(activity, R.string.wp_futureappointment_alert_nocalendar_message);
        }
    }

    @Override
    public void onCancel() {
    }
}
