/*
 * Holds one wait-list slot (date, time flag, visit type, provider and department) read from an XML
 * element and passed between components as a Parcel. Provider and Department parse their own child
 * elements, with this element's child tag as their end tag. writeToParcel and the Parcel
 * constructor must agree on field order and on the date encoding.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.sharedmodel.Department;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An appointment slot of a wait-list entry: the offered slot or the patient's current one.
 */
public class AutoWaitListAppointment implements IParcelable {
    private Date date;
    /**
     * True when only the date of the slot is meaningful, not its time.
     */
    private boolean timeNull;
    private String visitTypeName;
    private Provider provider;
    private Department department;

    public AutoWaitListAppointment() {
    }

    protected AutoWaitListAppointment(Parcel in) {
        long time = in.readLong();
        // Zero stands for a null date, and any time at or before the epoch also reads back as
        // null.
        date = time > 0 ? new Date(time) : null;
        // The flag travels as an int, where 1 means true.
        timeNull = in.readInt() != 0;
        visitTypeName = in.readString();
        provider = in.readParcelable(Provider.class.getClassLoader());
        department = in.readParcelable(Department.class.getClassLoader());
    }

    public Date getDate() {
        return date;
    }

    public boolean isTimeNull() {
        return timeNull;
    }

    public String getVisitTypeName() {
        return visitTypeName;
    }

    public Provider getProvider() {
        return provider;
    }

    public Department getDepartment() {
        return department;
    }

    @Override
    public void readFromXml(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        int type = parser.next();
        while (XmlParserUtil.isInsideElement(parser, type, endTag)) {
            if (type == XmlPullParser.START_TAG) {
                String name = XmlParserUtil.getElementName(parser);
                switch (name.toLowerCase(Locale.ROOT)) {
                    case "date":
                    case "datetime":
                        // Both tag names fill the date, which is parsed as ISO 8601 text.
                        date = DateUtil.parseDate(parser.nextText(), DateUtil.DateFormatType.ISO_8601);
                        break;
                    case "istimenull":
                        // Boolean.valueOf gives true only for "true" in any letter case; any other
                        // text gives false.
                        timeNull = Boolean.valueOf(parser.nextText());
                        break;
                    case "visittype":
                    case "visittypename":
                        visitTypeName = parser.nextText();
                        break;
                    case "provider":
                        // A fresh Provider is made for each provider element and reads up to that
                        // element's own closing tag, passed as its original-case name, before this
                        // loop continues.
                        provider = new Provider();
                        provider.readFromXml(parser, name);
                        break;
                    case "department":
                        department = new Department();
                        department.readFromXml(parser, name);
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
        // A null date is written as 0, which the Parcel constructor turns back into null.
        dest.writeLong(date == null ? 0 : date.getTime());
        dest.writeInt(timeNull ? 1 : 0);
        dest.writeString(visitTypeName);
        dest.writeParcelable(provider, flags);
        dest.writeParcelable(department, flags);
    }

    public static final Parcelable.Creator<AutoWaitListAppointment> CREATOR = new Parcelable.Creator<AutoWaitListAppointment>() {
        @Override
        public AutoWaitListAppointment createFromParcel(Parcel in) {
            return new AutoWaitListAppointment(in);
        }

        @Override
        public AutoWaitListAppointment[] newArray(int size) {
            return new AutoWaitListAppointment[size];
        }
    };
}
