package epic.mychart.android.library.appointments.ViewModels;

/**
 * Observer notified when appointment data is bound or changes.
 */
public interface AppointmentObserver {
    void onDataBound(ObservedAppointmentData data);

    /**
     * Change notifications arrive untyped, as a plain Object argument.
     */
    void onChanged(Object object);
}
