/*
 * Told with the appointment each time a monitored appointment is updated.
 */
package epic.mychart.android.library.api.interfaces.listeners;

import epic.mychart.android.library.api.interfaces.IWPAppointment;

public interface IWPMonitoredAppointmentUpdateListener {
    void onMonitoredAppointmentUpdated(IWPAppointment appointment);
}
