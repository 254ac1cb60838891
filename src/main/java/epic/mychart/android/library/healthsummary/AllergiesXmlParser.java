/*
 * Pull-parses an allergies XML response into a list of Allergy objects. parse walks events up to
 * the given end element and hands each allergies start tag to XmlParserUtil.parseList, which reads
 * the nested Allergy entries.
 */
package epic.mychart.android.library.healthsummary;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import epic.mychart.android.library.custominterfaces.XmlElementParser;
import epic.mychart.android.library.utilities.XmlParserUtil;

/**
 * Parser for Allergies XML response.
 */
public class AllergiesXmlParser implements XmlElementParser {
    /**
     * getAllergies returns this same list object, so callers see later parse results and any
     * changes they make affect the parser's list.
     */
    public ArrayList<Allergy> allergies;

    public AllergiesXmlParser() {
        allergies = new ArrayList<>();
    }

    @Override
    public void parse(XmlPullParser parser, String endElement) throws IOException, XmlPullParserException {
        // Moves past the element the caller is positioned on before the loop inspects events.
        int eventType = parser.next();

        while (XmlParserUtil.hasMoreContent(parser, eventType, endElement)) {
            if (eventType == XmlPullParser.START_TAG) {
                String tag = XmlParserUtil.getTagName(parser);

                // The tag match ignores case, and the list is cleared first, so a second allergies
                // element replaces the earlier entries instead of appending to them.
                if (tag.equalsIgnoreCase("allergies")) {
                    allergies.clear();
                    allergies.addAll(XmlParserUtil.parseList(parser, "Allergy", "Allergies", Allergy.class).getItems());
                }
            }

            eventType = parser.next();
        }
    }

    public ArrayList<Allergy> getAllergies() {
        return allergies;
    }
}
