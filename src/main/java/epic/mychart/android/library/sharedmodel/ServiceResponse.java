package epic.mychart.android.library.sharedmodel;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

import epic.mychart.android.library.utilities.XmlParserUtil;

/**
 * A web service answer kept as its XML, with what every such answer may carry: the organisations
 * the data came from (and whether loading one failed), and the result status.
 */
public class ServiceResponse {
    private final String responseXml;
    private List<OrganizationInfo> organizations;
    private List<OrganizationInfo> directory;
    private boolean showErrorBanner;
    private String result = "";

    public ServiceResponse(String responseXml) {
        this.responseXml = responseXml;
        read();
    }

    public String getResponseXml() {
        return responseXml;
    }

    /** The organisations whose data is in the answer. */
    public List<OrganizationInfo> getOrganizations() {
        return organizations;
    }

    /** The organisations listed in the answer's directory. */
    public List<OrganizationInfo> getDirectory() {
        return directory;
    }

    /** Whether some organisation's data could not be loaded. */
    public boolean shouldShowErrorBanner() {
        return showErrorBanner;
    }

    public String getResult() {
        return result;
    }

    private void read() {
        organizations = new ArrayList<>();
        directory = new ArrayList<>();
        try {
            XmlPullParser parser = XmlParserUtil.createParser(responseXml);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = XmlParserUtil.getTagName(parser);
                    if (name.equalsIgnoreCase("Organizations") || name.equalsIgnoreCase("orgInfo")) {
                        organizations.addAll(XmlParserUtil.parseList(parser, "OrganizationInfo", name, OrganizationInfo.class).getItems());
                    } else if (name.equalsIgnoreCase("Directory")) {
                        directory.addAll(XmlParserUtil.parseList(parser, "OrganizationInfo", name, OrganizationInfo.class).getItems());
                    } else if (name.equalsIgnoreCase("ShowErrorBanner") || name.equalsIgnoreCase("HasLoadingErrors")) {
                        showErrorBanner = Boolean.parseBoolean(parser.nextText().trim());
                    } else if (name.equalsIgnoreCase("Result") || name.equalsIgnoreCase("Status")) {
                        result = parser.nextText();
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // An unreadable answer carries no organisations; the caller reads the XML itself.
        }
    }
}
