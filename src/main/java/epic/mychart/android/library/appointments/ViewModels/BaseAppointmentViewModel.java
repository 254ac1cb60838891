/*
 * Empty abstract class with no fields or methods.
 */
package epic.mychart.android.library.appointments.ViewModels;

public abstract class BaseAppointmentViewModel {
}
