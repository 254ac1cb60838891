/*
 * Holds one test result's details as they arrive in XML and carries them between Android
 * components as a Parcel. parseXml fills the fields from the child elements of the result's
 * element, matching tag names without regard to letter case. When a list's wrapper element
 * appears, parseXml replaces that whole list. writeToParcel and the Parcel constructor copy the
 * same fields in one fixed order. The provider, component and scan lists are final and are only
 * filled in place, so anyone holding one of them sees the contents of later parses.
 */
package epic.mychart.android.library.testresults;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The details of one test result ("TestDetail"): the test, when it was resulted, the ordering
 * providers, the measured components, the narrative, impression and comments, and attached scans.
 */
public class TestResultDetail implements IParcelable {

    /**
     * The providers of the result (who ordered it), to address a question about it to.
     */
    public static class ProviderInfo {
        /**
         * Final and only changed in place, by parseXml and the Parcel constructor, so the list
         * returned by getProviders stays the live one.
         */
        private final ArrayList<Provider> providers = new ArrayList<>();

        public ArrayList<Provider> getProviders() {
            return providers;
        }
    }

    private String orderId;
    private String name;
    private Date date;
    private boolean dateOnly;
    private boolean suppressResult;
    private String noDetailsText;
    private boolean supportsWebDetails;
    private boolean remoteMessagingAllowed;
    private String narrative;
    private String impression;
    private String comments;
    /**
     * Starts as an empty OrganizationInfo rather than null. setOrganization, an organization
     * element or the Parcel constructor can replace it, and the section generator still checks it
     * for null.
     */
    private OrganizationInfo organization = new OrganizationInfo();
    private final ProviderInfo providerInfo = new ProviderInfo();
    /**
     * Like scans below, final and refilled in place. readTypedList and addAll append to these
     * lists instead of assigning new ones.
     */
    private final List<TestResultComponent> components = new ArrayList<>();
    private final List<TestScan> scans = new ArrayList<>();

    public TestResultDetail() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Moving, adding or dropping
     * a field on one side but not the other shifts every read after it.
     */
    public TestResultDetail(Parcel in) {
        orderId = in.readString();
        name = in.readString();
        long time = in.readLong();
        // -1 is the marker writeToParcel writes for a missing date, so a null date comes back as
        // null.
        date = time == -1 ? null : new Date(time);
        // The four flags travel as one array. Its length and index order must match the array
        // built in writeToParcel.
        boolean[] flags = new boolean[4];
        in.readBooleanArray(flags);
        dateOnly = flags[0];
        suppressResult = flags[1];
        supportsWebDetails = flags[2];
        remoteMessagingAllowed = flags[3];
        noDetailsText = in.readString();
        narrative = in.readString();
        impression = in.readString();
        comments = in.readString();
        // readParcelable needs OrganizationInfo's class loader because writeParcelable also
        // records the object's class.
        organization = in.readParcelable(OrganizationInfo.class.getClassLoader());
        in.readTypedList(providerInfo.providers, Provider.CREATOR);
        in.readTypedList(components, TestResultComponent.CREATOR);
        in.readTypedList(scans, TestScan.CREATOR);
    }

    public static final Parcelable.Creator<TestResultDetail> CREATOR = new Parcelable.Creator<TestResultDetail>() {
        @Override
        public TestResultDetail createFromParcel(Parcel in) {
            return new TestResultDetail(in);
        }

        @Override
        public TestResultDetail[] newArray(int size) {
            return new TestResultDetail[size];
        }
    };

    public String getOrderId() {
        return orderId;
    }

    public String getName() {
        return name;
    }

    /** The name the test is known by in messages about it. */
    public String getTestName() {
        return name;
    }

    public Date getDate() {
        return date;
    }

    public boolean isDateOnly() {
        return dateOnly;
    }

    /** The organisation asked that the result not be shown in the app. */
    public boolean shouldSuppressResult() {
        return suppressResult;
    }

    public String getNoDetailsText() {
        return noDetailsText;
    }

    /** The organisation's web page can show this result. */
    public boolean supportsWebDetails() {
        return supportsWebDetails;
    }

