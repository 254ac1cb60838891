/*
 * Extends Appointment with after-visit summary documents, a visit-info string and an availability
 * flag. readFromXml reads the outer response element and passes the nested appointment element to
 * Appointment's own reader. The summary list is built by XmlParserUtil.parseList. writeToParcel
 * puts the subclass fields after whatever Appointment writes, so the Parcel constructor must read
 * the base part first.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A past appointment with its after-visit summary documents, read from a get-past-appointment
 * response: the appointment element and the summary elements beside it.
 */
public class PastAppointment extends Appointment {
    /**
     * The list is final and refilled in place, so getAvsPdfs hands out the live list, not a copy.
     */
    private final ArrayList<AvsPdf> avsPdfs = new ArrayList<>();
    private String visitInfo;
    private boolean avsAvailable;

    public PastAppointment() {
        super();
    }

    protected PastAppointment(Parcel in) {
        super(in);
        // readTypedList fills the existing list using AvsPdf.CREATOR, in the order writeTypedList
        // wrote the items.
        in.readTypedList(avsPdfs, AvsPdf.CREATOR);
        visitInfo = in.readString();
        avsAvailable = in.readInt() != 0;
    }

    public List<AvsPdf> getAvsPdfs() {
        return avsPdfs;
    }

    /**
     * The encrypted visit information the notes and summary screens are opened with.
     */
    public String getVisitInfo() {
        return visitInfo;
    }

    public boolean isAvsAvailable() {
        return avsAvailable;
    }

    @Override
    public void readFromXml(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        int type = parser.next();
        while (XmlParserUtil.isInsideElement(parser, type, endTag)) {
            if (type == XmlPullParser.START_TAG) {
                String name = XmlParserUtil.getElementName(parser);
                switch (name.toLowerCase(Locale.ROOT)) {
                    case "appointment":
                        // The base class reads the nested appointment element, with the element's
                        // name as written passed as its end tag.
                        super.readFromXml(parser, name);
                        break;
                    case "avspdfs":
                        // Clearing first means a second avspdfs element replaces the list instead
                        // of extending it.
                        avsPdfs.clear();
                        avsPdfs.addAll(XmlParserUtil.parseList(parser, "AvsPdf", name, AvsPdf.class).getItems());
                        break;
                    case "visitinfo":
                        visitInfo = parser.nextText();
                        break;
                    case "isavsavailable":
                        // Only the text true, in any case, sets the flag.
                        avsAvailable = Boolean.valueOf(parser.nextText());
                        break;
                }
            }
            type = parser.next();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(avsPdfs);
        dest.writeString(visitInfo);
        dest.writeInt(avsAvailable ? 1 : 0);
    }

    public static final Parcelable.Creator<PastAppointment> CREATOR = new Parcelable.Creator<PastAppointment>() {
        @Override
        public PastAppointment createFromParcel(Parcel in) {
            return new PastAppointment(in);
        }

        @Override
        public PastAppointment[] newArray(int size) {
            return new PastAppointment[size];
        }
    };
}
