/*
 * Abstract base with no members; subclasses inherit nothing from it.
 */
package epic.mychart.android.library.appointments.ViewModels;

public abstract class AppointmentViewModelBase {
}
