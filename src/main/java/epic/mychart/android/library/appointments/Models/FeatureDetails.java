/*
 * Carries one extra appointment action as three strings: an id, an image address and a name.
 * readFromXml fills them from XML, and the protected constructor reads them from a Parcel in the
 * order writeToParcel writes them.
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
 * An additional action (a custom feature given by its FDI) offered with an appointment.
 */
public class FeatureDetails implements IParcelable {
    /**
     * Filled from either an fdiid or an id element.
     */
    private String fdiId;
    private String imageUrl;
    private String name;

    public FeatureDetails() {
    }

    /**
     * Parcel reads must mirror writeToParcel: fdiId, then imageUrl, then name.
     */
    protected FeatureDetails(Parcel in) {
        fdiId = in.readString();
        imageUrl = in.readString();
        name = in.readString();
    }

    public String getFdiId() {
        return fdiId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    @Override
    public void readFromXml(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        int type = parser.next();
        // Children other than the six names below fall through the switch untouched, and the loop
        // moves on.
        while (XmlParserUtil.isInsideElement(parser, type, endTag)) {
            if (type == XmlPullParser.START_TAG) {
                switch (XmlParserUtil.getElementName(parser).toLowerCase(Locale.ROOT)) {
                    // Each field accepts two element names, so either naming of the feature
                    // element fills it. If both appear, the later one in the document wins.
                    case "fdiid":
                    case "id":
                        fdiId = parser.nextText();
                        break;
                    case "imageurl":
                    case "featureimage":
                        imageUrl = parser.nextText();
                        break;
                    case "name":
                    case "featurename":
                        name = parser.nextText();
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
        dest.writeString(fdiId);
        dest.writeString(imageUrl);
        dest.writeString(name);
    }

    public static final Parcelable.Creator<FeatureDetails> CREATOR = new Parcelable.Creator<FeatureDetails>() {
        @Override
        public FeatureDetails createFromParcel(Parcel in) {
            return new FeatureDetails(in);
        }

        @Override
        public FeatureDetails[] newArray(int size) {
            return new FeatureDetails[size];
        }
    };
}
