/*
 * Shows a flowsheet row's readings in a RecyclerView, with section-header entries mixed into the
 * same readings list. getItemViewType marks headers as type 2 and readings as type 1,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder binds headers by title and
 * readings with a click handler. Clicking a reading opens AddFlowsheetReadingsActivity for that
 * reading's date through the owning fragment, so the result returns to that fragment.
 */
package epic.mychart.android.library.trackmyhealth;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.SectionHeaderViewHolder;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter for displaying list of flowsheet readings.
 */
public class FlowsheetReadingsAdapter extends RecyclerView.Adapter {

    public List<FlowsheetReading> readings;
    public Fragment fragment;
    public Flowsheet flowsheet;
    public FlowsheetRowWithReadings rowWithReadings;

    public FlowsheetReadingsAdapter(Fragment fragment, Flowsheet flowsheet, FlowsheetRowWithReadings rowWithReadings, List<FlowsheetReading> readings) {
        this.fragment = fragment;
        this.flowsheet = flowsheet;
        this.rowWithReadings = rowWithReadings;
        this.readings = readings;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder mViewHolder = null;
        View view;
        // Type 1 is a reading row and type 2 a header, matching getItemViewType.
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.wp_tmh_flowsheet_row_detail_cell, parent, false);
                mViewHolder = new FlowsheetRowViewHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.wp_section_header_view_holder, parent, false);
                mViewHolder = new SectionHeaderViewHolder(view);
                break;
        }
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FlowsheetReading reading = readings.get(position);
        // Headers share the readings list, and this cast relies on getItemViewType having chosen
        // the header layout for them.
        if (reading instanceof FlowsheetReadingSectionHeader) {
            SectionHeaderViewHolder sectionHeaderViewHolder = (SectionHeaderViewHolder) holder;
            sectionHeaderViewHolder.bind(((FlowsheetReadingSectionHeader)reading).getHeaderTitle(fragment.getContext()), fragment.getContext());
        } else {
            FlowsheetRowViewHolder rowViewHolder = (FlowsheetRowViewHolder) holder;
            rowViewHolder.bind(flowsheet, rowWithReadings, reading, new FlowsheetRowViewHolder.OnReadingClickListener() {
                @Override
                public void onReadingClick(Flowsheet flowsheet, FlowsheetRowWithReadings rowWithReadings, FlowsheetReading reading) {
                    // A reading counts as editable when it is editable itself or, for a two-value
                    // reading, when isSecondInRange holds; the negation goes to the activity in
                    // the argument where startAddReadingActivity passes isDateRecorded.
                    boolean isEditable = reading.isEditable();
                    if (!isEditable) {
                        if (reading instanceof FlowsheetTwoReadings) {
                            FlowsheetTwoReadings twoReadings = (FlowsheetTwoReadings) reading;
                            isEditable = twoReadings.isSecondInRange();
                        }
                    }
                    // Collects cached readings with the same day (or the same minute when the
                    // flowsheet is not date-only), keyed by row id, scanning from the list end and
                    // stopping once the matching run ends.
                    HashMap newEntryMap = TrackMyHealthUtils.getReadingsForDate(flowsheet, reading.getTakenDate());
                    // Request code 12345 is also used by
                    // TrackMyHealthUtils.startAddReadingActivity.
                    fragment.startActivityForResult(AddFlowsheetReadingsActivity.createIntentWithDate(fragment.getContext(),
                            FlowsheetReadingsAdapter.this.flowsheet, reading.getTakenDate(), newEntryMap, !isEditable), 12345);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return readings.size();
    }

    @Override
    public int getItemViewType(int position) {
        FlowsheetReading item = readings.get(position);
        return (item instanceof FlowsheetReadingSectionHeader) ? 2 : 1;
    }
}
