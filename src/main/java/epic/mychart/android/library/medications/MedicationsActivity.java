/*
 * Opens the medications screen: createIntent targets this activity, and setupViews titles it and
 * places the medications list fragment in the layout's general container.
 */
package epic.mychart.android.library.medications;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;

/**
 * The Medications screen (the MEDICATIONS feature): the patient's medications list.
 */
public class MedicationsActivity extends TitledMyChartActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, MedicationsActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.wp_general_fragment_container;
    }

    @Override
    public void setupViews() {
        setTitle(R.string.wp_medications_title);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After a rotation or a process restore, the fragment manager already holds the list
        // fragment, so a new one is added only when the container is empty.
        if (fragmentManager.findFragmentById(R.id.wp_general_fragment_container) == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.wp_general_fragment_container, MedicationsListFragment.createFragment())
                    .commit();
        }
    }
}
