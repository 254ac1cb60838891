/*
 * Holds one questionnaire's ID, name, URL and completion flag, filled from XML by readFromXml or
 * restored from a Parcel written by writeToParcel; it has no setters.
 */
package epic.mychart.android.library.sharedmodel;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A questionnaire the patient is asked to fill in (for example before an appointment), opened
 * at its URL.
 */
public class Questionnaire implements IParcelable {
    /**
     * Every field stays null or false until readFromXml or the Parcel constructor fills it.
     */
    private String id;
    private String name;
    private String url;
    private boolean completed;

    public Questionnaire() {
    }

    /**
     * Reads in writeToParcel's order, with the completion flag as an int where any non-zero value
     * is true.
     */
    protected Questionnaire(Parcel in) {
        id = in.readString();
        name = in.readString();
        url = in.readString();
        completed = in.readInt() != 0;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCompleted() {
        return completed;
    }

    @Override
    public void readFromXml(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        // Reads events until isInsideElement reports the end of endTag; tags are lowercased with
        // Locale.ROOT, so IsCompleted and iscompleted both match, and unknown tags are passed
        // over.
        int type = parser.next();
        while (XmlParserUtil.isInsideElement(parser, type, endTag)) {
            if (type == XmlPullParser.START_TAG) {
                switch (XmlParserUtil.getElementName(parser).toLowerCase(Locale.ROOT)) {
                    case "id":
                        id = parser.nextText();
                        break;
                    case "name":
                        name = parser.nextText();
                        break;
                    case "url":
                        url = parser.nextText();
                        break;
                    // Both tag names set the same flag; if both are present the later one wins,
                    // and any text but "true" in any case gives false.
                    case "iscompleted":
                    case "beenfilled":
                        completed = Boolean.parseBoolean(parser.nextText());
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
        // Order must stay in step with the Parcel constructor's reads.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeInt(completed ? 1 : 0);
    }

    public static final Parcelable.Creator<Questionnaire> CREATOR = new Parcelable.Creator<Questionnaire>() {
        @Override
        public Questionnaire createFromParcel(Parcel in) {
            return new Questionnaire(in);
        }

        @Override
        public Questionnaire[] newArray(int size) {
            return new Questionnaire[size];
        }
    };
}
