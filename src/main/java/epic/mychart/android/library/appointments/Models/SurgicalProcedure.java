/*
 * A procedure within a surgical case, reduced to an id and a display name. SurgicalCase builds
 * these through XmlParserUtil.parseList from its Procedure children. They move between screens
 * through the Parcel constructor and writeToParcel.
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
 * A procedure planned within a surgical case.
 */
public class SurgicalProcedure implements IParcelable {
    private String id;
    private String name;

    public SurgicalProcedure() {
    }

    /**
     * Reads the id before the name, the order writeToParcel uses.
     */
    protected SurgicalProcedure(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public void readFromXml(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        int type = parser.next();
        while (XmlParserUtil.isInsideElement(parser, type, endTag)) {
            if (type == XmlPullParser.START_TAG) {
                // Names are lower-cased with the root locale before matching, so case in the XML
                // does not matter.
                switch (XmlParserUtil.getElementName(parser).toLowerCase(Locale.ROOT)) {
                    case "id":
                        id = parser.nextText();
                        break;
                    case "name":
                    // A displayname element fills the same name, and whichever of the two comes
                    // later wins.
                    case "displayname":
                        name = parser.nextText();
                        break;
                }
            }
            // nextText leaves the parser on the child's end tag, and this next moves on to the
            // following event.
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
    }

    public static final Parcelable.Creator<SurgicalProcedure> CREATOR = new Parcelable.Creator<SurgicalProcedure>() {
        @Override
        public SurgicalProcedure createFromParcel(Parcel in) {
            return new SurgicalProcedure(in);
        }

        @Override
        public SurgicalProcedure[] newArray(int size) {
            return new SurgicalProcedure[size];
        }
    };
}
