/*
 * Holds four link flags for an external account, filled either from an XML element by parseXml or
 * from a Parcel. The same object is written back to a Parcel as one boolean array. The Parcel
 * constructor and writeToParcel share the flag order linked, connected, syncEnabled, enabled, and
 * a change to one must be made in the other.
 */
package epic.mychart.android.library.healthlinks;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The link state of an external account: whether the account is linked, connected on this device,
 * syncing, and enabled by the organisation.
 */
public class LinkInformation implements IParcelable {
    private boolean linked;
    private boolean connected;
    private boolean syncEnabled;
    /**
     * Starts as true while the other three flags start as false, so XML with no IsEnabled element
     * leaves the account enabled.
     */
    private boolean enabled = true;

    public LinkInformation() {
    }

    public LinkInformation(Parcel in) {
        // Length 4 and the index order must match the array that writeToParcel writes;
        // Parcel.readBooleanArray throws when the length in the parcel differs from this array's
        // length.
        boolean[] flags = new boolean[4];
        in.readBooleanArray(flags);
        linked = flags[0];
        connected = flags[1];
        syncEnabled = flags[2];
        enabled = flags[3];
    }

    /**
     * Android uses this to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<LinkInformation> CREATOR = new Parcelable.Creator<LinkInformation>() {
        @Override
        public LinkInformation createFromParcel(Parcel in) {
            return new LinkInformation(in);
        }

        @Override
        public LinkInformation[] newArray(int size) {
            return new LinkInformation[size];
        }
    };

    public boolean isLinked() {
        return linked;
    }

    public void setLinked(boolean linked) {
        this.linked = linked;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isSyncEnabled() {
        return syncEnabled;
    }

    public void setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void parseXml(@NonNull XmlPullParser xpp, @NonNull String endTag) throws IOException, XmlPullParserException {
        int eventType;
        // The loop calls next() before it looks at an event, so the event the parser is on when
        // called is never examined.
        do {
            eventType = xpp.next();
            if (eventType == XmlPullParser.START_TAG) {
                // Tag names are lower-cased before the match, so "IsLinked" and "islinked" both
                // set the flag. Unknown tags match no case and are passed over as the loop moves
                // on. A repeated tag overwrites the earlier value.
                switch (TextUtil.toLowerCase(XmlParserUtil.getTagName(xpp))) {
                    case "islinked":
                        // Boolean.parseBoolean gives true only for "true" in any case; "1", "yes"
                        // or empty text give false.
                        linked = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "isconnected":
                        connected = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "issyncenabled":
                        syncEnabled = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "isenabled":
                        enabled = Boolean.parseBoolean(xpp.nextText());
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
        // This order is what the Parcel constructor reads back by index.
        dest.writeBooleanArray(new boolean[]{linked, connected, syncEnabled, enabled});
    }
}
