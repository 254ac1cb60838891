package epic.mychart.android.library.trackmyhealth;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.custominterfaces.CheckableItem;
import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An option within a custom list value type.
 */
public class CustomListOption implements IParcelable, CheckableItem {
    /**
     * Shared static map, so all instances and threads see the same contents.
     */
    public static final Map registry = new HashMap();

    // region Members

    public String abbreviation = "";
    public String value = "";
    public String patientFriendlyName = "";

    // endregion

    // region Construction

    /**
     * Constructor
     */
    public CustomListOption() {}

    // endregion

    // region IParcelable

    /**
     * Instantiates a CustomListOption from a Parcel.
     * @param in The parcel.
     */
    public CustomListOption(Parcel in) {
        // Fields are read in the exact order writeToParcel writes them. Changing one order without
        // the other mixes up the fields.
        abbreviation = in.readString();
        value = in.readString();
        patientFriendlyName = in.readString();
    }

    /**
     * Parcelable creator.
     */
    public static final Parcelable.Creator<CustomListOption> CREATOR = new Parcelable.Creator<CustomListOption>() {
        @Override
        public CustomListOption createFromParcel(Parcel in) {
            return new CustomListOption(in);
        }

        @Override
        public CustomListOption[] newArray(int size) {
            return new CustomListOption[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Just write out the fields in the order that we read them in.
        out.writeString(abbreviation);
        out.writeString(value);
        out.writeString(patientFriendlyName);
    }

    @Override
    public int describeContents() {
        // No file descriptors are stored in the parcel.
        return 0;
    }

    // endregion

    // region Methods

    @Override
    public void parseFromXml(XmlPullParser reader, String rootNode) throws IOException, XmlPullParserException {
        // Reads child tags until the parser leaves rootNode. Tag names are lowercased, so matching
        // ignores case. Unknown tags are skipped, and absent tags keep their "" defaults.
        int eventType;
        do {
            eventType = reader.next();
            if (eventType == XmlPullParser.START_TAG) {
                String name = TextUtil.toLowerCase(XmlParserUtil.getTagName(reader));
                switch (name) {
                    case "abbreviation":
                        setAbbreviation(XmlParserUtil.normalizeText(reader.nextText(), true));
                        break;
                    case "value":
                        setValue(XmlParserUtil.normalizeText(reader.nextText(), true));
                        break;
                    case "patientfriendlyname":
                        setPatientFriendlyName(XmlParserUtil.normalizeText(reader.nextText(), true));
                        break;
                    default:
                        break;
                }
            }
        } while (XmlParserUtil.isInsideTag(reader, eventType, rootNode));
    }

    /**
     * Get the name that users can read.
     * @return The value that best represents this flowsheet value type.
     */
    public String getDisplayName() {
        // A null or blank friendly name falls back to value. For example, value "Y" with a
        // friendly name of "  " displays "Y".
        return StringUtils.isNullOrWhiteSpace(patientFriendlyName) ? value : patientFriendlyName;
    }

    // endregion

    // region Properties

    public String getValue() {
        return value;
    }

    // endregion

    // region Setters

    /**
     * Set the abbreviation for the custom list option.
     * @param abbreviation The abbreviation or shorthand version.
     */
    private void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    /**
     * Set the user-friendly name of the custom list option.
     * @param patientFriendlyName The patient-friendly name.
     */
    public void setPatientFriendlyName(String patientFriendlyName) {
        this.patientFriendlyName = patientFriendlyName;
    }

    /**
     * Set the value of this custom list option.
     * @param value The value.
     */
    public void setValue(String value) {
        this.value = value;
    }

    // endregion

    // region CheckableItem

    @Override
    public String getName() {
        // Checkable lists show the same text as getDisplayName.
        return getDisplayName();
    }

    // endregion
}
