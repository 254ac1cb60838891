/*
 * Reads the customer service settings element. Each child of a non-nil Topics element becomes one
 * CustomerServiceTopic, given its own tag name as the end tag and appended to topics. Other
 * elements are skipped.
 */
package epic.mychart.android.library.messages;

import epic.mychart.android.library.custominterfaces.XmlElementParser;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The answer to GetCustomerServiceSettings: the topics a customer service message can be about.
 */
public class CustomerServiceSettings implements XmlElementParser {
    /**
     * Public and appended to, never cleared, so parsing twice into one instance repeats the
     * topics.
     */
    public ArrayList<CustomerServiceTopic> topics = new ArrayList<>();

    public CustomerServiceSettings() { }

    public ArrayList<CustomerServiceTopic> getTopics() {
        return topics;
    }

    @Override
    public void parse(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        int eventType = parser.next();
        while (XmlParserUtil.isInsideElement(parser, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = XmlParserUtil.getTagName(parser);
                // A nil Topics element has no children, so reading it is skipped and topics stays
                // as it was.
                if ("topics".equals(TextUtil.toLowerCase(tagName)) && !XmlParserUtil.isNilElement(parser)) {
                    int listEvent = parser.next();
                    while (XmlParserUtil.isInsideElement(parser, listEvent, tagName)) {
                        if (listEvent == XmlPullParser.START_TAG) {
                            CustomerServiceTopic topic = new CustomerServiceTopic();
                            // Each child's own tag name is passed as the end tag, so the topic
                            // parses only its own element, whatever the child is called.
                            topic.parse(parser, XmlParserUtil.getTagName(parser));
                            topics.add(topic);
                        }
                        listEvent = parser.next();
                    }
                }
            }
            eventType = parser.next();
        }
    }
}
