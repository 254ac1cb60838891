/*
 * Reads the mark-complete answer from a pull parser, picking up success and message elements
 * wherever they appear, in any letter case, until the given end tag or the end of the document.
 */
package epic.mychart.android.library.healthadvisories;

import epic.mychart.android.library.custominterfaces.XmlElementParser;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The answer to marking a topic complete: whether it was recorded, and the server's message if not.
 */
public class MarkCompleteResponse implements XmlElementParser {
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public void parse(XmlPullParser xpp, String endTag) throws IOException, XmlPullParserException {
        // Starts from the parser's current event instead of calling next first, so a start tag the
        // parser already sits on is checked too. The loop ends at a matching end tag or at
        // END_DOCUMENT.
        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                switch (TextUtil.toLowerCase(XmlParserUtil.getTagName(xpp))) {
                    case "success":
                        // success stays false unless the element's text is "true", ignoring case.
                        success = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "message":
                        message = xpp.nextText();
                        break;
                }
            } else if (eventType == XmlPullParser.END_TAG && endTag.equalsIgnoreCase(XmlParserUtil.getTagName(xpp))) {
                break;
            }
            eventType = xpp.next();
        }
    }
}
