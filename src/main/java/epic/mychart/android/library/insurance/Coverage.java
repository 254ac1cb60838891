/*
 * Reads one coverage record from a pull parser and keeps its coverage ID, display name and member
 * ID as strings. parseXml walks events until XmlParserUtil.shouldContinueParsing says to stop. It
 * assigns the text of the three known elements and hands any other element to skipElement.
 * skipElement consumes that element's whole subtree, so its child tags are never taken for fields.
 */
package epic.mychart.android.library.insurance;

import epic.mychart.android.library.custominterfaces.XmlElementParser;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Coverage implements XmlElementParser
{
    /**
     * Each of the three fields stays null when its element is absent, and a repeated element
     * overwrites the earlier value.
     */
    public String coverageId;
    public String displayName;
    public String memberId;

    public String getCoverageId()
    {
        return coverageId;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public String getMemberId()
    {
        return memberId;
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
                // Text is read only for recognised elements. An empty element yields "",
                // and an unrecognised element is skipped together with its child elements.
                if (elementName.equals("CoverageID"))
                {
                    coverageId = parser.nextText();
                }
                else if (elementName.equals("DisplayName"))
                {
                    displayName = parser.nextText();
                }
                else if (elementName.equals("MemberID"))
                {
                    memberId = parser.nextText();
                }
                else
                {
                    skipElement(parser);
                }
            }
        }
        while (XmlParserUtil.shouldContinueParsing(parser, eventType, nameSpace));
    }

    /**
     * Must be called with the parser on the START_TAG being skipped, which is why depth starts at
     * 1. For <Extra><A/></Extra>, START A gives 2, END A gives 1 and END Extra gives 0, so the
     * loop ends with the parser on the end tag of Extra. Reaching END_DOCUMENT first stops early.
     */
    private static void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException
    {
        int depth = 1;
        while (depth != 0)
        {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG)
            {
                depth++;
            }
            else if (event == XmlPullParser.END_TAG)
            {
                depth--;
            }
            else if (event == XmlPullParser.END_DOCUMENT)
            {
                return;
            }
        }
    }
}
