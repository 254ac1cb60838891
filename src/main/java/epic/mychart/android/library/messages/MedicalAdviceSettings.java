/*
 * Reads the medical advice settings element. parse walks the children until endTag.
 * AttachmentSettings builds a new AttachmentSettings, while the Providers, OtherRecipients and
 * Subjects lists go through readRecipients and readSubjects. Those read each child element as one
 * item, given its own tag name as the end tag, and other elements are skipped.
 */
package epic.mychart.android.library.messages;

import epic.mychart.android.library.custominterfaces.XmlElementParser;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * What a medical advice request may use: the providers and other recipients it can go to, the
 * subjects to pick from and the attachment settings.
 */
public class MedicalAdviceSettings implements XmlElementParser {
    /**
     * Stays null when the answer has no AttachmentSettings element, unlike the lists, which start
     * empty.
     */
    public AttachmentSettings attachmentSettings;
    /**
     * The lists are appended to and never cleared, so a second parse into the same instance, or a
     * repeated list element, adds duplicates.
     */
    public ArrayList<MessageRecipient> providers = new ArrayList<>();
    public ArrayList<MessageRecipient> otherRecipients = new ArrayList<>();
    public ArrayList<Category> subjects = new ArrayList<>();

    public MedicalAdviceSettings() { }

    public AttachmentSettings getAttachmentSettings() {
        return attachmentSettings;
    }

    public ArrayList<MessageRecipient> getProviders() {
        return providers;
    }

    public ArrayList<MessageRecipient> getOtherRecipients() {
        return otherRecipients;
    }

    public ArrayList<Category> getSubjects() {
        return subjects;
    }

    @Override
    public void parse(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        int eventType = parser.next();
        while (XmlParserUtil.isInsideElement(parser, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = XmlParserUtil.getTagName(parser);
                switch (TextUtil.toLowerCase(tagName)) {
                    case "attachmentsettings":
                        attachmentSettings = new AttachmentSettings();
                        attachmentSettings.parse(parser, tagName);
                        break;
                    case "providers":
                        // The list's own tag name, as sent, is the end tag for reading its
                        // children.
                        readRecipients(parser, tagName, providers);
                        break;
                    case "otherrecipients":
                        readRecipients(parser, tagName, otherRecipients);
                        break;
                    case "subjects":
                        readSubjects(parser, tagName, subjects);
                        break;
                    default:
                        break;
                }
            }
            eventType = parser.next();
        }
    }

    /** Reads every child element of the list element as one recipient. */
    static void readRecipients(XmlPullParser parser, String listTag, ArrayList<MessageRecipient> into)
            throws IOException, XmlPullParserException {
        // A nil list element returns at once without advancing; the caller's next call to
        // parser.next then moves past it, so the list is left unchanged.
        if (XmlParserUtil.isNilElement(parser)) {
            return;
        }
        int eventType = parser.next();
        // Every start tag seen between the list's tags becomes a recipient, whatever its name, and
        // is parsed with its own tag name as the end tag.
        while (XmlParserUtil.isInsideElement(parser, eventType, listTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                MessageRecipient recipient = new MessageRecipient();
                recipient.parse(parser, XmlParserUtil.getTagName(parser));
                into.add(recipient);
            }
            eventType = parser.next();
        }
    }

    /** Reads every child element of the list element as one subject. */
    static void readSubjects(XmlPullParser parser, String listTag, ArrayList<Category> into)
            throws IOException, XmlPullParserException {
        // Same nil handling as readRecipients: nothing is added and the parser stays on the list
        // element.
        if (XmlParserUtil.isNilElement(parser)) {
            return;
        }
        int eventType = parser.next();
        while (XmlParserUtil.isInsideElement(parser, eventType, listTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                // Each child becomes a Category, whatever the child element is called.
                Category subject = new Category();
                subject.parse(parser, XmlParserUtil.getTagName(parser));
                into.add(subject);
            }
            eventType = parser.next();
        }
    }
}
