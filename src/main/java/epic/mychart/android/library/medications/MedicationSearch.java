package epic.mychart.android.library.medications;

import java.util.List;

public final class MedicationSearch {

    // prevent accidental instantiation
    private MedicationSearch() {
    }

    /**
     * Search a list of Medication by Medication Name. Returns null if not found.
     */
    public static Medication findByName(String name, List<Medication> all) {
        // Linear, case-insensitive scan where the first match wins. A null name matches nothing.
        for (Medication m : all) {
            if (m.getName().equalsIgnoreCase(name)) return m;
        }
        return null;
    }

}
