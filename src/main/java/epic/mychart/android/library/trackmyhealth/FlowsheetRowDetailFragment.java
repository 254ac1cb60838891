/*
 * Builds a row's reading list from the rows that EpisodeReadingCache holds for the flowsheet's
 * episode, not from a fresh load. newInstance puts the flowsheet and row ID in the arguments, and
 * onCreate reads them back. Each refresh finds the row by ID, keeps the readings taken inside the
 * period, pairs each reading with a second-row reading where the row has one, and hands them to a
 * FlowsheetReadingsAdapter. The list is redrawn on resume and on a change of period; setting only
 * the date waits for the next refresh.
 */
package epic.mychart.android.library.trackmyhealth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.DayWeekMonthYear;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The readings of one flowsheet row over a period (a day, week, month or year) ending on the
 * selected date, newest first; tapping one opens that date's readings for editing.
 */
public class FlowsheetRowDetailFragment extends Fragment {
    private static final String ARG_FLOWSHEET = "epic.mychart.android.library.trackmyhealth.FlowsheetRowDetailFragment#flowsheet";
    private static final String ARG_ROW_ID = "epic.mychart.android.library.trackmyhealth.FlowsheetRowDetailFragment#rowId";

    private Flowsheet flowsheet;
    private String rowId;
    /**
     * Until set, the period is the week ending today.
     */
    private Date selectedDate = new Date();
    private DayWeekMonthYear range = DayWeekMonthYear.WEEK;
    private RecyclerView listView;
    private TextView emptyView;

    public static FlowsheetRowDetailFragment newInstance(Flowsheet flowsheet, String rowId) {
        FlowsheetRowDetailFragment fragment = new FlowsheetRowDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_FLOWSHEET, flowsheet);
        args.putString(ARG_ROW_ID, rowId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        // Until onCreate runs, flowsheet is null and refresh does nothing.
        flowsheet = args.getParcelable(ARG_FLOWSHEET);
        rowId = args.getString(ARG_ROW_ID);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_tmh_flowsheet_row_detail, container, false);
        listView = view.findViewById(R.id.wp_tmh_row_detail_list);
        emptyView = view.findViewById(R.id.wp_tmh_row_detail_empty);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * A null date is ignored, and nothing is redrawn here.
     */
    public void setSelectedDate(Date date) {
        if (date != null) {
            selectedDate = date;
        }
    }

    public void setDayWeekMonthYear(DayWeekMonthYear range) {
        if (range != null) {
            this.range = range;
        }
        // The list is redrawn even when a null range was ignored.
        refresh();
    }

    /** Shows the row's readings of the period that ends on the selected date. */
    public void refresh() {
        // Calls made before onCreateView, or without a flowsheet, are dropped; onResume refreshes
        // again later.
        if (listView == null || flowsheet == null) {
            return;
        }
        FlowsheetRowWithReadings row = findRow();
        // For a selected date of 10 March 14:00 in WEEK mode, end is 10 March 23:59:59.999 and
        // start is 4 March 00:00:00.000, so seven whole days.
        Date end = endOfDay(selectedDate);
        Date start = startOfPeriod(end);
        List<FlowsheetReading> readings = new ArrayList<>();
        if (row != null) {
            for (FlowsheetReading reading : row.getReadings()) {
                Date taken = reading.getTakenDate();
                // Both bounds are inclusive, and readings with no taken date are left out.
                if (taken != null && !taken.before(start) && !taken.after(end)) {
                    // Inserting at the front reverses the row's own order.
                    readings.add(0, withSecondReading(row, reading));
                }
            }
        }
        // When no row matches, the list has no adapter and the empty view shows, because readings
        // stays empty.
        listView.setAdapter(row == null ? null : new FlowsheetReadingsAdapter(this, flowsheet, row, readings));
        emptyView.setVisibility(readings.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** A paired row's reading with its second row's reading of the same time (both values shown), else the reading. */
    private static FlowsheetReading withSecondReading(FlowsheetRowWithReadings row, FlowsheetReading reading) {
        if (row instanceof FlowsheetTwoRowsWithReadings) {
            for (FlowsheetReading second : ((FlowsheetTwoRowsWithReadings) row).getSecondReadings()) {
                // The taken date is non-null here because of the filter in refresh; the first
                // second reading with exactly the same time is used.
                if (reading.getTakenDate().equals(second.getTakenDate())) {
                    return new FlowsheetTwoReadings(reading, second);
                }
            }
        }
        return reading;
    }

    /** The row as the add-readings screen cached it for the episode. */
    private FlowsheetRowWithReadings findRow() {
        // The first row whose ID equals rowId is returned; a null rowId finds nothing.
        for (FlowsheetRowWithReadings row : EpisodeReadingCache.getOrCreateRows(flowsheet.getEpisodeId())) {
            if (rowId != null && row.getRow() != null && rowId.equals(row.getRow().getId())) {
                return row;
            }
        }
        return null;
    }

    private static Date endOfDay(Date date) {
        // Uses the device's default time zone, so the day's end is local midnight.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        return c.getTime();
    }

    private Date startOfPeriod(Date end) {
        Calendar c = Calendar.getInstance();
        c.setTime(end);
        // DAY goes back one day and MONTH one calendar month; any other value, as well as YEAR,
        // goes back a year.
        switch (range) {
            case DAY:
                c.add(Calendar.DAY_OF_MONTH, -1);
                break;
            case WEEK:
                c.add(Calendar.DAY_OF_MONTH, -7);
                break;
            case MONTH:
                c.add(Calendar.MONTH, -1);
                break;
            case YEAR:
            default:
                c.add(Calendar.YEAR, -1);
                break;
        }
        // Moving one millisecond past the boundary makes the period start at midnight on the day
        // after it, so it does not take in an extra day's last instant.
        c.add(Calendar.MILLISECOND, 1);
        return c.getTime();
    }
}
