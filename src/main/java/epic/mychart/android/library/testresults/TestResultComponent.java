/*
 * Holds one result component, read from XML by parseXml or from a parcel and exposed through plain
 * getters. parseXml lower-cases child tag names, so "ReferenceRange" and "referencerange" fill the
 * same field, and fields whose tags are absent keep their previous values. writeToParcel and the
 * Parcel constructor share one field order, with the abnormal flag stored as a single byte.
 */
package epic.mychart.android.library.testresults;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One measured component of a test result: its value with units, the reference range and whether
 * the value is abnormal.
 */
public class TestResultComponent implements IParcelable {
    private String name;
    private String value;
    private String units;
    private String referenceRange;
    /**
     * False until an IsAbnormal tag says otherwise.
     */
    private boolean abnormal;

    public TestResultComponent() {
    }

    public TestResultComponent(Parcel in) {
        name = in.readString();
        value = in.readString();
        units = in.readString();
        referenceRange = in.readString();
        // Any non-zero byte reads as true; writeToParcel writes only 0 or 1.
        abnormal = in.readByte() != 0;
    }

    public static final Parcelable.Creator<TestResultComponent> CREATOR = new Parcelable.Creator<TestResultComponent>() {
        @Override
        public TestResultComponent createFromParcel(Parcel in) {
            return new TestResultComponent(in);
        }

        @Override
        public TestResultComponent[] newArray(int size) {
            return new TestResultComponent[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getUnits() {
        return units;
    }

    public String getReferenceRange() {
        return referenceRange;
    }

    public boolean isAbnormal() {
        return abnormal;
    }

    @Override
    public void parseXml(XmlPullParser xpp, String endTag) throws IOException, XmlPullParserException {
        int eventType;
        // In this do-while, the first next() moves past the current start tag before anything is
        // checked, and shouldContinueParsing decides after each event whether endTag has been
        // reached.
        do {
            eventType = xpp.next();
            if (eventType == XmlPullParser.START_TAG) {
                // Tags that match no case fall through the switch and are skipped.
                switch (TextUtil.toLowerCase(XmlParserUtil.getTagName(xpp))) {
                    case "name":
                        name = xpp.nextText();
                        break;
                    case "value":
                        value = xpp.nextText();
                        break;
                    case "units":
                        units = xpp.nextText();
                        break;
                    case "referencerange":
                        referenceRange = xpp.nextText();
                        break;
                    case "isabnormal":
                        // Boolean.parseBoolean is true only for "true" in any case, so "1", "yes"
                        // or empty text all give false.
                        abnormal = Boolean.parseBoolean(xpp.nextText());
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
        dest.writeString(name);
        dest.writeString(value);
        dest.writeString(units);
        dest.writeString(referenceRange);
        // Writes 1 for abnormal and 0 otherwise, as the constructor expects.
        dest.writeByte((byte) (abnormal ? 1 : 0));
    }
}
