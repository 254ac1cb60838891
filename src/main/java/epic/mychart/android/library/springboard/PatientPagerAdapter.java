/*
 * Supplies one PatientActivitiesFragment per page. The page count is fixed when the adapter is
 * built, and each page's patient is looked up from the current user patient list when that page is
 * created. Only the visible page is resumed.
 */
package epic.mychart.android.library.springboard;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import epic.mychart.android.library.general.WPPatient;

import java.util.List;

/**
 * The springboard's pages, one per patient of the user: each shows that patient's activities.
 */
public class PatientPagerAdapter extends FragmentStatePagerAdapter {

    private final int patientCount;

    public PatientPagerAdapter(int patientCount, FragmentManager manager) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.patientCount = patientCount;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        List<WPPatient> patients = WPPatient.getUserPatients();
        // A position past the end of the current list, possible when patientCount is larger than
        // the list, gets a page with a null patient instead of throwing.
        WPPatient patient = position < patients.size() ? patients.get(position) : null;
        return PatientActivitiesFragment.newInstance(patient, null);
    }

    @Override
    public int getCount() {
        return patientCount;
    }
}
