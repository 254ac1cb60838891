/*
 * Holds the answer to a login-token request and carries it between Android components as a
 * Parcelable. parse fills the fields from an XML element and accepts two tag spellings for most of
 * them. The Parcel constructor and writeToParcel must read and write the same fields in the same
 * order. getUrl and getMyChartUrl return the same value, and printing stays allowed unless the
 * answer says otherwise.
 */
package epic.mychart.android.library.webapp;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The server's answer (GetMyChartLoginTokenResponse) to a login-token request for a web page: the
 * URL that signs the web view in, the hosts it may open, a single sign-on POST body when the URL
 * must be posted to, whether the page may be printed, and the organization it belongs to when
 * that is a linked one.
 */
public class GetLoginTokenResponse implements IParcelable, WebAppLoginHelper.WebAppUrlInfo {

    /**
     * Android rebuilds instances through this public static CREATOR, which hands each Parcel to
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<GetLoginTokenResponse> CREATOR = new Parcelable.Creator<GetLoginTokenResponse>() {
        @Override
        public GetLoginTokenResponse createFromParcel(Parcel in) {
            return new GetLoginTokenResponse(in);
        }

        @Override
        public GetLoginTokenResponse[] newArray(int size) {
            return new GetLoginTokenResponse[size];
        }
    };

    private String url;
    /**
     * Both parse and readStringList fill this list in place instead of replacing it, so
     * getAllowedHosts never returns null.
     */
    private final ArrayList<String> allowedHosts = new ArrayList<>();
    private boolean ssoPost;
    private String uriEncodedSsoPostData;
    /**
     * This defaults to true, so an answer without either printing tag leaves printing on.
     */
    private boolean printingAllowed = true;
    private OrganizationInfo organizationInfo;

    public GetLoginTokenResponse() {
    }

    /** Reads exactly what writeToParcel writes, in the same order. */
    public GetLoginTokenResponse(Parcel in) {
        url = in.readString();
        in.readStringList(allowedHosts);
        // Booleans travel as the ints 1 and 0 written by writeToParcel, and any other int reads
        // back as false.
        ssoPost = in.readInt() == 1;
        uriEncodedSsoPostData = in.readString();
        printingAllowed = in.readInt() == 1;
        // The class loader of OrganizationInfo lets the nested Parcelable be found, and a null
        // written by writeToParcel reads back as null.
        organizationInfo = in.readParcelable(OrganizationInfo.class.getClassLoader());
    }

    @Override
    public void parse(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        // The first next() steps past the opening tag, and the loop then runs until
        // isWithinElement sees endTag close.
        int eventType = parser.next();
        while (XmlParserUtil.isWithinElement(parser, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                // Tag names are lowercased first, so "RedirectURL" matches "redirecturl"; tags not
                // listed here are ignored.
                switch (StringUtils.usLowerCase(XmlParserUtil.getTagName(parser))) {
                    case "url":
                    // Both spellings write the same field, so if both appear the later one wins.
                    case "redirecturl":
                        url = parser.nextText();
                        break;
                    case "allowedhosts":
                        // The list tag's own name is passed as its end tag, so the helper reads
                        // entries until that element closes.
                        XmlParserUtil.parseStringList(parser, eventType, allowedHosts, XmlParserUtil.getTagName(parser));
                        break;
                    case "ssopost":
                    case "isssopost":
                        // The text is trimmed because parseBoolean only returns true for "true" in
                        // any letter case, so " true" untrimmed would read false.
                        ssoPost = Boolean.parseBoolean(parser.nextText().trim());
                        break;
                    case "uriencodedssopostdata":
                        uriEncodedSsoPostData = parser.nextText();
                        break;
                    case "printingallowed":
                    case "supportsmobileprinting":
                        printingAllowed = Boolean.parseBoolean(parser.nextText().trim());
                        break;
                    case "organizationinfo":
                    case "orginfo":
                        OrganizationInfo info = new OrganizationInfo();
                        // The nested object parses until its own tag closes, and the field is only
                        // assigned once that parse returns.
                        info.parse(parser, XmlParserUtil.getTagName(parser));
                        organizationInfo = info;
                        break;
                }
            }
            // nextText leaves the parser on the field's end tag, so this next() moves on to the
            // following sibling.
            eventType = parser.next();
        }
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String getMyChartUrl() {
        return url;
    }

    @Override
    public List<String> getAllowedHosts() {
        return allowedHosts;
    }

    @Override
    public boolean isSsoPost() {
        return ssoPost;
    }

    @Override
    public String getUriEncodedSsoPostData() {
        // A missing post body comes back as an empty string rather than null.
        return uriEncodedSsoPostData == null ? "" : uriEncodedSsoPostData;
    }

    /** Whether the page may be printed; a linked organization can forbid it. */
    public boolean isPrintingAllowed() {
        return printingAllowed;
    }

    /** The linked organization the page belongs to; null for the user's own. */
    public OrganizationInfo getOrganizationInfo() {
        return organizationInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written in the order the Parcel constructor reads them, so changing one
        // side means changing the other.
        dest.writeString(url);
        dest.writeStringList(allowedHosts);
        dest.writeInt(ssoPost ? 1 : 0);
        dest.writeString(uriEncodedSsoPostData);
        dest.writeInt(printingAllowed ? 1 : 0);
        dest.writeParcelable(organizationInfo, flags);
    }
}
