package epic.mychart.android.library.accountsettings;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <p/>
 * AddDeviceResponse
 * <p/>
 * The response information from an add device request to the server.
 */
public class AddDeviceResponse implements IParcelable {
    public Status status;
    public String  authenticationToken;


    /**
     * Reads an constructs this object from its matching XML definition in the specified parser.
     *
     * @param xpp The XML parser in the start state.
     * @param endTag The name of the end tag. Parsing will terminate once this tag has been reached.
     * @throws IOException Thrown if there is an error accessing the XML.
     * @throws XmlPullParserException Thrown if there is an issue in the XML structure.
     */
    @Override
    public void readFromXml(XmlPullParser xpp, String endTag) throws IOException, XmlPullParserException {
        // Step past the opening tag first; the loop then runs until the end tag named by endTag is
        // reached.
        int eventType = xpp.next();

        while (XmlParserUtil.shouldContinueParsing(xpp, eventType, endTag)) {
            // Lower-casing with Locale.US keeps tag matching independent of the device locale, so
            // a Turkish locale cannot change how "i" is lower-cased.
            String parserName = XmlParserUtil.getTagName(xpp).toLowerCase(Locale.US);

            if (parserName.equals("authenticationtoken")) {
                // We're reading in an authentication token.
                String authToken = xpp.nextText();

                // A present but empty tag is stored as an empty string, never as null.
                if (TextUtil.isNullOrEmpty(authToken)) {
                    authToken = "";
                }

                setAuthenticationToken(authToken);
            } else if (parserName.equals("status")) {
                // We're reading in the status.
                Status status = Status.toStatus(Integer.parseInt(xpp.nextText()));

                // A code that Status does not list becomes UNKNOWN. Non-numeric text makes
                // Integer.parseInt throw NumberFormatException.
                setStatus(status);
            }

            eventType = xpp.next();
        }
    }

    /**
     * @return The authentication token associated with the added device.
     */
    public String getAuthenticationToken() {
        return authenticationToken;
    }

    /**
     * Sets the status for the add device call.
     */
    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Sets the associated authentication token
     */
    public void setAuthenticationToken(final String authenticationToken) {
        this.authenticationToken = authenticationToken;
    }

    /**
     * Each constant holds the numeric code the server sends. Codes in the gaps, such as 10 or 17,
     * resolve to UNKNOWN through toStatus.
     */
    public enum Status {
        UNKNOWN(0),
        AUTHENTICATION_SUCCEEDED(1),
        AUTHENTICATION_FAILED(2),
        PASSWORD_EXPIRED(3),
        ACCOUNT_DEACTIVATED(4),
        ACCOUNT_DOES_NOT_EXIST(5),
        ACCOUNT_EXPIRED(6),
        UNAUTHORIZED_WEBSITE(7),
        NON_HOME_ACCESS(8),
        RE_HOME_OR_MERGE_IN_PROGRESS(9),
        POINTER_MISMATCH(14),
        proxy_ONLY(15),
        MAX_ATTEMPTS_EXCEEDED(16),
        APP_VERSION_TOO_LOW(60),
        ADD_DEVICE_SUCCEEDED(300),
        ADD_DEVICE_FAILED(301),
        INVALID_INPUT(302),
        USER_MISMATCH(303);

        private final int status;

        Status(int status) { this.status = status; }

        /**
         * This is a linear scan over values(). A code with no matching constant returns UNKNOWN
         * instead of throwing.
         */
        public static Status toStatus(int status) {
            for (Status t : values()) {
                if (t.getStatus() == status) {
                    return t;
                }
            }
            return UNKNOWN;
        }

        public int getStatus() { return status; }
    }

    public AddDeviceResponse () {}

    @Override
    public int describeContents () {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        // The token is written before the status code, and the Parcel constructor must read them
        // back in this same order.
        dest.writeString(this.authenticationToken);
        dest.writeInt(this.status.getStatus());
    }

    public AddDeviceResponse (Parcel in) {
        this.authenticationToken = in.readString();
        this.status = Status.toStatus(in.readInt());
    }

    public Status getStatus () {
        return this.status;
    }

    public static final Parcelable.Creator<AddDeviceResponse> CREATOR = new Parcelable.Creator<AddDeviceResponse>() {
        @Override
        public AddDeviceResponse createFromParcel (Parcel source) {
            return new AddDeviceResponse(source);
        }

        @Override
        public AddDeviceResponse[] newArray (int size) {
            return new AddDeviceResponse[size];
        }
    };
}
