package epic.mychart.android.library.appointments.ViewModels;

import epic.mychart.android.library.sharedmodel.OrganizationInfo;

/**
 * The choice of organization for an appointment feature offered by several organizations.
 */
public class OrganizationSelectionViewModel {

    /** Told which organization the patient chose for the feature. */
    public interface OrganizationListener {
        void onOrganizationSelected(String fdiid, OrganizationInfo organizationInfo);
    }
}
