/*
 * Reads the advisories response from a pull parser, one event at a time, until
 * XmlParserUtil.shouldContinueParsing stops the loop. It keeps the HealthAdvisory items listed
 * under a HealthAdvisories element. The list is created once and getAdvisories returns that same
 * list, so callers see whatever parse left in it.
 */
package epic.mychart.android.library.healthadvisories;

import epic.mychart.android.library.custominterfaces.XmlElementParser;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The 2017 answer to the advisories request: the patient's advisories.
 */
public class GetHealthAdvisoriesResponse implements XmlElementParser {
    private final List<HealthAdvisory> advisories = new ArrayList<>();

    public List<HealthAdvisory> getAdvisories() {
        return advisories;
    }

    @Override
    public void parse(XmlPullParser xpp, String endTag) throws IOException, XmlPullParserException {
        int eventType;
        do {
            eventType = xpp.next();
            // The tag name is lower-cased before the compare, so any casing of HealthAdvisories
            // matches. The list is cleared first, so a second such element replaces the earlier
            // items instead of adding to them.
            if (eventType == XmlPullParser.START_TAG && "healthadvisories".equals(TextUtil.toLowerCase(XmlParserUtil.getTagName(xpp)))) {
                advisories.clear();
                advisories.addAll(XmlParserUtil.parseList(xpp, "HealthAdvisory", "HealthAdvisories", HealthAdvisory.class).getItems());
            }
        } while (XmlParserUtil.shouldContinueParsing(xpp, eventType, endTag));
    }
}
