/*
 * Parses one page of the patient's appointments and a flag for whether more remain from an XML
 * response, and carries both across Android parcels. readFromXml fills the two fields as it walks
 * the elements up to the end tag. writeToParcel and the Parcel constructor write and read the same
 * fields in the same order.
 */
package epic.mychart.android.library.appointments.Services;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A page of the patient's appointments, and whether older ones remain to be loaded.
 */
public class GetAppointmentsResponse implements IParcelable {
    /**
     * Final, so readFromXml refills this one list in place, and getAppointments hands out this
     * same list.
     */
    private final ArrayList<Appointment> appointments = new ArrayList<>();
    private boolean hasMore;

    public GetAppointmentsResponse() {
    }

    /**
     * Reads in the order writeToParcel writes: the typed appointment list first, then the flag as
     * an int.
     */
    protected GetAppointmentsResponse(Parcel in) {
        in.readTypedList(appointments, Appointment.CREATOR);
        hasMore = in.readInt() != 0;
    }

    public List<Appointment> getAppointments() {
        return appointments;
    }

    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public void readFromXml(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        // Moves past the current event, then loops while XmlParserUtil.isInsideElement holds for
        // the event and endTag.
        int type = parser.next();
        while (XmlParserUtil.isInsideElement(parser, type, endTag)) {
            if (type == XmlPullParser.START_TAG) {
                String name = XmlParserUtil.getElementName(parser);
                // Lower-casing lets "HasMore" and "hasmore" both match. Elements with other names
                // are passed over.
                switch (name.toLowerCase()) {
                    case "appointments":
                        // Clearing first means a later Appointments element replaces the list
                        // rather than adding to it.
                        appointments.clear();
                        appointments.addAll(XmlParserUtil.parseList(parser, "Appointment", name, Appointment.class).getItems());
                        break;
                    case "hasmore":
                        // Only "true", in any case, gives true. Any other text gives false.
                        hasMore = Boolean.parseBoolean(parser.nextText());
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
        dest.writeTypedList(appointments);
        // Stored as 1 or 0. The Parcel constructor treats any nonzero value as true.
        dest.writeInt(hasMore ? 1 : 0);
    }

    public static final Parcelable.Creator<GetAppointmentsResponse> CREATOR = new Parcelable.Creator<GetAppointmentsResponse>() {
        @Override
        public GetAppointmentsResponse createFromParcel(Parcel in) {
            return new GetAppointmentsResponse(in);
        }

        @Override
        public GetAppointmentsResponse[] newArray(int size) {
            return new GetAppointmentsResponse[size];
        }
    };
}
