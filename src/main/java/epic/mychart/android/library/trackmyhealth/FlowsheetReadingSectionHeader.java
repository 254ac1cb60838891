/*
 * Extends FlowsheetReading only to carry a date for a section header, and turns that date into a
 * title: empty with no date, a fixed label for the current month, else the formatted month and
 * year.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.Context;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.DateUtil;

import java.util.Date;

class FlowsheetReadingSectionHeader extends FlowsheetReading {
    public final Date date;

    public FlowsheetReadingSectionHeader(Date date) {
        this.date = date;
    }

    public String getHeaderTitle(Context context) {
        if (this.date == null) {
            return "";
        }
        else if(DateUtil.isSameMonth(this.date, new Date())) {
            // The comparison uses the current time at each call, so the same header can return a
            // different title on a later call.
            return context.getString(R.string.wp_flowsheet_row_detail_this_month);
        }
        else {
            return DateUtil.formatDate(context, this.date, DateUtil.DateFormatType.MONTH_YEAR);
        }
    }
}
