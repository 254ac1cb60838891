/*
 * Filled by parseXml while it walks the XML events until shouldContinueParsing stops at endTag;
 * the three child tags are matched by name without regard to case. writeToParcel writes the
 * readings list, then the flag as one byte, then the next end date as milliseconds.
 */
package epic.mychart.android.library.trackmyhealth;

import android.os.Parcel;

import com.brivitra.patientengagement.core.utilities.DateUtil;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One page of an episode's readings between two dates, oldest first. When the server held back older
 * readings, HasMoreReadings is set and NextEndDate is where the next page ends.
 */
public class GetReadingsResponse implements IParcelable {
    /**
     * Final and never replaced; each Readings tag clears and refills it, so the last such tag
     * wins.
     */
    private final List<FlowsheetReading> readings = new ArrayList<>();
    private boolean hasMoreReadings;
    private Date nextEndDate;

    public GetReadingsResponse() {
    }

    public List<FlowsheetReading> getReadings() {
        return readings;
    }

    public boolean hasMoreReadings() {
        return hasMoreReadings;
    }

    public Date getNextEndDate() {
        return nextEndDate;
    }

    @Override
    public void parseXml(XmlPullParser xpp, String endTag) throws IOException, XmlPullParserException {
        int eventType;
        do {
            eventType = xpp.next();
            if (eventType == XmlPullParser.START_TAG) {
                // Lower-casing makes "HasMoreReadings" and "hasmorereadings" match alike; other
                // tags are passed over as the loop steps on event by event.
                switch (TextUtil.toLowerCase(XmlParserUtil.getTagName(xpp))) {
                    case "readings":
                        readings.clear();
                        readings.addAll(XmlParserUtil.parseList(xpp, "FlowsheetReading", "Readings", FlowsheetReading.class).getItems());
                        break;
                    case "hasmorereadings":
                        // Boolean.parseBoolean is true only for "true" in any case, so any other
                        // text gives false.
                        hasMoreReadings = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "nextenddate":
                        nextEndDate = DateUtil.parseDate(xpp.nextText());
                        break;
                }
            }
        } while (XmlParserUtil.shouldContinueParsing(xpp, eventType, endTag));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(readings);
        dest.writeByte((byte) (hasMoreReadings ? 1 : 0));
        // -1 stands for a null next end date.
        dest.writeLong(nextEndDate == null ? -1 : nextEndDate.getTime());
    }
}