    /** A question about a result from another organisation may be sent to it. */
    public boolean isRemoteMessagingAllowed() {
        return remoteMessagingAllowed;
    }

    public String getNarrative() {
        return narrative;
    }

    public String getImpression() {
        return impression;
    }

    public String getComments() {
        return comments;
    }

    public OrganizationInfo getOrganization() {
        return organization;
    }

    public void setOrganization(OrganizationInfo organization) {
        this.organization = organization;
    }

    public ProviderInfo getProviderInfo() {
        return providerInfo;
    }

    public List<TestResultComponent> getComponents() {
        return components;
    }

    public List<TestScan> getScans() {
        return scans;
    }

    @Override
    public void parseXml(XmlPullParser xpp, String endTag) throws IOException, XmlPullParserException {
        // next() is called before the first event is examined, so the parser must stand on the
        // result's own start tag when this is called. Each turn of the loop consumes one event.
        int eventType;
        do {
            eventType = xpp.next();
            if (eventType == XmlPullParser.START_TAG) {
                // Tag names are lower-cased before matching, so "OrderId" and "orderid" reach the
                // same case. A tag with no matching case is passed over and the loop moves on to
                // the next event.
                switch (TextUtil.toLowerCase(XmlParserUtil.getTagName(xpp))) {
                    case "orderid":
                        orderId = xpp.nextText();
                        break;
                    case "name":
                        name = xpp.nextText();
                        break;
                    case "date":
                        date = DateUtil.parseDateString(xpp.nextText());
                        break;
                    case "isdateonly":
                        // Boolean.parseBoolean is true only for "true" in any letter case. Any
                        // other text, including an empty element, gives false.
                        dateOnly = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "suppressresult":
                        suppressResult = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "nodetailstext":
                        noDetailsText = xpp.nextText();
                        break;
                    case "supportswebdetails":
                        supportsWebDetails = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "remotemessagingallowed":
                        remoteMessagingAllowed = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "narrative":
                        narrative = xpp.nextText();
                        break;
                    case "impression":
                        impression = xpp.nextText();
                        break;
                    case "comments":
                        comments = xpp.nextText();
                        break;
                    case "organization":
                        // The organization's own parser is given this element's tag name as its
                        // end tag, so it reads up to the matching close tag. The field is replaced
                        // only after that parse returns.
                        OrganizationInfo info = new OrganizationInfo();
                        info.parseXml(xpp, XmlParserUtil.getTagName(xpp));
                        organization = info;
                        break;
                    case "providers":
                        // Clearing first makes a repeated wrapper element replace the list instead
                        // of appending to it. The same holds for components and scans below.
                        providerInfo.providers.clear();
                        providerInfo.providers.addAll(XmlParserUtil.parseList(xpp, "Provider", "Providers", Provider.class).getItems());
                        break;
                    case "components":
                        components.clear();
                        components.addAll(XmlParserUtil.parseList(xpp, "Component", "Components", TestResultComponent.class).getItems());
                        break;
                    case "scans":
                        scans.clear();
                        scans.addAll(XmlParserUtil.parseList(xpp, "Scan", "Scans", TestScan.class).getItems());
                        break;
                }
            }
        } while (XmlParserUtil.shouldContinueParsing(xpp, eventType, endTag));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(name);
        // A null date is written as -1, which the Parcel constructor turns back into null.
        dest.writeLong(date == null ? -1 : date.getTime());
        // Index order here is dateOnly, suppressResult, supportsWebDetails,
        // remoteMessagingAllowed. The Parcel constructor relies on that order.
        dest.writeBooleanArray(new boolean[]{dateOnly, suppressResult, supportsWebDetails, remoteMessagingAllowed});
        dest.writeString(noDetailsText);
        dest.writeString(narrative);
        dest.writeString(impression);
        dest.writeString(comments);
        dest.writeParcelable(organization, flags);
        dest.writeTypedList(providerInfo.providers);
        dest.writeTypedList(components);
        dest.writeTypedList(scans);
    }
}
