package epic.mychart.android.library.appointments.ViewModels;

/**
 * Marker interface for appointment view models.
 */
public interface AppointmentDetailsItem { }
