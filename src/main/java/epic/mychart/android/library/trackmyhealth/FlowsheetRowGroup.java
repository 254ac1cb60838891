/*
 * Models a named group of flowsheet rows as an ID, a name and an ordered list of row ID strings.
 * It is filled either by parseFromXml, which reads child elements until XmlParserUtil says to
 * stop, or by the Parcel constructor, which reads fields in the order writeToParcel writes them.
 * Callers find and remove row IDs by position, and getRowIds returns the live backing list, so
 * changes made through it show up here.
 */
package epic.mychart.android.library.trackmyhealth;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FlowsheetRowGroup implements IParcelable {
    /**
     * Constructor for parcel. NOTE: Order of parcel read should always be the same as it was written.
     */
    public FlowsheetRowGroup(Parcel in) {
        id = in.readString();
        name = in.readString();

        // Field initializers run before this body, so rowIds is already an empty list here even
        // though it is declared further down.
        in.readStringList(rowIds);
    }

    public String id;

    public String name;

    public final List rowIds = new ArrayList();

    public FlowsheetRowGroup() {
    }

    public static final Parcelable.Creator<FlowsheetRowGroup> CREATOR = new Parcelable.Creator<FlowsheetRowGroup>() {
        @Override
        public FlowsheetRowGroup createFromParcel(Parcel in) {
            return new FlowsheetRowGroup(in);
        }

        @Override
        public FlowsheetRowGroup[] newArray(int size) {
            return new FlowsheetRowGroup[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    /**
     * The raw list is handed out under an unchecked cast, so it holds only strings as long as the
     * parcel reader, the XML parser and every caller add only strings.
     */
    @SuppressWarnings("unchecked")
    public List<String> getRowIds() {
        return rowIds;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void removeRowId(int indexToDelete) {
        // Indexes at or past the end are ignored, but a negative index still reaches
        // ArrayList.remove and throws IndexOutOfBoundsException.
        if (indexToDelete >= rowIds.size()) {
            return;
        }

        rowIds.remove(indexToDelete);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeStringList(rowIds);
    }

    public boolean hasNoId() {
        // Treats the literal ID "-1" as no ID; id must be set first, because calling equals on a
        // null id throws NullPointerException.
        return getId().equals("-1");
    }

    public int indexOfRowId(String rowId) {
        return rowIds.indexOf(rowId);
    }

    @Override
    public void parseFromXml(XmlPullParser parser, String namespace)
            throws IOException, XmlPullParserException {
        int event;
        do {
            event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                String tag = XmlParserUtil.getElementName(parser);
                // Element names are lowercased before matching, so "RowIDs" and "rowids" both
                // reach the list case; elements with any other name are skipped.
                switch (TextUtil.toLowerCase(tag)) {
                    case "id":
                        setId(parser.nextText());
                        break;
                    case "name":
                        setName(parser.nextText());
                        break;
                    case "rowids": {
                        XmlParserUtil.parseStringList(parser, event,
                                (List<String>) getRowIds(), "RowIDs");
                        break;
                    }
                }
            }
        } while (XmlParserUtil.shouldContinueParsing(parser, event, namespace));
    }
}
