/*
 * Parses the coverage list response. XmlParserUtil.parseList turns the Coverage children of the
 * Coverages element into Coverage objects, and getCoverages exposes them as a raw list.
 */
package epic.mychart.android.library.insurance;

import epic.mychart.android.library.custominterfaces.XmlElementParser;
import epic.mychart.android.library.customobjects.PhonebookResult;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CoveragesResponse implements XmlElementParser
{
    /**
     * Holds the parsed list and stays null when the response has no Coverages element.
     */
    public PhonebookResult coverages;

    public ArrayList getCoverages()
    {
        return coverages.getItems();
    }

    @Override
    public void parseXml(XmlPullParser parser, String nameSpace) throws IOException, XmlPullParserException
    {
        int eventType;

        do
        {
            eventType = parser.next();

            if (eventType == XmlPullParser.START_TAG)
            {
                String elementName = XmlParserUtil.getElementName(parser);

                // Other elements are not skipped, so the loop steps through their contents event
                // by event.
                if (elementName.equals("Coverages"))
                {
                    coverages = XmlParserUtil.parseList(parser, "Coverage", "Coverages", Coverage.class);
                }
            }
        }
        while (XmlParserUtil.shouldContinueParsing(parser, eventType, nameSpace));
    }
}
