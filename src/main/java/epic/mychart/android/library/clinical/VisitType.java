/*
 * VisitType holds a visit type's id and name, filled either by reading an XML element in parse or
 * by rebuilding from a Parcel through CREATOR. Parcel writing and reading must keep the same field
 * order.
 */
package epic.mychart.android.library.clinical;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.gson.annotations.SerializedName;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A kind of visit a patient can schedule with a provider: its id and its name.
 */
public class VisitType implements IParcelable {

    /**
     * Rebuilds each instance through the Parcel constructor, so a new field must be added to both
     * writeToParcel and that constructor.
     */
    public static final Parcelable.Creator<VisitType> CREATOR = new Parcelable.Creator<VisitType>() {
        @Override
        public VisitType createFromParcel(Parcel in) {
            return new VisitType(in);
        }

        @Override
        public VisitType[] newArray(int size) {
            return new VisitType[size];
        }
    };

    @SerializedName("ID")
    private String id;
    @SerializedName("Name")
    private String name;

    public VisitType() {
    }

    /** Reads exactly what writeToParcel writes, in the same order. */
    public VisitType(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    @Override
    public void parse(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        // Reading starts at the event after the start tag and stops once XmlParserUtil reports the
        // parser has left endTag.
        int eventType = parser.next();
        while (XmlParserUtil.isWithinElement(parser, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                // Tag names are lowercased first, so "ID" and "Id" both match; any other tag is
                // skipped.
                switch (StringUtils.usLowerCase(XmlParserUtil.getTagName(parser))) {
                    case "id":
                        // nextText leaves the parser on the element's end tag, which the next()
                        // below steps past.
                        id = parser.nextText();
                        break;
                    case "name":
                        name = parser.nextText();
                        break;
                }
            }
            eventType = parser.next();
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id then name, the order the Parcel constructor reads them back.
        dest.writeString(id);
        dest.writeString(name);
    }
}
