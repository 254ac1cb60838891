/*
 * Reads a visit guide's status and PDF URL from an XML response, and carries them across Android
 * parcels. VisitGuideStatus.fromText turns the status text into a constant, whether the text is a
 * number or a name. The Parcel constructor reads what writeToParcel writes, in the same order.
 */
package epic.mychart.android.library.appointments.Services;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The answer to a visit guide request: while the guide is being prepared the status is
 * INPROGRESS; once it is SUCCESS the PDF can be loaded from its URL.
 */
public class GetVisitGuideResponse implements IParcelable {

    public enum VisitGuideStatus {
        INVALID,
        INPROGRESS,
        SUCCESS,
        FAILED;

        /**
         * Examples: "2" gives values()[2], SUCCESS; "7" or "-1" gives INVALID; "in_progress" has
         * its underscore removed and matches INPROGRESS ignoring case; null gives INVALID.
         */
        public static VisitGuideStatus fromText(String text) {
            if (text == null) {
                return INVALID;
            }
            String trimmed = text.trim();
            try {
                int value = Integer.parseInt(trimmed);
                // Numbers are read as positions in declaration order, so reordering the constants
                // changes what each number means.
                return value >= 0 && value < values().length ? values()[value] : INVALID;
            } catch (NumberFormatException e) {
                for (VisitGuideStatus status : values()) {
                    if (status.name().equalsIgnoreCase(trimmed.replace("_", ""))) {
                        return status;
                    }
                }
                return INVALID;
            }
        }
    }

    /**
     * Stays INVALID until a status element is read.
     */
    private VisitGuideStatus status = VisitGuideStatus.INVALID;
    private String pdfUrl;

    public GetVisitGuideResponse() {
    }

    protected GetVisitGuideResponse(Parcel in) {
        // The status is stored as its ordinal, so writer and reader must see the constants in the
        // same order.
        status = VisitGuideStatus.values()[in.readInt()];
        pdfUrl = in.readString();
    }

    public VisitGuideStatus getStatus() {
        return status;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    /** The visit guide document (its PDF's URL). */
    public String getVisitGuideDocument() {
        return pdfUrl;
    }

    @Override
    public void readFromXml(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        int type = parser.next();
        while (XmlParserUtil.isInsideElement(parser, type, endTag)) {
            if (type == XmlPullParser.START_TAG) {
                // Locale.ROOT keeps the lower-casing the same whatever the device locale is.
                switch (XmlParserUtil.getElementName(parser).toLowerCase(Locale.ROOT)) {
                    case "status":
                        status = VisitGuideStatus.fromText(parser.nextText());
                        break;
                    case "pdfurl":
                    // Both element names fill pdfUrl. If both appear, the later one wins.
                    case "url":
                        pdfUrl = parser.nextText();
                        break;
                }
            }
            type = parser.next();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status.ordinal());
        dest.writeString(pdfUrl);
    }

    public static final Parcelable.Creator<GetVisitGuideResponse> CREATOR = new Parcelable.Creator<GetVisitGuideResponse>() {
        @Override
        public GetVisitGuideResponse createFromParcel(Parcel in) {
            return new GetVisitGuideResponse(in);
        }

        @Override
        public GetVisitGuideResponse[] newArray(int size) {
            return new GetVisitGuideResponse[size];
        }
    };
}
