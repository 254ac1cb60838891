/*
 * Holds one questionnaire entry from a history list: its id, name, context and context id, plus
 * whether it has been filled and whether it can be reviewed. readFromXml fills it from an XML
 * element. writeToParcel and the Parcel constructor serialise it to and from a Parcel in one fixed
 * field order.
 */
package epic.mychart.android.library.messages;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A class that stores historical activity, or questionnaire information.
 */
public class HistoryQuestionnaire implements IParcelable {
    public String id;
    public String name;
    public boolean beenFilled;
    public boolean canBeReviewed;
    public String context;
    public String contextId;

    public HistoryQuestionnaire() {

    }

    @Override
    public void readFromXml(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        //Read information specific only to questionnaires in the history
        int type = parser.next();
        // This local shadows the name field, which is why the Name branch assigns through
        // this.name.
        String name;

        while (XmlParserUtil.isInsideElement(parser, type, endTag)) {
            if (type == XmlPullParser.START_TAG) {

                name = XmlParserUtil.getElementName(parser);

                // Element names are compared case-sensitively, unlike the other readers in this
                // package. A tag such as "id" or "name" in another case is ignored.
                if (name.equals("ID")) {
                    id = parser.nextText();
                } else if (name.equals("Name")) {
                    this.name = parser.nextText();
                } else if (name.equals("BeenFilled")) {
                    // Boolean.valueOf yields true only for "true" in any letter case. Any other
                    // text, including "1" or empty, yields false.
                    beenFilled = Boolean.valueOf(parser.nextText());
                } else if (name.equals("CanBeReviewed")) {
                    canBeReviewed = Boolean.valueOf(parser.nextText());
                } else if (name.equals("Context")) {
                    context = parser.nextText();
                } else if (name.equals("ContextID")) {
                    contextId = parser.nextText();
                }
            }
            type = parser.next();
        }
    }

    public boolean isBeenFilled() {
        return beenFilled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes in this order: context, contextId, id, a two-entry boolean array, then name. The
        // Parcel constructor must read back in exactly this order.
        parcel.writeString(context);
        parcel.writeString(contextId);
        parcel.writeString(id);

        final boolean[] bools = new boolean[2];
        bools[0] = beenFilled;
        bools[1] = canBeReviewed;
        parcel.writeBooleanArray(bools);

        parcel.writeString(name);

    }

    public HistoryQuestionnaire(Parcel parcel) {
        context = parcel.readString();
        contextId = parcel.readString();
        id = parcel.readString();

        // The array length must match the two entries written, because readBooleanArray fills a
        // pre-sized array.
        final boolean[] bools = new boolean[2];
        parcel.readBooleanArray(bools);
        beenFilled = bools[0];
        canBeReviewed = bools[1];
        name = parcel.readString();
    }

    public static final Parcelable.Creator<HistoryQuestionnaire> CREATOR = new Parcelable.Creator<HistoryQuestionnaire>() {
        @Override
        public HistoryQuestionnaire createFromParcel(Parcel in) {
            return new HistoryQuestionnaire(in);
        }

        @Override
        public HistoryQuestionnaire[] newArray(int size) {
            return new HistoryQuestionnaire[size];
        }
    };
}
