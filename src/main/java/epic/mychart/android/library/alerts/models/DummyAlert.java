/*
 * Holds one alert as read from the server's XML or restored from a Parcel. Any element the server
 * omits keeps its default: type NONE, count 1, display type 0, not hidden, not dismissed, and an
 * empty AlertInfo. parse walks the child elements of the alert until endTag, filling fields by tag
 * name. The Parcel constructor and writeToParcel must stay in the same field order, because a
 * Parcel is read back positionally.
 */
package epic.mychart.android.library.alerts.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.alerts.AlertInfo;
import epic.mychart.android.library.alerts.AlertType;
import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One alert as the server's alerts list sends it (an "Alert" element): its type, id, count, how
 * its date is shown, whether it is hidden or dismissed, and its extra values (AlertInfo). The
 * springboard's alerts are made from these by their type.
 */
public class DummyAlert implements IParcelable {

    /**
     * Android uses this to rebuild instances passed through Intents or saved state. It delegates
     * to the Parcel constructor.
     */
    public static final Parcelable.Creator<DummyAlert> CREATOR = new Parcelable.Creator<DummyAlert>() {
        @Override
        public DummyAlert createFromParcel(Parcel in) {
            return new DummyAlert(in);
        }

        @Override
        public DummyAlert[] newArray(int size) {
            return new DummyAlert[size];
        }
    };

    private AlertType alertType = AlertType.NONE;
    private String id;
    private int count = 1;
    private int displayType;
    private boolean hidden;
    private boolean dismissed;
    /**
     * parse never sets this. It comes only from setPatientIndex, and is carried through the Parcel
     * so a restored alert keeps its patient.
     */
    private int patientIndex;
    /**
     * Starts non-null and is replaced only by a fully read or non-null AlertInfo, so getAlertInfo
     * never returns null.
     */
    private AlertInfo alertInfo = new AlertInfo();

    public DummyAlert() {
    }

    /** Reads exactly what writeToParcel writes, in the same order. */
    public DummyAlert(Parcel in) {
        // The type travels by constant name. fromName maps a name this build does not know to NONE
        // instead of throwing.
        alertType = AlertType.fromName(in.readString());
        id = in.readString();
        count = in.readInt();
        displayType = in.readInt();
        hidden = in.readInt() == 1;
        dismissed = in.readInt() == 1;
        patientIndex = in.readInt();
        AlertInfo info = in.readParcelable(AlertInfo.class.getClassLoader());
        // A null AlertInfo from the Parcel is replaced with an empty one, keeping the non-null
        // rule.
        alertInfo = info == null ? new AlertInfo() : info;
    }

    @Override
    public void parse(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        // Advances past the current start tag, then loops while XmlParserUtil.isWithinElement
        // reports the parser is still inside endTag.
        int eventType = parser.next();
        while (XmlParserUtil.isWithinElement(parser, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                // Tag names are compared lower-cased, so "Count" and "count" match, and both
                // "IsHidden" and "Hidden" spellings are accepted.
                switch (StringUtils.usLowerCase(XmlParserUtil.getTagName(parser))) {
                    case "type":
                        alertType = AlertType.fromName(parser.nextText());
                        break;
                    case "id":
                        id = parser.nextText();
                        break;
                    case "count":
                        // A bad number falls back: "abc" gives count 1 and display type 0, so one
                        // malformed value does not abort the whole list.
                        count = parseInt(parser.nextText(), 1);
                        break;
                    case "displaytype":
                        displayType = parseInt(parser.nextText(), 0);
                        break;
                    case "ishidden":
                    case "hidden":
                        // Boolean.parseBoolean is true only for "true" in any letter case. Any
                        // other text leaves the flag false.
                        hidden = Boolean.parseBoolean(parser.nextText().trim());
                        break;
                    case "isdismissed":
                    case "dismissed":
                        dismissed = Boolean.parseBoolean(parser.nextText().trim());
                        break;
                    case "alertinfo":
                        AlertInfo info = new AlertInfo();
                        // The AlertInfo reads its own subtree up to its own end tag before it
                        // replaces the current one.
                        info.readFromXml(parser, XmlParserUtil.getTagName(parser));
                        alertInfo = info;
                        break;
                }
            }
            // Elements with other names are not handled and are stepped over one event at a time.
            eventType = parser.next();
        }
    }

    private static int parseInt(String text, int fallback) {
        // RuntimeException covers both NumberFormatException and the NullPointerException that
        // trim() throws on null text; both give the fallback.
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public AlertType getAlertType() {
        return alertType;
    }

    public String getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    /** How the alert's date is shown: 1 and -1 show its DATETIME_ISO value. */
    public int getDisplayType() {
        return displayType;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public int getPatientIndex() {
        return patientIndex;
    }

    public void setPatientIndex(int patientIndex) {
        this.patientIndex = patientIndex;
    }

    public AlertInfo getAlertInfo() {
        return alertInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in exactly the order the Parcel constructor reads them. Reordering either
        // side corrupts every later field.
        dest.writeString(alertType.name());
        dest.writeString(id);
        dest.writeInt(count);
        dest.writeInt(displayType);
        dest.writeInt(hidden ? 1 : 0);
        dest.writeInt(dismissed ? 1 : 0);
        dest.writeInt(patientIndex);
        dest.writeParcelable(alertInfo, flags);
    }
}
