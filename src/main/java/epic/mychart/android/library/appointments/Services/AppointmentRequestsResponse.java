/*
 * Gson target for the appointment-requests answer, mapping the AppointmentRequests JSON field to a
 * list.
 */
package epic.mychart.android.library.appointments.Services;

import com.google.gson.annotations.SerializedName;

import epic.mychart.android.library.appointments.Models.AppointmentRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The portal's answer to a get-appointment-requests request.
 */
public class AppointmentRequestsResponse {
    @SerializedName("AppointmentRequests")
    private List<AppointmentRequest> appointmentRequests;

    public List<AppointmentRequest> getAppointmentRequests() {
        // A missing field yields a new empty list on each call, so callers need no null check.
        return appointmentRequests == null ? new ArrayList<>() : appointmentRequests;
    }
}
