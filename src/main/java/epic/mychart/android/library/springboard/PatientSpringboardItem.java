package epic.mychart.android.library.springboard;

import epic.mychart.android.library.api.interfaces.IWPPatient;

/**
 * Interface for a springboard item whose availability depends on the patient.
 */
public interface PatientSpringboardItem extends ISpringboardItem {

  /**
   * Determines whether the springboard item fits the criteria of the passed in {@link IWPPatient}.
   *
   * @param patient An {@link IWPPatient} object for which the items' availability is being ascertained.
   */
  boolean isAvailableFor(IWPPatient patient);
}
