/*
 * Holds paging state for one organisation: readFromXml fills it from a tracker element, the
 * two-argument constructor sets it directly, and the Parcel constructor restores what
 * writeToParcel wrote.
 */
package epic.mychart.android.library.sharedmodel;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Where loading a paged list stopped for one organization: the next item to ask for, and whether
 * more remain.
 */
public class IncrementalLoadingTracker implements IParcelable {
    /**
     * Starts as an empty OrganizationInfo so a default-built tracker has a non-null organisation;
     * the two-argument constructor can still store null.
     */
    private OrganizationInfo organization = new OrganizationInfo();
    private String nextItemId;
    /**
     * False unless readFromXml reads a loadMore of "true"; the two-argument constructor leaves it
     * false.
     */
    private boolean loadMore;

    public IncrementalLoadingTracker() {
    }

    public IncrementalLoadingTracker(OrganizationInfo organization, String nextItemId) {
        this.organization = organization;
        this.nextItemId = nextItemId;
    }

    /**
     * Reads in the order writeToParcel writes: organisation, next item ID, then the flag as an int
     * where any non-zero value is true.
     */
    protected IncrementalLoadingTracker(Parcel in) {
        organization = in.readParcelable(OrganizationInfo.class.getClassLoader());
        nextItemId = in.readString();
        loadMore = in.readInt() != 0;
    }

    public OrganizationInfo getOrganization() {
        return organization;
    }

    public String getNextItemId() {
        return nextItemId;
    }

    public boolean shouldLoadMore() {
        return loadMore;
    }

    @Override
    public void readFromXml(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        int type = parser.next();
        while (XmlParserUtil.isInsideElement(parser, type, endTag)) {
            if (type == XmlPullParser.START_TAG) {
                String tag = XmlParserUtil.getElementName(parser);
                // Tag names are lowercased with Locale.ROOT, so LoadMore and loadmore both match;
                // text other than "true" in any case makes loadMore false.
                switch (tag.toLowerCase(Locale.ROOT)) {
                    case "organization":
                        // A fresh OrganizationInfo reads each organization element, so a second
                        // such element replaces the first rather than merging into it.
                        organization = new OrganizationInfo();
                        organization.readFromXml(parser, tag);
                        break;
                    case "nextitemid":
                        nextItemId = parser.nextText();
                        break;
                    case "loadmore":
                        loadMore = Boolean.parseBoolean(parser.nextText());
                        break;
                }
            }
            type = parser.next();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(organization, flags);
        dest.writeString(nextItemId);
        dest.writeInt(loadMore ? 1 : 0);
    }

    public static final Parcelable.Creator<IncrementalLoadingTracker> CREATOR = new Parcelable.Creator<IncrementalLoadingTracker>() {
        @Override
        public IncrementalLoadingTracker createFromParcel(Parcel in) {
            return new IncrementalLoadingTracker(in);
        }

        @Override
        public IncrementalLoadingTracker[] newArray(int size) {
            return new IncrementalLoadingTracker[size];
        }
    };
}
