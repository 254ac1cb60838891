/*
 * Models one wait-list offer: its id, the date it was made, a numeric status and the offered
 * appointment slot. readFromXml fills it from the offer element and hands the appointment child to
 * AutoWaitListAppointment. The Parcel constructor restores it from what writeToParcel wrote, in
 * the same order.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A slot offered to a patient on the wait list.
 */
public class Offer implements IParcelable {

    /**
     * Each status has a fixed integer, which readFromXml parses from the status text and the
     * Parcel carries.
     */
    public enum OfferStatus {
        Unknown(0),
        Active(1),
        Accepted(2),
        Declined(3),
        Expired(4);

        private final int value;

        OfferStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Maps a number back by scanning every constant. Any unlisted number, such as 7 or -1,
         * becomes Unknown rather than failing.
         */
        public static OfferStatus valueOf(int value) {
            for (OfferStatus status : values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return Unknown;
        }
    }

    private String id;
    private Date date;
    /**
     * Starts as Unknown, and valueOf never returns null, so writeToParcel can always call
     * getValue.
     */
    private OfferStatus status = OfferStatus.Unknown;
    private AutoWaitListAppointment appointment;

    public Offer() {
    }

    protected Offer(Parcel in) {
        id = in.readString();
        // A stored 0 stands for no date, so a missing date round-trips as null. A date at or
        // before the epoch also comes back as null, because only values above 0 are kept.
        long time = in.readLong();
        date = time > 0 ? new Date(time) : null;
        status = OfferStatus.valueOf(in.readInt());
        appointment = in.readParcelable(AutoWaitListAppointment.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    /**
     * When the offer was made.
     */
    public Date getDate() {
        return date;
    }

    public OfferStatus getStatus() {
        return status;
    }

    public AutoWaitListAppointment getAppointment() {
        return appointment;
    }

    @Override
    public void readFromXml(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        int type = parser.next();
        while (XmlParserUtil.isInsideElement(parser, type, endTag)) {
            if (type == XmlPullParser.START_TAG) {
                String name = XmlParserUtil.getElementName(parser);
                switch (name.toLowerCase(Locale.ROOT)) {
                    case "id":
                        id = parser.nextText();
                        break;
                    case "date":
                    case "offerdate":
                        // Either element name fills the date, parsed as ISO 8601.
                        date = DateUtil.parseDate(parser.nextText(), DateUtil.DateFormatType.ISO_8601);
                        break;
                    case "status":
                        // Non-numeric status text, such as Active, raises NumberFormatException
                        // and yields Unknown. Numeric text outside 0 to 4 also becomes Unknown
                        // through valueOf.
                        try {
                            status = OfferStatus.valueOf(Integer.parseInt(parser.nextText()));
                        } catch (NumberFormatException e) {
                            status = OfferStatus.Unknown;
                        }
                        break;
                    case "appointment":
                        // A nil appointment element leaves the field unchanged, which for a new
                        // offer is null.
                        if (!XmlParserUtil.isNilElement(parser)) {
                            appointment = new AutoWaitListAppointment();
                            appointment.readFromXml(parser, name);
                        }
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
        dest.writeString(id);
        dest.writeLong(date == null ? 0 : date.getTime());
        dest.writeInt(status.getValue());
        // A null appointment is written too, and readParcelable in the Parcel constructor returns
        // it as null.
        dest.writeParcelable(appointment, flags);
    }

    public static final Parcelable.Creator<Offer> CREATOR = new Parcelable.Creator<Offer>() {
        @Override
        public Offer createFromParcel(Parcel in) {
            return new Offer(in);
        }

        @Override
        public Offer[] newArray(int size) {
            return new Offer[size];
        }
    };
}
