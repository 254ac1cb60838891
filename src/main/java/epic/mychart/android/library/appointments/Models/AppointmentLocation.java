/*
 * Holds the identity, names and time zone id of the place where a location-based appointment is
 * held. readFromXml fills the fields from one XML element, and the object is then passed between
 * Android components as a Parcel. writeToParcel and the Parcel constructor must read and write the
 * four strings in the same order, or the values arrive in the wrong fields.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The place of a location-based appointment (for example a lab or imaging site).
 */
public class AppointmentLocation implements IParcelable {
    private String id;
    private String name;
    private String displayName;
    /**
     * Kept as the raw text from the server and never converted to a TimeZone here.
     */
    private String timeZoneId;

    public AppointmentLocation() {
    }

    /**
     * The read order id, name, displayName, timeZoneId must match writeToParcel.
     */
    protected AppointmentLocation(Parcel in) {
        id = in.readString();
        name = in.readString();
        displayName = in.readString();
        timeZoneId = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The display name, falling back to the name when the server gave none.
     */
    public String getDisplayName() {
        // Only null or the empty string count as missing; a whitespace-only display name is
        // returned unchanged. With no display name and a null name, the result is null.
        return displayName == null || displayName.isEmpty() ? name : displayName;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    @Override
    public void readFromXml(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        // A nil element leaves every field null and returns before the parser is advanced.
        if (XmlParserUtil.isNilElement(parser)) {
            return;
        }
        int type = parser.next();
        while (XmlParserUtil.isInsideElement(parser, type, endTag)) {
            if (type == XmlPullParser.START_TAG) {
                // Element names are lowercased with Locale.ROOT, so "DisplayName" and
                // "displayname" both match, and unknown elements are skipped. Both "timezone" and
                // "timezoneid" fill the same field, and the later one wins.
                switch (XmlParserUtil.getElementName(parser).toLowerCase(Locale.ROOT)) {
                    case "id":
                        id = parser.nextText();
                        break;
                    case "name":
                        name = parser.nextText();
                        break;
                    case "displayname":
                        displayName = parser.nextText();
                        break;
                    case "timezone":
                    case "timezoneid":
                        timeZoneId = parser.nextText();
                        break;
                }
            }
            // The parser moves forward after every event, and the loop ends when isInsideElement
            // reaches endTag.
            type = parser.next();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(displayName);
        dest.writeString(timeZoneId);
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel, through the protected
     * constructor.
     */
    public static final Parcelable.Creator<AppointmentLocation> CREATOR = new Parcelable.Creator<AppointmentLocation>() {
        @Override
        public AppointmentLocation createFromParcel(Parcel in) {
            return new AppointmentLocation(in);
        }

        @Override
        public AppointmentLocation[] newArray(int size) {
            return new AppointmentLocation[size];
        }
    };
}
