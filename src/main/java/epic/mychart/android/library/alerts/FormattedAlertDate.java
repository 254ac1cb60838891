package epic.mychart.android.library.alerts;

import android.content.Context;

import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPFormattedDate;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.TextUtil;

import java.util.Date;
import java.util.TimeZone;

public class FormattedAlertDate implements IWPFormattedDate {
    public String formattedDate;
    public String formattedTime;
    public boolean today;

    /**
     * Only used by ofFormattedDate; every other field keeps its default (null time, today false).
     */
    private FormattedAlertDate() {

    }

    /**
     * A pre-formatted date wins and is used as-is, leaving formattedTime null and today false.
     * Otherwise only display types 1 and -1 parse a date; any other type leaves both strings null.
     */
    public FormattedAlertDate(Context context, DummyAlert alert, boolean isForSummary) {
        if (!TextUtil.isNullOrEmpty(alert.getAlertInfo().getValue(AlertInfo.AlertInfoKey.APP_FORMATTED_DATE))) {
            formattedDate = alert.getAlertInfo().getValue(AlertInfo.AlertInfoKey.APP_FORMATTED_DATE);
        }
        else if (alert.getDisplayType() == 1 || alert.getDisplayType() == -1) {
            final String dateString = alert.getAlertInfo().getValue(AlertInfo.AlertInfoKey.DATETIME_ISO);
            // Tries ISO 8601 first, then SERVER_DATE, then SERVER_TIME. Only an ISO match carries
            // a time zone.
            Date date = DateUtil.parseDate(dateString, DateUtil.DateFormatType.ISO_8601);

            boolean hasTimezone = false;
            TimeZone timeZone = null;
            if (date != null) {
                // If date is not null, we have an ISO date.
                hasTimezone = true;

                timeZone = DateUtil.getTimeZone(dateString);
            }
            else {
                date = DateUtil.parseDate(dateString, DateUtil.DateFormatType.SERVER_DATE);
            }

            if (date == null) {
                date = DateUtil.parseDate(dateString, DateUtil.DateFormatType.SERVER_TIME);
            }

            // Telemedicine always shows device-local time, even when the ISO string carried its
            // own zone.
            if (alert.getAlertType() == AlertType.TELEMEDICINE) {
                timeZone = TimeZone.getDefault();
            }


            // A time-only format is used only for today's ISO dates outside a summary. For
            // example, an ISO time of today in a list shows just the time, while in a summary it
            // shows the full date.
            DateUtil.DateFormatType formatType = DateUtil.DateFormatType.FULL;
            if (DateUtil.isToday(date, timeZone)) {
                if (hasTimezone && !isForSummary) {
                    formatType = DateUtil.DateFormatType.TIME;
                }
                today = true;
            } else {
                today = false;
            }

            formattedDate = DateUtil.formatDate(context,
                    date,
                    formatType,
                    timeZone);

            formattedTime = DateUtil.formatDate(context,
                    date,
                    DateUtil.DateFormatType.TIME,
                    timeZone);
        }
    }
    public static FormattedAlertDate create(Context context, DummyAlert alert){
       return createIfValid(context, alert, false);
    }
    /**
     * Creates a FormattedAlertDate object for a given context and alert.
     *
     * @param context         - Context for the alert's creation.
     * @param alert           - The alert tied to the FormattedAlertDate.
     * @param isForSummary    - If true, today's dates keep the full format instead of the time only.
     * @return - The FormattedAlertDate object if created and valid, otherwise null.
     */
    public static FormattedAlertDate createIfValid(Context context, DummyAlert alert, boolean isForSummary){
        // Returns null unless one of the two date keys is present, so the constructor always has
        // something to work with.
        if(alert.getAlertInfo().isEmpty()){
            return null;
        }
        if(TextUtil.isNullOrEmpty(alert.getAlertInfo().getValue(AlertInfo.AlertInfoKey.APP_FORMATTED_DATE)) &&
                TextUtil.isNullOrEmpty(alert.getAlertInfo().getValue(AlertInfo.AlertInfoKey.DATETIME_ISO))){
            return null;
        }

        return new FormattedAlertDate(context, alert, isForSummary);
    }

    /**
     * Static method to create just the formatted date without checking if AlertInfo is in a valid state.
     *
     * @param formattedDate String of the pre-formatted date.
     * @return - The FormattedAlertDate object.
     */
    public static FormattedAlertDate ofFormattedDate(String formattedDate){
        FormattedAlertDate date = new FormattedAlertDate();
        date.formattedDate = formattedDate;

        return date;
    }

    @Override
    public String getFormattedDate() {
        return formattedDate;
    }

    @Override
    public String getFormattedTime() {
        return formattedTime;
    }

    @Override
    public boolean isToday() {
        return today;
    }
  
  @Override
  public String toString() {
    return getFormattedDate();
  }
}
