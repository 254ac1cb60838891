/*
 * Reads the current health issues out of an XML pull stream into a list that starts empty, is
 * filled by parse and is returned by getHealthIssues.
 */
package epic.mychart.android.library.healthsummary;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import epic.mychart.android.library.custominterfaces.XmlElementParser;
import epic.mychart.android.library.utilities.XmlParserUtil;

/**
 * Parses and stores the current Health Issues.
 */
public class CurrentHealthIssuesParser implements XmlElementParser {
    /**
     * The parsed current health issues
     */
    public ArrayList healthIssues;

    /**
     * Constructor
     */
    public CurrentHealthIssuesParser() {
        healthIssues = new ArrayList<>();
    }

    @Override
    public void parse(XmlPullParser parser, String occurrenceNode) throws IOException, XmlPullParserException {
        // Events are read until XmlParserUtil.isInElement returns false for occurrenceNode, so
        // parsing stops at the end of the element the caller names.
        for(int event = parser.next(); XmlParserUtil.isInElement(parser, event, occurrenceNode); event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String sTag = XmlParserUtil.getTagName(parser);
                // The tag match ignores case, and the list is cleared before it is refilled, so if
                // the element appears twice only the items from the last one are kept.
                if(sTag.equalsIgnoreCase("currenthealthissues")) {
                    healthIssues.clear();
                    healthIssues.addAll(XmlParserUtil.parseList(parser, "CurrentHealthIssue", "CurrentHealthIssues", HealthIssue.class).getItems());
                }
            }
        }
    }

    public ArrayList getHealthIssues() {
        return healthIssues;
    }
}
