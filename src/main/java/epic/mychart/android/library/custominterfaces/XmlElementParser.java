package epic.mychart.android.library.custominterfaces;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * An object that reads itself from an XML element (a response root or a sub-element). The parser
 * stands on the element's start tag; reading stops at the end of {@code endTag}. Implementations
 * override one of {@link #parse}, {@link #parseXml}, {@link #readFromXml} or {@link #parseFromXml}; each leads
 * to the next.
 */
public interface XmlElementParser {

    default void parse(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        parseXml(parser, endTag);
    }

    default void parseXml(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        readFromXml(parser, endTag);
    }

    default void readFromXml(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        parseFromXml(parser, endTag);
    }

    default void parseFromXml(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        parse(parser, endTag);
    }
}
