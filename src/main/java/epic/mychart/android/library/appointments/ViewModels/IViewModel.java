package epic.mychart.android.library.appointments.ViewModels;

/**
 * A view model that can describe itself with extra information (for example the organizations
 * a section's data comes from).
 */
public interface IViewModel {
    Object getInfo();
}
