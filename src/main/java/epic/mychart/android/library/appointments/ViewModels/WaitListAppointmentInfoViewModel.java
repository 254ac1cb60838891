/*
 * Turns one wait-list appointment into the texts of its slot: a header that depends on whether the
 * slot is the kept appointment or the offered one, then date, time, a today or tomorrow hint,
 * visit type, provider and department. Date and time are formatted in the department's time zone,
 * falling back to the device default when the department or its zone is missing. The getters that
 * read a date, provider or department return null when that value is absent.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;
import android.text.format.DateUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.AutoWaitListAppointment;
import epic.mychart.android.library.shared.ViewModels.DateViewModel;
import epic.mychart.android.library.sharedmodel.Department;
import epic.mychart.android.library.sharedmodel.Provider;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * One slot of a wait-list offer: the offered appointment or the one the patient keeps.
 */
public class WaitListAppointmentInfoViewModel {
    public final AutoWaitListAppointment appointment;
    /**
     * True for the appointment the patient already has; it selects the current-appointment header
     * instead of the offered one.
     */
    public final boolean isAlternative;

    public WaitListAppointmentInfoViewModel(AutoWaitListAppointment appointment, boolean isAlternative) {
        this.appointment = appointment;
        this.isAlternative = isAlternative;
    }

    /**
     * Shared by the date view model, the date text and the time text, so all three use the same
     * zone.
     */
    private TimeZone getTimeZone() {
        Department department = appointment.getDepartment();
        TimeZone zone = department == null ? null : department.getTimeZone();
        return zone == null ? TimeZone.getDefault() : zone;
    }

    public String getHeaderText(Context context) {
        return context.getString(isAlternative ? R.string.wp_wait_list_current_appointment_header
                : R.string.wp_wait_list_offered_appointment_header);
    }

    public DateViewModel getDateViewModel() {
        Date date = appointment.getDate();
        return date == null ? null : new DateViewModel(date, getTimeZone());
    }

    public String getDateText(Context context) {
        Date date = appointment.getDate();
        if (date == null) {
            return null;
        }
        // Long style in the default locale. The zone is set so that the day shown is the
        // department's day: an evening slot in a zone ahead of the device could otherwise show a
        // different date.
        DateFormat format = DateFormat.getDateInstance(DateFormat.LONG);
        format.setTimeZone(getTimeZone());
        return format.format(date);
    }

    public String getTimeText(Context context) {
        Date date = appointment.getDate();
        // isTimeNull marks a slot with no known time; then no time text is returned, even though
        // the date exists.
        if (date == null || appointment.isTimeNull()) {
            return null;
        }
        DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT);
        format.setTimeZone(getTimeZone());
        return format.format(date);
    }

    /**
     * "Today" or "Tomorrow" when the slot is that close; otherwise no text.
     */
    public String getAdverbText(Context context) {
        Date date = appointment.getDate();
        if (date == null) {
            return null;
        }
        // isToday compares against the device's zone, not the department's.
        if (DateUtils.isToday(date.getTime())) {
            return context.getString(R.string.wp_wait_list_today);
        }
        // Subtracting one day tests for tomorrow, because a slot on the next calendar day shifts
        // back onto today. Later slots and past slots give null.
        if (DateUtils.isToday(date.getTime() - DateUtils.DAY_IN_MILLIS)) {
            return context.getString(R.string.wp_wait_list_tomorrow);
        }
        return null;
    }

    public String getVisitTypeText(Context context) {
        return appointment.getVisitTypeName();
    }

    public String getProviderText(Context context) {
        Provider provider = appointment.getProvider();
        return provider == null ? null : provider.getName();
    }

    public String getDepartmentText(Context context) {
        Department department = appointment.getDepartment();
        return department == null ? null : department.getName();
    }

    public String getDepartmentAddressText(Context context) {
        Department department = appointment.getDepartment();
        return department == null ? null : department.getAddress();
    }
}
