package epic.mychart.android.library.trackmyhealth;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.webapp.Parameter;

/**
 * Track My Health (the TRACKMYHEALTH feature): the patient's flowsheets; a chosen flowsheet opens
 * its readings form, which loads the flowsheet's rows and readings.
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
        // The episode's id makes the readings form load the flowsheet with its rows and readings.
        ArrayList<Parameter> parameters = new ArrayList<>();
        parameters.add(new Parameter("id", flowsheet.getEpisodeId()));
        startActivity(AddFlowsheetReadingsActivity.createIntent(this, flowsheet).putParcelableArrayListExtra("queryparameters", parameters));
    }
}
