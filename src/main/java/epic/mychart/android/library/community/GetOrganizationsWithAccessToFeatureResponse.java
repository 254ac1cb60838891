package epic.mychart.android.library.community;

import epic.mychart.android.library.custominterfaces.XmlElementParser;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Response containing the organizations with access to a community feature
 */
public class GetOrganizationsWithAccessToFeatureResponse implements XmlElementParser {

    private static final String CHECK_TAG = "organizations";
    public List<OrganizationInfo> organizations;

    /**
     * Initializes empty ArrayList of OrganizationInfo
     */
    public GetOrganizationsWithAccessToFeatureResponse() {
        // Starts empty, so getOrganizations never returns null, even when the tag is absent.
        organizations = new ArrayList<>();
    }

    /**
     * Parse the incoming XML Stream
     *
     * @param xmlPullParser XmlPullParser to parse the incoming stream
     * @param ns name checked by the parser to tell whether parsing should continue
     */
    @Override
    public void parse(XmlPullParser xmlPullParser, String ns) throws IOException,
            XmlPullParserException {

        // While we have tags to iterate against, populate organizations with tags
        for (int event = xmlPullParser.next();
             XmlParserUtil.isInsideElement(xmlPullParser, event, ns);
                event = xmlPullParser.next()) {
            // Only start tags matter. Text and end events inside the element are skipped.
            if (event == XmlPullParser.START_TAG) {
                String tagName = XmlParserUtil.getTagName(xmlPullParser);

                // The match is case-insensitive after normalizing. If the tag repeats, the clear
                // keeps only the last list.
                if (TextUtil.normalize(tagName).equalsIgnoreCase(CHECK_TAG)) {
                    organizations.clear();
                    organizations.addAll(XmlParserUtil
                            .parseList(xmlPullParser, "OrganizationInfo", "CommunityLinks", OrganizationInfo.class)
                            .getItems());
                }
            }
        }
    }

    public List<OrganizationInfo> getOrganizations() { return organizations; }

}
