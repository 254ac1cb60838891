/*
 * Holds one after-visit summary document: its URL, title and encounter id. readFromXml fills the
 * fields from child elements, and the Parcel constructor and writeToParcel move the three strings
 * in the same order.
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
 * One after-visit summary document (PDF) of a past visit.
 */
public class AvsPdf implements IParcelable {
    private String url;
    private String title;
    private String encounterId;

    public AvsPdf() {
    }

    /**
     * The order url, title, encounterId must match writeToParcel.
     */
    protected AvsPdf(Parcel in) {
        url = in.readString();
        title = in.readString();
        encounterId = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getEncounterId() {
        return encounterId;
    }

    @Override
    public void readFromXml(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        int type = parser.next();
        while (XmlParserUtil.isInsideElement(parser, type, endTag)) {
            if (type == XmlPullParser.START_TAG) {
                // Names are matched in lowercase with Locale.ROOT; unknown elements are skipped,
                // and a repeated element overwrites the earlier value.
                switch (XmlParserUtil.getElementName(parser).toLowerCase(Locale.ROOT)) {
                    case "url":
                        url = parser.nextText();
                        break;
                    case "title":
                        title = parser.nextText();
                        break;
                    case "encounterid":
                        encounterId = parser.nextText();
                        break;
                }
            }
            // The parser advances after every event until isInsideElement reaches endTag. Unlike
            // AppointmentLocation, a nil element is not checked for first.
            type = parser.next();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(encounterId);
    }

    /**
     * Android uses this creator to rebuild instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<AvsPdf> CREATOR = new Parcelable.Creator<AvsPdf>() {
        @Override
        public AvsPdf createFromParcel(Parcel in) {
            return new AvsPdf(in);
        }

        @Override
        public AvsPdf[] newArray(int size) {
            return new AvsPdf[size];
        }
    };
}
