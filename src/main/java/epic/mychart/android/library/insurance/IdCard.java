/*
 * Holds the ID card's HTML, read from the HTMLString element of the response.
 */
package epic.mychart.android.library.insurance;

import epic.mychart.android.library.custominterfaces.XmlElementParser;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IdCard implements XmlElementParser
{
    public String htmlString;

    public String getHtmlString()
    {
        return htmlString;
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
                // The text of every start tag is read before its name is checked and is discarded
                // unless the element is HTMLString. When there are several HTMLString elements,
                // the last one wins.
                String text = parser.nextText();

                if (elementName.equals("HTMLString"))
                {
                    htmlString = text;
                }
            }
        }
        while (XmlParserUtil.shouldContinueParsing(parser, eventType, nameSpace));
    }
}
