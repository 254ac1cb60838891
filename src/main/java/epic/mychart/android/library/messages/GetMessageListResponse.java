/*
 * Reads one page of the message list: the Messages list, the per-organization loading trackers and
 * the load-more flag. parseXml walks the children until endTag and hands each list element to
 * XmlParserUtil.parseList, with the element's own tag as the end tag.
 */
package epic.mychart.android.library.messages;

import epic.mychart.android.library.custominterfaces.XmlElementParser;
import epic.mychart.android.library.sharedmodel.IncrementalLoadingTracker;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A page of the message list, across organizations: the messages, where each organization's
 * list stopped, and whether any organization has more.
 */
public class GetMessageListResponse implements XmlElementParser {
    private final ArrayList<Message> messages = new ArrayList<>();
    private final ArrayList<IncrementalLoadingTracker> trackers = new ArrayList<>();
    /**
     * False when the element is missing; getLoadMoreForAllOrgs boxes it, so it never returns null.
     */
    private boolean loadMoreForAllOrgs;

    public List<Message> getMessages() {
        return messages;
    }

    public List<IncrementalLoadingTracker> getIncrementalLoadingTrackers() {
        return trackers;
    }

    public Boolean getLoadMoreForAllOrgs() {
        return loadMoreForAllOrgs;
    }

    @Override
    public void parseXml(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        int type = parser.next();
        while (XmlParserUtil.isInsideElement(parser, type, endTag)) {
            if (type == XmlPullParser.START_TAG) {
                String tag = XmlParserUtil.getElementName(parser);
                switch (tag.toLowerCase(Locale.ROOT)) {
                    case "messages":
                        // A repeated list replaces the earlier one.
                        messages.clear();
                        messages.addAll(XmlParserUtil.parseList(parser, "Message", tag, Message.class).getItems());
                        break;
                    // Two element names feed the same tracker list, and the later one wins if both
                    // appear.
                    case "nextmessages":
                    case "incrementalloadingtrackers":
                        trackers.clear();
                        trackers.addAll(XmlParserUtil.parseList(parser, "IncrementalLoadingTracker", tag, IncrementalLoadingTracker.class).getItems());
                        break;
                    case "loadmoreforallorgs":
                        // Only the text true, in any case, turns the flag on.
                        loadMoreForAllOrgs = Boolean.parseBoolean(parser.nextText());
                        break;
                }
            }
            type = parser.next();
        }
    }
}
