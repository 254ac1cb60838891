package epic.mychart.android.library.api.interfaces;

import java.util.List;

import epic.mychart.android.library.api.alerts.IWPAlert;

/**
 * A person whose chart can be opened, with the alerts last loaded for them.
 */
public interface IWPPatient extends IWPPerson {
    List<? extends IWPAlert> getAlerts();

    int getPatientIndex();
}
