/*
 * Splits a date into month, spoken month, day and year strings, each formatted by DateUtil in the
 * given time zone. The values are computed once in the constructor, and DateView copies them into
 * its text views.
 */
package epic.mychart.android.library.shared.ViewModels;

import epic.mychart.android.library.utilities.DateUtil;

import java.util.Date;
import java.util.TimeZone;

/**
 * ViewModel for DateView.
 */

public class DateViewModel {
    public String month;
    public String monthDescription;
    public String day;
    public String year;

    public DateViewModel(Date date, TimeZone timezone) {
        month = DateUtil.getMonthString(date, timezone);
        monthDescription = DateUtil.getMonthDescription(date, timezone);
        day = DateUtil.getDayString(date, timezone);
        year = DateUtil.getYearString(date, timezone);
    }

    public String getDay() {
        return day;
    }

    public String getMonthDescription() {
        return monthDescription;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }
}
