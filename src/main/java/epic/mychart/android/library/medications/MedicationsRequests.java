/*
 * Fetches the medications from the 2012 service and flattens the patient's own list and each
 * community entry's medications into one list. It saves that list in MedicationStore and then
 * reports it. The callback is optional: a null one still refreshes the store, and errors are then
 * dropped.
 */
package epic.mychart.android.library.medications;

import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.ICustomTaskOwner;

import java.util.ArrayList;

/**
 * Loads the patient's medications (with those of linked organisations where the server merges them)
 * and keeps them in the MedicationStore.
 */
public final class MedicationsRequests {

    public interface MedicationsCallback {
        void onLoaded(ArrayList<Medication> medications, boolean possiblyFiltered);

        void onError(ServiceError error);
    }

    private MedicationsRequests() {
    }

    public static void loadMedications(final MedicationsCallback callback) {
        CustomAsyncTask task = new CustomAsyncTask(new ICustomTaskOwner<MedicationsXmlParser>() {
            @Override
            public void onResult(ServiceError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public void parse(MedicationsXmlParser parser) {
                // Own medications come first, then each community's in the parser's order; a
                // missing own list only leaves those out.
                ArrayList<Medication> medications = new ArrayList<>();
                if (parser.getMedications() != null) {
                    medications.addAll(parser.getMedications().getItems());
                }
                for (CommunityMedication community : parser.getCommunityMedications()) {
                    medications.addAll(community.getMedications());
                }
                // The store is updated before the callback, so code the callback runs already sees
                // the new list.
                MedicationStore.setMedications(medications);
                if (callback != null) {
                    callback.onLoaded(medications, parser.isPossiblyFiltered());
                }
            }
        });
        // The namespace has to be set before fetchObject starts the request.
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2012_Service);
        task.fetchObject("medications", null, MedicationsXmlParser.class, "GetMedicationsResponse");
    }
}
