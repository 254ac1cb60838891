/*
 * Reads the medical advice recipients answer. A Settings or MedicalAdviceSettings child is parsed
 * into a fresh MedicalAdviceSettings, OrganizationName is read as text, and other elements are
 * skipped.
 */
package epic.mychart.android.library.messages;

import epic.mychart.android.library.custominterfaces.XmlElementParser;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The answer to getMedicalAdviceRecipients: the medical advice settings, and the name of the
 * organization the request went to (shown as the header for an external organization).
 */
public class GetMedicalAdviceRecipientsResponse implements XmlElementParser {
    /**
     * Starts as an empty settings object, and organizationName as an empty string, so an answer
     * without these elements still gives non-null values.
     */
    public MedicalAdviceSettings settings = new MedicalAdviceSettings();
    public String organizationName = "";

    public GetMedicalAdviceRecipientsResponse() { }

    public MedicalAdviceSettings getSettings() {
        return settings;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    @Override
    public void parse(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        int eventType = parser.next();
        while (XmlParserUtil.isInsideElement(parser, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = XmlParserUtil.getTagName(parser);
                switch (TextUtil.toLowerCase(tagName)) {
                    case "settings":
                    case "medicaladvicesettings":
                        // A new object per element means a repeated settings element replaces the
                        // earlier one instead of merging into it.
                        settings = new MedicalAdviceSettings();
                        // The matched tag name, in its original case, is passed as the end tag so
                        // the settings stop at their own closing tag.
                        settings.parse(parser, tagName);
                        break;
                    case "organizationname":
                        organizationName = parser.nextText();
                        break;
                    default:
                        break;
                }
            }
            eventType = parser.next();
        }
    }
}
