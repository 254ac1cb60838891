/*
 * Holds one device entry as six strings, filled from an XML element by parseXml or from a Parcel.
 * Two display helpers are built on these strings: isAndroidDevice matches the type against
 * "Android" without regard to case, and getSubtitle joins the trimmed manufacturer and model. The
 * Parcel constructor must read the six strings in the order writeToParcel writes them: id,
 * deviceId, name, manufacturer, model, type.
 */
package epic.mychart.android.library.healthlinks;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A device linked to the external account (this phone or another one), as the portal lists it.
 */
public class LinkedDevice implements IParcelable {
    private String id;
    private String deviceId;
    private String name;
    private String manufacturer;
    private String model;
    private String type;

    public LinkedDevice() {
    }

    /**
     * Parcel.readString gives back null for a string written as null, so fields never set in the
     * XML stay null after a round trip.
     */
    public LinkedDevice(Parcel in) {
        id = in.readString();
        deviceId = in.readString();
        name = in.readString();
        manufacturer = in.readString();
        model = in.readString();
        type = in.readString();
    }

    public static final Parcelable.Creator<LinkedDevice> CREATOR = new Parcelable.Creator<LinkedDevice>() {
        @Override
        public LinkedDevice createFromParcel(Parcel in) {
            return new LinkedDevice(in);
        }

        @Override
        public LinkedDevice[] newArray(int size) {
            return new LinkedDevice[size];
        }
    };

    /** The link's ID at the portal. */
    public String getId() {
        return id;
    }

    /** The ID the device gave itself (DeviceStorage's device ID on this app). */
    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getType() {
        return type;
    }

    public boolean isAndroidDevice() {
        // The literal is the receiver, so a null type gives false instead of throwing; "ANDROID"
        // gives true.
        return "Android".equalsIgnoreCase(type);
    }

    /** The manufacturer and model, e.g. "Acme Phone 5"; empty when neither is known. */
    public String getSubtitle() {
        // Trace: manufacturer " Acme " and model null give "Acme". A blank manufacturer with model
        // "X1" gives "X1" and no leading space, because the space is added only after something is
        // already in the builder.
        StringBuilder subtitle = new StringBuilder();
        if (!StringUtils.isNullOrWhiteSpace(manufacturer)) {
            subtitle.append(manufacturer.trim());
        }
        if (!StringUtils.isNullOrWhiteSpace(model)) {
            if (subtitle.length() > 0) {
                subtitle.append(' ');
            }
            subtitle.append(model.trim());
        }
        return subtitle.toString();
    }

    @Override
    public void parseXml(@NonNull XmlPullParser xpp, @NonNull String endTag) throws IOException, XmlPullParserException {
        int eventType;
        do {
            // The parser advances before each check, so the element's own start tag is skipped and
            // only its children are matched.
            eventType = xpp.next();
            if (eventType == XmlPullParser.START_TAG) {
                // Matching runs on the lower-cased tag name. A tag that appears twice keeps the
                // last text read, and tags with no case are passed over.
                switch (TextUtil.toLowerCase(XmlParserUtil.getTagName(xpp))) {
                    case "id":
                        id = xpp.nextText();
                        break;
                    case "deviceid":
                        deviceId = xpp.nextText();
                        break;
                    case "name":
                        name = xpp.nextText();
                        break;
                    case "manufacturer":
                        manufacturer = xpp.nextText();
                        break;
                    case "model":
                        model = xpp.nextText();
                        break;
                    case "type":
                        type = xpp.nextText();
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
        // This order must stay the same as the reads in the Parcel constructor.
        dest.writeString(id);
        dest.writeString(deviceId);
        dest.writeString(name);
        dest.writeString(manufacturer);
        dest.writeString(model);
        dest.writeString(type);
    }
}
