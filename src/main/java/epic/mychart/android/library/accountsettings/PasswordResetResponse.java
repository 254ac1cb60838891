/*
 * Holds the result of a password change, filled either from the reply XML through readFromXml or
 * from a Parcel. readFromXml steps through events until endTag. It takes the text of success and
 * errormessage elements, matched by lower-cased name, and skips any other element. The parcel
 * holds an int flag followed by the message string, and the Parcel constructor reads them back in
 * that order.
 */
package epic.mychart.android.library.accountsettings;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The server's answer to setting or resetting the password: whether it was changed and, when not,
 * the server's reason.
 */
public class PasswordResetResponse implements IParcelable {
    private boolean success;
    private String errorMessage;

    public PasswordResetResponse() {}

    @Override
    public void readFromXml(XmlPullParser xpp, String endTag) throws IOException, XmlPullParserException {
        // The parser is advanced before the loop, so the event it was left on is not examined and
        // only later events are read.
        int eventType = xpp.next();

        while (XmlParserUtil.shouldContinueParsing(xpp, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                String parserName = TextUtil.toLowerCase(XmlParserUtil.getTagName(xpp));

                if (parserName.equals("success")) {
                    // Any text other than true (ignoring case and whitespace) leaves success
                    // false. A repeated tag overwrites the earlier value.
                    success = "true".equalsIgnoreCase(xpp.nextText().trim());
                } else if (parserName.equals("errormessage")) {
                    errorMessage = xpp.nextText().trim();
                }
            }

            eventType = xpp.next();
        }
    }

    public boolean isSuccess() {
        return success;
    }

    /** The server's reason for refusing the new password; null or empty when none was given. */
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as 1 or 0, and the Parcel constructor treats only 1 as true.
        dest.writeInt(success ? 1 : 0);
        dest.writeString(errorMessage);
    }

    public PasswordResetResponse(Parcel in) {
        success = in.readInt() == 1;
        errorMessage = in.readString();
    }

    public static final Parcelable.Creator<PasswordResetResponse> CREATOR = new Parcelable.Creator<PasswordResetResponse>() {
        @Override
        public PasswordResetResponse createFromParcel(Parcel source) {
            return new PasswordResetResponse(source);
        }

        @Override
        public PasswordResetResponse[] newArray(int size) {
            return new PasswordResetResponse[size];
        }
    };
}
