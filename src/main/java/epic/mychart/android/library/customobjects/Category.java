/*
 * Holds one entry of a server-sent list, filled from JSON through the Gson field names, from XML
 * by readFromXml, or from a Parcel. The getters fall back between paired fields: name and title
 * stand in for each other, and the id stands in for a missing code. writeToParcel and the Parcel
 * constructor must handle the five strings in the same order.
 */
package epic.mychart.android.library.customobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An entry of a server category list (a visit type, message subject, specialty, payment
 * method...): its id or code with the text shown for it.
 */
public class Category implements IParcelable {
    @SerializedName("ID")
    private String id;
    @SerializedName("Name")
    private String name;
    @SerializedName("Title")
    private String title;
    @SerializedName("Abbreviation")
    private String abbreviation;
    @SerializedName("Number")
    private String code;

    public Category() {
    }

    public Category(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them. Reordering either side shifts
     * every value into the wrong field.
     */
    protected Category(Parcel in) {
        id = in.readString();
        name = in.readString();
        title = in.readString();
        abbreviation = in.readString();
        code = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The text shown for the entry: its name, else its title. */
    public String getName() {
        return name != null ? name : title;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The title, else the name. */
    public String getTitle() {
        return title != null ? title : name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    /** The entry's number in its list; the id when no number was given. */
    public String getCode() {
        return code != null ? code : id;
    }

    /** The id a message subject is sent with. */
    public String getSubjectId() {
        return id;
    }

    @Override
    public void readFromXml(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        // When XmlParserUtil reports the element as nil, nothing is read and every field keeps its
        // current value.
        if (XmlParserUtil.isNilElement(parser)) {
            return;
        }
        int type = parser.next();
        // Walks the events up to the closing endTag. Only start tags with a known name are read,
        // so unknown elements are passed over one event at a time.
        while (XmlParserUtil.isInsideElement(parser, type, endTag)) {
            if (type == XmlPullParser.START_TAG) {
                // Names are matched lower-cased in the root locale, so ID, Id and id all fill the
                // id. Paired names such as id and value write the same field, and whichever comes
                // later in the XML wins.
                switch (XmlParserUtil.getElementName(parser).toLowerCase(Locale.ROOT)) {
                    case "id":
                    case "value":
                        id = parser.nextText();
                        break;
                    case "name":
                    case "displayname":
                        name = parser.nextText();
                        break;
                    case "title":
                        title = parser.nextText();
                        break;
                    case "abbreviation":
                        abbreviation = parser.nextText();
                        break;
                    case "number":
                    case "code":
                        code = parser.nextText();
                        break;
                }
            }
            // Advances past the end tag that nextText leaves the parser on, or past any other
            // event.
            type = parser.next();
        }
    }

    @Override
    public String toString() {
        // Returns getName(), so a list shows the name, or the title when no name is set. With
        // neither set the result is null.
        return getName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the layout the Parcel constructor reads back.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(abbreviation);
        dest.writeString(code);
    }

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
