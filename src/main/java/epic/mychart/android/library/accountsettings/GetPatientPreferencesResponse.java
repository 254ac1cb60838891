/*
 * Holds a patient's email, phone, password-updated text and preview-features choice, parsed from
 * server XML and passed on as a Parcel. readFromXml fills these four fields from matching child
 * elements and leaves any missing one null. The parcel constructor reads back four strings in the
 * order writeToParcel writes them. The preview flag is a nullable Boolean that reads as false when
 * unset.
 */
package epic.mychart.android.library.accountsettings;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetPatientPreferencesResponse implements IParcelable {
    public GetPatientPreferencesResponse() {}

    @Override
    public void readFromXml(XmlPullParser xpp, String endTag) throws IOException, XmlPullParserException {
        int eventType = xpp.next();

        while (XmlParserUtil.shouldContinueParsing(xpp, eventType, endTag)) {
            // Only start tags are examined, and names are lower-cased, so element names match
            // regardless of case; unrecognised elements are passed over by the next() call.
            if (eventType == XmlPullParser.START_TAG) {
                String parserName = TextUtil.toLowerCase(XmlParserUtil.getTagName(xpp));

                if (parserName.equals("emailaddress")) {
                    emailAddress = xpp.nextText();
                }
                else if (parserName.equals("phonenumber")) {
                    phoneNumber = xpp.nextText();
                }
                else if (parserName.equals("passwordlastupdated")) {
                    passwordLastUpdated = xpp.nextText();
                }
                else if (parserName.equals("isuseroptedintopreviewfeatures")) {
                    // Only text equal to "true", ignoring case, sets true; any other text,
                    // including empty, sets false rather than leaving the flag null.
                    optedIntoPreviewFeatures = "true".equalsIgnoreCase(xpp.nextText());
                }
            }

            eventType = xpp.next();
        }
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setOptedIntoPreviewFeatures(Boolean optedIntoPreview) {
        optedIntoPreviewFeatures = optedIntoPreview;
    }

    public boolean isOptedIntoPreviewFeatures() {
        // Null, meaning the flag was neither parsed nor set, counts as false.
        return Boolean.TRUE.equals(optedIntoPreviewFeatures);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Date getPasswordLastUpdated() {
        // Parsed from the stored text on every call; an empty or missing value gives null without
        // calling DateUtil.
        return TextUtil.isNullOrEmpty(passwordLastUpdated) ? null : DateUtil.parseDate(passwordLastUpdated);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(emailAddress);
        dest.writeString(phoneNumber);
        dest.writeString(passwordLastUpdated);
        // The flag is written as the string "true" or "false", so an unset null flag comes back as
        // false after a round trip.
        dest.writeString(String.valueOf(Boolean.TRUE.equals(optedIntoPreviewFeatures)));
    }

    /**
     * Reads in the order writeToParcel writes; changing one order without the other shifts every
     * field.
     */
    public GetPatientPreferencesResponse(Parcel in) {
        emailAddress = in.readString();
        phoneNumber = in.readString();
        passwordLastUpdated = in.readString();
        optedIntoPreviewFeatures = "true".equalsIgnoreCase(in.readString());
    }

    public static final Parcelable.Creator<GetPatientPreferencesResponse> CREATOR = new Parcelable.Creator<GetPatientPreferencesResponse>() {
        public GetPatientPreferencesResponse createFromParcel(Parcel source) {
            return new GetPatientPreferencesResponse(source);
        }

        public GetPatientPreferencesResponse[] newArray(int size) {
            return new GetPatientPreferencesResponse[size];
        }
    };

    public String emailAddress;
    public String phoneNumber;
    public String passwordLastUpdated;
    public Boolean optedIntoPreviewFeatures;
}
