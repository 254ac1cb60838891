/*
 * Holds an immunization's id, name and dates. The object is built either by parseXml, which
 * collects each date element and sorts the list ascending, or from a Parcel, where the dates
 * travel as epoch milliseconds. getInlineEducationSource wraps the item in a source that reports
 * no education while still giving its id and name. The Parcel constructor and writeToParcel must
 * agree on the order id, name, times.
 */
package epic.mychart.android.library.healthsummary;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.inlineeducation.IInlineEducationSource;
import com.brivitra.patientengagement.core.inlineeducation.InlineEducationContextProvider;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One immunization of the patient with the dates it was given, read from XML.
 */
public class Immunization extends AbstractSummaryItem implements IParcelable {
    private String id;
    private String name;
    /**
     * getDates returns this list itself, not a copy, so a caller that changes it changes the item.
     */
    private final List<Date> dates = new ArrayList<>();

    public Immunization() {
    }

    public Immunization(Parcel in) {
        id = in.readString();
        name = in.readString();
        // A null array from createLongArray leaves the list empty. For example, {0, 86400000}
        // gives two dates one day apart, in the written order.
        long[] times = in.createLongArray();
        if (times != null) {
            for (long time : times) {
                dates.add(new Date(time));
            }
        }
    }

    public static final Parcelable.Creator<Immunization> CREATOR = new Parcelable.Creator<Immunization>() {
        @Override
        public Immunization createFromParcel(Parcel in) {
            return new Immunization(in);
        }

        @Override
        public Immunization[] newArray(int size) {
            return new Immunization[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The dates the immunization was given, oldest first.
     */
    public List<Date> getDates() {
        return dates;
    }

    /**
     * The portal offers no education for immunizations, so the source never has any.
     */
    public IInlineEducationSource getInlineEducationSource() {
        // A new source is made on each call. Its methods read id and name only when they are
        // called.
        return new IInlineEducationSource() {
            @Override
            public InlineEducationContextProvider.InlineEducationType getInlineEducationContext() {
                return null;
            }

            @Override
            public String getInlineEducationContextID() {
                return id;
            }

            @Override
            public String getInlineEducationSearchTerm() {
                // A null name becomes "" so the search term is never null.
                return name == null ? "" : name;
            }

            @Override
            public boolean hasEducationSource() {
                return false;
            }
        };
    }

    @Override
    public void parseXml(XmlPullParser xpp, String endTag) throws IOException, XmlPullParserException {
        int eventType;
        do {
            eventType = xpp.next();
            if (eventType == XmlPullParser.START_TAG) {
                switch (TextUtil.toLowerCase(XmlParserUtil.getTagName(xpp))) {
                    case "id":
                        id = xpp.nextText();
                        break;
                    case "name":
                        name = xpp.nextText();
                        break;
                    case "date":
                        // A date that DateUtil.parseDateString returns as null is dropped, and the
                        // element's other children are still read.
                        Date date = DateUtil.parseDateString(xpp.nextText());
                        if (date != null) {
                            dates.add(date);
                        }
                        break;
                }
            }
        } while (XmlParserUtil.shouldContinueParsing(xpp, eventType, endTag));
        // Sorting only after every date is read means the XML order does not matter; identical
        // dates are both kept. Because writeToParcel keeps list order, the sorted order survives a
        // Parcel round trip without sorting again. A second parseXml call on the same object adds
        // its dates to the ones already held.
        dates.sort(Date::compareTo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        long[] times = new long[dates.size()];
        for (int i = 0; i < times.length; i++) {
            // Each date is stored as getTime() milliseconds, which the Parcel constructor turns
            // back into Date objects.
            times[i] = dates.get(i).getTime();
        }
        dest.writeLongArray(times);
    }
}
