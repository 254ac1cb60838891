/*
 * One code attached to a health issue: an id, a numeric code system and a primary flag. It is
 * filled from XML by parse or from a Parcel. codeSystem uses -1 when the value is missing or not a
 * number. isValid accepts a code only when it is primary, has an id and has a code system.
 * HealthIssue.selectPrimaryCode takes the first such code.
 */
package epic.mychart.android.library.healthsummary;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HealthIssueCode implements IParcelable {

    public static final Parcelable.Creator<HealthIssueCode> CREATOR = new Parcelable.Creator<HealthIssueCode>() {
        @Override
        public HealthIssueCode createFromParcel(Parcel in) {
            return new HealthIssueCode(in);
        }

        @Override
        public HealthIssueCode[] newArray(int size) {
            return new HealthIssueCode[size];
        }
    };
    public String id;
    /**
     * -1 means no usable code system, and isValid rejects it.
     */
    public int codeSystem = -1;
    public boolean primary;

    public HealthIssueCode(final Parcel in) {
        id = in.readString();
        codeSystem = in.readInt();
        // The flag travels as a one-element boolean array, matching writeBooleanArray in
        // writeToParcel.
        boolean[] boolArray = new boolean[1];
        in.readBooleanArray(boolArray);
        primary = boolArray[0];
    }

    public HealthIssueCode() {
    }

    @Override
    public void parse(XmlPullParser parser, String upToName) throws IOException, XmlPullParserException {
        int eventType = parser.next();
        while (XmlParserUtil.isWithinElement(parser, eventType, upToName)) {
            if (eventType == XmlPullParser.START_TAG) {
                // Tag names are lower-cased with a US locale so matching ignores case.
                String tagName = StringUtils.usLowerCase(XmlParserUtil.getTagName(parser).toLowerCase(Locale.US));
                switch (tagName) {
                    case "id":
                        setId(parser.nextText());
                        break;
                    case "codesystem":
                        setCodeSystem(parser.nextText());
                        break;
                    case "isprimary":
                        try {
                            // Boolean.valueOf gives true only for "true" in any letter case; if
                            // reading the text throws, the flag is set to false.
                            setPrimary(Boolean.valueOf(parser.nextText()));
                        } catch (Exception e) {
                            setPrimary(false);
                        }
                        break;
                }
            }
            eventType = parser.next();
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCodeSystem() {
        return codeSystem;
    }

    public void setCodeSystem(String codeSystem) {
        try {
            // Text like "12" gives 12; null or non-numeric text such as "abc" throws
            // NumberFormatException and resets the value to -1.
            this.codeSystem = Integer.valueOf(codeSystem);
        } catch (NumberFormatException e) {
            this.codeSystem = -1;
        }
    }

    public boolean isValid() {
        // For example, a primary code with id "77" but codeSystem -1 is not valid, and neither is
        // a non-primary code that has an id and a code system.
        return (primary && !StringUtils.isNullOrWhiteSpace(id) && codeSystem != -1);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id, code system, then the flag, in the order the Parcel constructor reads them.
        dest.writeString(id);
        dest.writeInt(codeSystem);
        dest.writeBooleanArray(new boolean[]{primary});
    }
}
