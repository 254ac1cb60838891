package epic.mychart.android.library.medications;

import java.util.ArrayList;

/**
 * The patient's medications as last loaded, shared by the medication screens (the list, the refill
 * list and the refill request).
 */
public final class MedicationStore {
    private static ArrayList<Medication> medications = new ArrayList<>();

    private MedicationStore() {
    }

    public static synchronized ArrayList<Medication> getMedications() {
        return medications;
    }

    public static synchronized void setMedications(ArrayList<Medication> list) {
        medications = list == null ? new ArrayList<>() : list;
    }
}
