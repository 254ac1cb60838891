/*
 * Represents one wait-list entry: an id, an active flag, an optional current Offer and an optional
 * alternative appointment. readFromXml creates the nested objects only for elements not marked nil
 * and lets each read its own element. The Parcel constructor and writeToParcel carry the four
 * values in a fixed order, and either nested object may be null.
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
 * An appointment's entry on the automatic wait list: its current offer, if any, and the
 * appointment the patient keeps when declining it.
 */
public class WaitListEntry implements IParcelable {
    private String id;
    /**
     * Parsed with Boolean.valueOf, so only the text true, in any case, sets it.
     */
    private boolean active;
    private Offer offer;
    private AutoWaitListAppointment alternativeAppointment;

    public WaitListEntry() {
    }

    protected WaitListEntry(Parcel in) {
        id = in.readString();
        active = in.readInt() != 0;
        // Each nested object is read with its own class loader and comes back null when null was
        // written.
        offer = in.readParcelable(Offer.class.getClassLoader());
        alternativeAppointment = in.readParcelable(AutoWaitListAppointment.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public boolean isActive() {
        return active;
    }

    public Offer getOffer() {
        return offer;
    }

    public AutoWaitListAppointment getAlternativeAppointment() {
        return alternativeAppointment;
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
                    case "isactive":
                        active = Boolean.valueOf(parser.nextText());
                        break;
                    case "offer":
                        // A nil offer element keeps whatever offer was already held, which for a
                        // new entry is null.
                        if (!XmlParserUtil.isNilElement(parser)) {
                            offer = new Offer();
                            // The offer reads up to the end tag named exactly as this child
                            // appeared.
                            offer.readFromXml(parser, name);
                        }
                        break;
                    case "alternativeappointment":
                        if (!XmlParserUtil.isNilElement(parser)) {
                            // A fresh object replaces any earlier one rather than merging into it.
                            alternativeAppointment = new AutoWaitListAppointment();
                            alternativeAppointment.readFromXml(parser, name);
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
        dest.writeInt(active ? 1 : 0);
        // The order here (id, flag, offer, alternative) must match the Parcel constructor.
        dest.writeParcelable(offer, flags);
        dest.writeParcelable(alternativeAppointment, flags);
    }

    public static final Parcelable.Creator<WaitListEntry> CREATOR = new Parcelable.Creator<WaitListEntry>() {
        @Override
        public WaitListEntry createFromParcel(Parcel in) {
            return new WaitListEntry(in);
        }

        @Override
        public WaitListEntry[] newArray(int size) {
            return new WaitListEntry[size];
        }
    };
}
