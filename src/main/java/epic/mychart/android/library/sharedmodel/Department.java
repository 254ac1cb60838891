/*
 * Holds one department's details and fills them from either of two sources: readFromXml parses a
 * department element of a service answer, and the Parcel constructor restores what writeToParcel
 * wrote so a department can pass between Android components. Gson can also fill the fields through
 * their SerializedName keys. The getters derive shown values, falling back from display name to
 * name and turning the stored zone ID into a TimeZone.
 */
package epic.mychart.android.library.sharedmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A department (clinic) of the organization: where appointments take place, its address, map
 * position, time zone and specialty.
 */
public class Department implements IParcelable {
    @SerializedName("ID")
    private String id;
    @SerializedName("Name")
    private String name;
    @SerializedName("DisplayName")
    private String displayName;
    @SerializedName("LocationName")
    private String locationName;
    @SerializedName("Address")
    private String address;
    @SerializedName("Phone")
    private String phone;
    @SerializedName("TimeZone")
    private String timeZoneId;
    @SerializedName("Latitude")
    private double latitude;
    @SerializedName("Longitude")
    private double longitude;
    /**
     * Percentage and the three flags start at 100 and true, so a department whose answer omits
     * those elements keeps these values.
     */
    @SerializedName("Percentage")
    private int percentage = 100;
    @SerializedName("IsEnabled")
    private boolean enabled = true;
    @SerializedName("IsAllowed")
    private boolean allowed = true;
    @SerializedName("IsAvailable")
    private boolean available = true;
    @SerializedName("Specialty")
    private Category specialty;

    public Department() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other misreads every later field.
     */
    protected Department(Parcel in) {
        id = in.readString();
        name = in.readString();
        displayName = in.readString();
        locationName = in.readString();
        address = in.readString();
        phone = in.readString();
        timeZoneId = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        percentage = in.readInt();
        // The array length must equal the three flags written, since Parcel.readBooleanArray
        // rejects a length mismatch.
        boolean[] flags = new boolean[3];
        in.readBooleanArray(flags);
        enabled = flags[0];
        allowed = flags[1];
        available = flags[2];
        specialty = in.readParcelable(Category.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The name shown to the patient, falling back to the name. */
    public String getDisplayName() {
        // Blank text such as "  " also counts as absent; the fallback name may itself be null.
        return displayName == null || displayName.trim().isEmpty() ? name : displayName;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    /** The department's time zone; null when the server gave none. */
    public TimeZone getTimeZone() {
        // TimeZone.getTimeZone returns GMT for an ID it does not know, so only a missing or blank
        // ID gives null.
        return timeZoneId == null || timeZoneId.trim().isEmpty() ? null : TimeZone.getTimeZone(timeZoneId);
    }

    public LatLng getLatLng() {
        // Unset or unreadable coordinates give a position at 0, 0.
        return new LatLng(latitude, longitude);
    }

    public int getPercentage() {
        return percentage;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public boolean isAvailable() {
        return available;
    }

    public Category getSpecialty() {
        return specialty;
    }

    @Override
    public void readFromXml(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        // When XmlParserUtil.isNilElement reports the element as nil, nothing is read and every
        // field keeps its default.
        if (XmlParserUtil.isNilElement(parser)) {
            return;
        }
        // Reads events until isInsideElement reports the end of the element named endTag; only
        // start tags of known children change a field.
        int type = parser.next();
        while (XmlParserUtil.isInsideElement(parser, type, endTag)) {
            if (type == XmlPullParser.START_TAG) {
                String tag = XmlParserUtil.getElementName(parser);
                switch (tag.toLowerCase(Locale.ROOT)) {
                    case "id":
                        id = parser.nextText();
                        break;
                    case "name":
                        name = parser.nextText();
                        break;
                    case "displayname":
                        displayName = parser.nextText();
                        break;
                    case "locationname":
                        locationName = parser.nextText();
                        break;
                    case "address":
                        address = parser.nextText();
                        break;
                    case "phone":
                        phone = parser.nextText();
                        break;
                    case "timezone":
                        timeZoneId = parser.nextText();
                        break;
                    case "latitude":
                        latitude = parseDouble(parser.nextText());
                        break;
                    case "longitude":
                        longitude = parseDouble(parser.nextText());
                        break;
                    case "percentage":
                        // Text that is not an integer, such as "50%", resets percentage to 100
                        // instead of stopping the parse.
                        try {
                            percentage = Integer.parseInt(parser.nextText().trim());
                        } catch (NumberFormatException e) {
                            percentage = 100;
                        }
                        break;
                    // Boolean.parseBoolean gives true only for "true" in any case, so a present
                    // flag with text such as "1" or "yes" becomes false, while an absent one stays
                    // true.
                    case "isenabled":
                        enabled = Boolean.parseBoolean(parser.nextText());
                        break;
                    case "isallowed":
                        allowed = Boolean.parseBoolean(parser.nextText());
                        break;
                    case "isavailable":
                        available = Boolean.parseBoolean(parser.nextText());
                        break;
                    case "specialty":
                        // A fresh Category reads the specialty element, given its tag as the end
                        // tag to stop at.
                        specialty = new Category();
                        specialty.readFromXml(parser, tag);
                        break;
                }
            }
            type = parser.next();
        }
    }

    /**
     * Trims first so " 42.5 " parses as 42.5; empty or non-numeric text gives 0 instead of
     * throwing.
     */
    private static double parseDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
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
        dest.writeString(locationName);
        dest.writeString(address);
        dest.writeString(phone);
        dest.writeString(timeZoneId);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(percentage);
        // The three flags go as one boolean array, read back into a length-three array by the
        // Parcel constructor.
        dest.writeBooleanArray(new boolean[]{enabled, allowed, available});
        // specialty may be null here; the Parcel constructor reads it back with Category's class
        // loader.
        dest.writeParcelable(specialty, flags);
    }

    public static final Parcelable.Creator<Department> CREATOR = new Parcelable.Creator<Department>() {
        @Override
        public Department createFromParcel(Parcel in) {
            return new Department(in);
        }

        @Override
        public Department[] newArray(int size) {
            return new Department[size];
        }
    };
}
