package epic.mychart.android.library.trackmyhealth;

import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.webapp.Parameter;

/**
 * Track My Health (the TRACKMYHEALTH feature): the patient's flowsheets; a chosen flowsheet opens
 * its readings form, which loads the flowsheet's rows and readings. Back from the form, the
 * flowsheet's rows are listed; a row opens its past readings (FlowsheetRowDetailActivity).
 */
public class TrackMyHealthActivity extends TitledMyChartActivity implements FlowsheetListFragment.FlowsheetSelectedListener {
    /** The flowsheet whose readings form was opened last. */
    private Flowsheet openedFlowsheet;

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
        openedFlowsheet = flowsheet;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (openedFlowsheet != null) {
            showRows(openedFlowsheet);
        }
    }

    /**
     * Loads the flowsheet's readings of the past year, files them under the rows the readings form
     * cached (the section of all rows, by row ID; a paired row's second row too) and lists the rows.
     */
    private void showRows(final Flowsheet flowsheet) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.YEAR, -1);
        final List<FlowsheetReading> yearReadings = new ArrayList<>();
        TrackMyHealthWebService.getReadings(flowsheet.getEpisodeId(), start.getTime(), new Date(), new TrackMyHealthWebService.ReadingsLoadListener() {
            @Override
            public void onLoaded(GetReadingsResponse response) {
                // A page of the newest readings: the older ones come in the pages that end where it
                // began, each filed ahead of the last so the list stays oldest first.
                yearReadings.addAll(0, response.getReadings());
                if (response.hasMoreReadings() && response.getNextEndDate() != null) {
                    TrackMyHealthWebService.getReadings(flowsheet.getEpisodeId(), start.getTime(), response.getNextEndDate(), this);
                    return;
                }
                final List<FlowsheetRowWithReadings> rows = new ArrayList<>();
                List<String> titles = new ArrayList<>();
                Map<String, EpisodeReadingRowSection> section = new HashMap<>();
                for (FlowsheetRowWithReadings row : EpisodeReadingCache.getOrCreateRows(flowsheet.getEpisodeId())) {
                    if (row instanceof DummyRowWithReadings) {
                        continue;
                    }
                    List<FlowsheetReading> readings = new ArrayList<>();
                    // A paired row (blood pressure) files its second row's readings too.
                    FlowsheetTwoRowsWithReadings twoRows = row instanceof FlowsheetTwoRowsWithReadings ? (FlowsheetTwoRowsWithReadings) row : null;
                    if (twoRows != null) {
                        twoRows.clearSecondReadings();
                    }
                    for (FlowsheetReading reading : yearReadings) {
                        if (row.getDescription().equals(reading.getRowId())) {
                            readings.add(reading);
                        } else if (twoRows != null && twoRows.getSecondDescription().equals(reading.getRowId())) {
                            twoRows.addSecondReading(reading);
                        }
                    }
                    row.setReadings(readings);
                    section.put(row.getDescription(), new EpisodeReadingRowSection(row.getDescription(), row));
                    rows.add(row);
                    titles.add(row.getTitle());
                }
                EpisodeReadingCache.getOrCreateSections(flowsheet.getFlowsheetId()).put(FlowsheetRowFilterCategory.ALL, section);

                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment list = fragmentManager.findFragmentById(R.id.wp_general_fragment_container);
                if (list != null) {
                    fragmentManager.beginTransaction().remove(list).commitNow();
                }
                ListView rowsView = new ListView(TrackMyHealthActivity.this);
                rowsView.setAdapter(new ArrayAdapter<>(TrackMyHealthActivity.this, android.R.layout.simple_list_item_1, titles));
                rowsView.setOnItemClickListener((parent, view, position, id) -> startActivity(
                        FlowsheetRowDetailActivity.createIntent(TrackMyHealthActivity.this, flowsheet, rows.get(position).getDescription())));
                ViewGroup container = findViewById(R.id.wp_general_fragment_container);
                container.removeAllViews();
                container.addView(rowsView);
            }

            @Override
            public void onError(ServiceError error) {
                showErrorMessage(R.string.wp_generic_data_cannot_be_loaded_message);
            }
        });
    }
}
