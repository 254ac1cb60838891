package epic.mychart.android.library.trackmyhealth;

import androidx.fragment.app.FragmentManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;

/**
 * Track My Health (the TRACKMYHEALTH feature): the patient's flowsheets; a chosen flowsheet opens
 * its readings form.
 */
public class TrackMyHealthActivity extends TitledMyChartActivity implements FlowsheetListFragment.FlowsheetSelectedListener {

    @Override
    public int getLayoutId() {
        return R.layout.wp_general_fragment_container;
    }

    @Override
    public void setupViews() {
        setTitle(R.string.wp_track_my_health_title);
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentById(R.id.wp_general_fragment_container) == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.wp_general_fragment_container, FlowsheetListFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void onFlowsheetSelected(Flowsheet flowsheet, boolean reloadData) {
        startActivity(AddFlowsheetReadingsActivity.createIntent(this, flowsheet));
    }
}
