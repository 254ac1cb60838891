/*
 * Collects the text of one XML element from a pull parser into a string.
 */
package epic.mychart.android.library.prelogin;

import epic.mychart.android.library.custominterfaces.XmlElementParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * An organisation's terms and conditions (or proxy disclaimer) as the server sends them: the
 * text of the response element.
 */
public class TermsConditions implements XmlElementParser {

    private String text = "";

    public String getText() {
        return text;
    }

    @Override
    public void parse(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        StringBuilder builder = new StringBuilder();
        int eventType = parser.next();
        // Stops at the first closing tag named endTag, compared case-insensitively, or at end of
        // document; text inside nested elements is appended too, and an element without text
        // leaves an empty string.
        while (!(eventType == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase(endTag))
                && eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.TEXT) {
                builder.append(parser.getText());
            }
            eventType = parser.next();
        }
        text = builder.toString();
    }
}
