package epic.mychart.android.library.insurance;

import epic.mychart.android.library.custominterfaces.XmlElementParser;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One coverage entry from the XML response. Unrecognised child elements are read and ignored. A
 * field stays null when its element is absent.
 */
public class Coverage implements XmlElementParser
{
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
                // Text is read for every start tag before matching. An empty element yields "",
                // and an element with child elements makes nextText throw.
                String text = parser.nextText();

                if (elementName.equals("CoverageID"))
                {
                    coverageId = text;
                }
                else if (elementName.equals("DisplayName"))
                {
                    displayName = text;
                }
                else if (elementName.equals("MemberID"))
                {
                    memberId = text;
                }
            }
        }
        while (XmlParserUtil.shouldContinueParsing(parser, eventType, nameSpace));
    }
}
