/*
 * Holds one unchanging snapshot of upcoming appointments, past appointments and pending requests.
 * The constructor copies each list.
 */
package epic.mychart.android.library.appointments.ViewModels;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.AppointmentRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A snapshot of what the appointment list shows: the upcoming and past appointments and the
 * pending requests.
 */
public final class AppointmentListData {
    public final List<Appointment> upcoming;
    public final List<Appointment> past;
    public final List<AppointmentRequest> requests;

    public AppointmentListData(List<Appointment> upcoming, List<Appointment> past, List<AppointmentRequest> requests) {
        // A null list becomes empty. Copying means later changes to the caller's list don't reach
        // the snapshot, and the unmodifiable wrapper makes changes through this field throw.
        this.upcoming = Collections.unmodifiableList(new ArrayList<>(upcoming == null ? new ArrayList<>() : upcoming));
        this.past = Collections.unmodifiableList(new ArrayList<>(past == null ? new ArrayList<>() : past));
        this.requests = Collections.unmodifiableList(new ArrayList<>(requests == null ? new ArrayList<>() : requests));
    }

    public boolean isEmpty() {
        // True only when all three lists are empty.
        return upcoming.isEmpty() && past.isEmpty() && requests.isEmpty();
    }
}
