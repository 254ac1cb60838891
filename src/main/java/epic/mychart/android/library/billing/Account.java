/*
 * Holds one billing account's ID, patient name and service area, filled either from an XML element
 * by parse or from a Parcel written by writeToParcel.
 */
package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Account represents an account in MyChart
 */
public class Account implements IParcelable {

    public String accountId;
    public String patientName;
    public String serviceAreaId;
    public String serviceAreaName;

    public void setAccountId(String id){ accountId = id; }

    public void setPatientName(String name) { patientName = name; }

    public void setServiceAreaId(String id){ serviceAreaId = id; }

    public void setServiceAreaName(String name){ serviceAreaName = name; }

    /**
     * Used to help with parsing the XML response from the server.
     */
    @Override
    public void parse(XmlPullParser parser, String itemName) throws IOException, XmlPullParserException {
        // Reads events until the parser leaves the element named itemName; tag names are
        // lower-cased with Locale.US, so "PatientName" and "PATIENTNAME" both match, and unknown
        // tags are skipped.
        int eventType;
        String tag = "";
        eventType = parser.next();

        while (XmlParserUtil.isInsideElement(parser, eventType, itemName)) {
            switch (eventType) {
                case XmlPullParser.START_TAG:

                    tag = XmlParserUtil.getTagName(parser).toLowerCase(Locale.US);

                    switch(tag){
                        case "id":
                            // nextText moves the parser to the matching end tag, so the loop's
                            // next call continues after this child element.
                            setAccountId(parser.nextText());
                            break;
                        case "patientname":
                            setPatientName(parser.nextText());
                            break;
                        case "serviceareaname":
                            setServiceAreaName(parser.nextText());
                            break;
                        case "serviceareaid":
                            setServiceAreaId(parser.nextText());
                            break;
                    }
            }
            eventType = parser.next();
        }
    }

    public Account(){
    }

    /**
     * Reads the four strings in the exact order writeToParcel writes them; changing either order
     * mixes up the fields.
     */
    public Account(Parcel in){
        this.accountId = in.readString();
        this.patientName = in.readString();
        this.serviceAreaId = in.readString();
        this.serviceAreaName = in.readString();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Returns only the account ID, which is null when no Id element or parcel value was set.
        return accountId;
    }

    //region Parcelable
    /* (non-Javadoc)
 * @see android.os.Parcelable#describeContents()
 */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild accounts from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<Account> CREATOR = new Parcelable.Creator<Account>() {
        public Account createFromParcel(Parcel source) {
            return new Account(source);
        }
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };

    /* (non-Javadoc)
         * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
         */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is accountId, patientName, serviceAreaId, serviceAreaName, matching the
        // Parcel constructor.
        dest.writeString(accountId);
        dest.writeString(patientName);
        dest.writeString(serviceAreaId);
        dest.writeString(serviceAreaName);
    }
    //endregion Parcelable

}
