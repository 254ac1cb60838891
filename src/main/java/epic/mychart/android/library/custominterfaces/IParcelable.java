package epic.mychart.android.library.custominterfaces;

import android.os.Parcelable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * A model object that is read from a web service's XML response and can travel in a Parcel.
 * The parser stands on the object's start tag; the object reads up to the end of {@code endTag}.
 * Implementations override one of the four reading methods; the others lead to it.
 */
public interface IParcelable extends Parcelable {

    default void parse(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        readFromXml(parser, endTag);
    }

    default void readFromXml(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        parseFromXml(parser, endTag);
    }

    default void parseFromXml(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        parseXml(parser, endTag);
    }

    default void parseXml(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        parse(parser, endTag);
    }
}
