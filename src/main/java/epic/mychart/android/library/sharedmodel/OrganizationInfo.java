/*
 * Describes one organisation, built empty, from the external flag alone, from ID, name and flag,
 * or copied from any IOrganizationInfo. parse fills it from XML, accepting two tag names for most
 * fields, and the Parcel constructor restores what writeToParcel wrote. Equality and hashing use
 * only the ID and the external flag, so the same ID as an own and as an external organisation
 * counts as two.
 */
package epic.mychart.android.library.sharedmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.model.IOrganizationInfo;
import com.google.gson.annotations.SerializedName;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.Locale;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlParserUtil;

/**
 * The organisation a piece of data comes from: the user's own organisation or an external one
 * linked through Happy Together.
 */
public class OrganizationInfo implements IParcelable, IOrganizationInfo, IImageDataSource {

    /**
     * ID, name and logo start as empty strings, so an instance built without them returns ""
     * rather than null.
     */
    @SerializedName("OrganizationID")
    private String organizationID = "";
    @SerializedName("OrganizationName")
    private String organizationName = "";
    @SerializedName("IsExternal")
    private boolean external;
    @SerializedName("ImageURL")
    private String imageURL = "";
    @SerializedName("LinkStatus")
    private int linkStatus;

    public OrganizationInfo() {
    }

    /** An organisation known only by whether it is external (no ID or name yet). */
    public OrganizationInfo(boolean external) {
        this.external = external;
    }

    public OrganizationInfo(String organizationID, String organizationName, boolean external) {
        this.organizationID = organizationID;
        this.organizationName = organizationName;
        this.external = external;
    }

    /**
     * Copies the interface's values, taking the logo from getLogoUrl and the link status from
     * getOrganizationLinkType; other must not be null, as its getters are called directly.
     */
    public OrganizationInfo(IOrganizationInfo other) {
        this(other.getOrganizationID(), other.getOrganizationName(), other.isExternal());
        this.imageURL = other.getLogoUrl();
        this.linkStatus = other.getOrganizationLinkType();
    }

    /**
     * Reads in writeToParcel's order: ID, name, external flag as a byte where any non-zero value
     * is true, logo, then link status.
     */
    protected OrganizationInfo(Parcel in) {
        organizationID = in.readString();
        organizationName = in.readString();
        external = in.readByte() != 0;
        imageURL = in.readString();
        linkStatus = in.readInt();
    }

    public static final Parcelable.Creator<OrganizationInfo> CREATOR = new Parcelable.Creator<OrganizationInfo>() {
        @Override
        public OrganizationInfo createFromParcel(Parcel in) {
            return new OrganizationInfo(in);
        }

        @Override
        public OrganizationInfo[] newArray(int size) {
            return new OrganizationInfo[size];
        }
    };

    @Override
    public String getOrganizationID() {
        return organizationID;
    }

    public void setOrganizationID(String organizationID) {
        this.organizationID = organizationID;
    }

    public void setOrganizationId(String organizationId) {
        setOrganizationID(organizationId);
    }

    @Override
    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    @Override
    public boolean isExternal() {
        return external;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }

    public String getImageURL() {
        return imageURL;
    }

    /**
     * getLogoUrl and getImageURL return the same field, as do getOrganizationLinkType and
     * getLinkStatus.
     */
    @Override
    public String getLogoUrl() {
        return imageURL;
    }

    @Override
    public int getOrganizationLinkType() {
        return linkStatus;
    }

    /** How an external organisation is linked (a PEOrganizationInfo.OrganizationLinkType value). */
    public int getLinkStatus() {
        return linkStatus;
    }

    @Override
    public void parse(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        // Reads events until isInsideElement reports the end of endTag; tags are lowercased with
        // Locale.US, so OrgID and organizationId both set the ID, and where both appear the later
        // one wins.
        int eventType = parser.next();
        while (XmlParserUtil.isInsideElement(parser, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                switch (XmlParserUtil.getTagName(parser).toLowerCase(Locale.US)) {
                    case "organizationid":
                    case "orgid":
                        organizationID = parser.nextText();
                        break;
                    case "organizationname":
                    case "name":
                        organizationName = parser.nextText();
                        break;
                    case "isexternal":
                        // The text is trimmed before Boolean.parseBoolean, so " true " counts as
                        // external while "1" or "yes" does not.
                        external = Boolean.parseBoolean(parser.nextText().trim());
                        break;
                    case "imageurl":
                    case "logourl":
                        imageURL = parser.nextText();
                        break;
                    case "linkstatus":
                    case "organizationlinktype":
                        String link = parser.nextText().trim();
                        // Only an optionally signed run of digits is parsed: "2" gives 2, "-1"
                        // gives -1, and empty or non-numeric text such as "n/a" gives 0.
                        linkStatus = link.matches("-?\\d+") ? Integer.parseInt(link) : 0;
                        break;
                    default:
                        break;
                }
            }
            eventType = parser.next();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor's reads one for one.
        dest.writeString(organizationID);
        dest.writeString(organizationName);
        dest.writeByte((byte) (external ? 1 : 0));
        dest.writeString(imageURL);
        dest.writeInt(linkStatus);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof OrganizationInfo)) {
            return false;
        }
        OrganizationInfo that = (OrganizationInfo) other;
        // Name, logo and link status are ignored: two instances with ID "A" and the same external
        // flag are equal even if their names differ.
        return external == that.external && organizationID != null && organizationID.equals(that.organizationID);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields equals compares, so equal instances share a hash code; a
        // null ID contributes 0.
        return (organizationID == null ? 0 : organizationID.hashCode()) * 31 + (external ? 1 : 0);
    }
}
