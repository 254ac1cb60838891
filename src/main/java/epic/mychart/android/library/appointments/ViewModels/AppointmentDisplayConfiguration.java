package epic.mychart.android.library.appointments.ViewModels;

import epic.mychart.android.library.appointments.Models.Appointment;

import java.util.Collections;
import java.util.List;

/**
 * Which "get ready" rows an appointment shows, in order. Appointments of the same kind share
 * one configuration, so a configuration can be compared by identity.
 */
public final class AppointmentDisplayConfiguration {

    private static final AppointmentDisplayConfiguration STANDARD =
            new AppointmentDisplayConfiguration(Collections.singletonList(GetReadyItemType.INSTRUCTIONS));
    private static final AppointmentDisplayConfiguration NONE =
            new AppointmentDisplayConfiguration(Collections.emptyList());

    private final List<GetReadyItemType> orderedGetReadyItems;

    private AppointmentDisplayConfiguration(List<GetReadyItemType> orderedGetReadyItems) {
        this.orderedGetReadyItems = orderedGetReadyItems;
    }

    /** Canceled appointments have nothing to get ready for. */
    public static AppointmentDisplayConfiguration displayConfigurationForAppointment(Appointment appointment) {
        return appointment == null || appointment.isCanceled() ? NONE : STANDARD;
    }

    public List<GetReadyItemType> getOrderedGetReadyItems() {
        return orderedGetReadyItems;
    }
}
