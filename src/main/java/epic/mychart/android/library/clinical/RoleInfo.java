/*
 * Holds three Category values describing a provider's role in the patient's care. They are filled
 * from JSON by Gson, from XML by parse, or from a Parcel. parse walks the element's children and
 * hands each recognized one to Category.readFromXml. The parcel methods write and read the three
 * values in the same order: role, category, specialty.
 */
package epic.mychart.android.library.clinical;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.gson.annotations.SerializedName;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A provider's role in a patient's care: the role itself (e.g. "Primary care provider"), the
 * category of provider and the specialty.
 */
public class RoleInfo implements IParcelable {

    public static final Parcelable.Creator<RoleInfo> CREATOR = new Parcelable.Creator<RoleInfo>() {
        @Override
        public RoleInfo createFromParcel(Parcel in) {
            return new RoleInfo(in);
        }

        @Override
        public RoleInfo[] newArray(int size) {
            return new RoleInfo[size];
        }
    };

    @SerializedName("Role")
    private Category role;
    @SerializedName("Category")
    private Category category;
    @SerializedName("Specialty")
    private Category specialty;

    public RoleInfo() {
    }

    /**
     * Leaves role null; only category and specialty are set.
     */
    public RoleInfo(Category category, Category specialty) {
        this.category = category;
        this.specialty = specialty;
    }

    /** Reads exactly what writeToParcel writes, in the same order. */
    public RoleInfo(Parcel in) {
        // Each value is read with Category's class loader, and a null written by writeToParcel
        // reads back as null.
        role = in.readParcelable(Category.class.getClassLoader());
        category = in.readParcelable(Category.class.getClassLoader());
        specialty = in.readParcelable(Category.class.getClassLoader());
    }

    @Override
    public void parse(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        int eventType = parser.next();
        // The loop runs until the helper reports that the parser has left endTag. Child elements
        // are recognized only on their start tags.
        while (XmlParserUtil.isWithinElement(parser, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = XmlParserUtil.getTagName(parser);
                // Tag names are lowercased first, so "Role", "ROLE" and "role" all match. Tags
                // with other names fall through and are ignored.
                switch (StringUtils.usLowerCase(tagName)) {
                    case "role":
                        // Each matching tag replaces the whole value, so if a tag repeats, the
                        // last occurrence wins.
                        role = readCategory(parser, tagName);
                        break;
                    case "category":
                        category = readCategory(parser, tagName);
                        break;
                    case "specialty":
                        specialty = readCategory(parser, tagName);
                        break;
                }
            }
            eventType = parser.next();
        }
    }

    private static Category readCategory(XmlPullParser parser, String tagName) throws IOException, XmlPullParserException {
        // A new Category is created for each tag, so the parse never changes a Category that is
        // shared with earlier values.
        Category value = new Category();
        value.readFromXml(parser, tagName);
        return value;
    }

    public Category getRole() {
        return role;
    }

    public Category getCategory() {
        return category;
    }

    public Category getSpecialty() {
        return specialty;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(role, flags);
        dest.writeParcelable(category, flags);
        dest.writeParcelable(specialty, flags);
    }
}
