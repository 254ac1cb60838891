/*
 * Reads the reply settings element, which holds a nested attachment settings element and the reply
 * text. parse walks parser events until the given end tag and stores what it finds in the public
 * fields.
 */
package epic.mychart.android.library.messages;

import epic.mychart.android.library.custominterfaces.XmlElementParser;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The answer to getMessageReplySettings: the attachment settings for a reply and the text shown
 * as the header when replying to an external organization.
 */
public class MessageReplySettings implements XmlElementParser {
    public AttachmentSettings attachmentSettings;
    /**
     * Starts empty, so a response without a replytext element gives an empty string, not null.
     * attachmentSettings stays null when its element is absent.
     */
    public String replyText = "";

    public MessageReplySettings() { }

    public AttachmentSettings getAttachmentSettings() {
        return attachmentSettings;
    }

    public String getReplyText() {
        return replyText;
    }

    @Override
    public void parse(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        int eventType = parser.next();
        while (XmlParserUtil.isInsideElement(parser, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = XmlParserUtil.getTagName(parser);
                // Tag names are lower-cased through TextUtil before matching, and other tags are
                // ignored.
                switch (TextUtil.toLowerCase(tagName)) {
                    case "attachmentsettings":
                        attachmentSettings = new AttachmentSettings();
                        // The tag name as read is passed as the end tag, so the nested parser
                        // stops at this element's close.
                        attachmentSettings.parse(parser, tagName);
                        break;
                    case "replytext":
                        replyText = parser.nextText();
                        break;
                    default:
                        break;
                }
            }
            eventType = parser.next();
        }
    }
}
