/*
 * Binds one reading to a row view: the taken date is shown as a date alone or as a medium date and
 * time, depending on the flowsheet's isDateOnly, and the value is formatted with the row's
 * decimals and followed by its unit. A tap hands the flowsheet, the row and the reading to the
 * listener given to bind.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.utilities.DateUtil;

import epic.mychart.android.library.R;

/**
 * One reading of a flowsheet row in the row's detail list: when it was taken and its value; tapping
 * it opens the readings of that date.
 */
public class FlowsheetRowViewHolder extends RecyclerView.ViewHolder {

    public interface OnReadingClickListener {
        void onReadingClick(Flowsheet flowsheet, FlowsheetRowWithReadings rowWithReadings, FlowsheetReading reading);
    }

    private final TextView dateView;
    private final TextView valueView;

    public FlowsheetRowViewHolder(View itemView) {
        super(itemView);
        dateView = itemView.findViewById(R.id.wp_tmh_reading_date);
        valueView = itemView.findViewById(R.id.wp_tmh_reading_value);
    }

    public void bind(final Flowsheet flowsheet, final FlowsheetRowWithReadings rowWithReadings, final FlowsheetReading reading,
                     final OnReadingClickListener listener) {
        Context context = itemView.getContext();
        if (reading.getTakenDate() != null) {
            dateView.setText(flowsheet.isDateOnly()
                    ? DateUtil.formatDate(context, reading.getTakenDate())
                    : DateUtil.formatDate(context, reading.getTakenDate(), DateUtil.DateFormatType.MEDIUM_DATE_AND_TIME));
        } else {
            // Clears the date left by a recycled holder when the reading has none.
            dateView.setText("");
        }
        String value = reading.getFormattedValue(context, rowWithReadings.getDecimals());
        String unit = rowWithReadings.getUnitName();
        // A value of "120" with the unit "mg/dL" shows "120 mg/dL"; a null or empty unit leaves
        // the value alone.
        valueView.setText(unit == null || unit.isEmpty() ? value : value + " " + unit);
        itemView.setOnClickListener(v -> {
            // With a null listener a tap does nothing.
            if (listener != null) {
                listener.onReadingClick(flowsheet, rowWithReadings, reading);
            }
        });
    }
}
