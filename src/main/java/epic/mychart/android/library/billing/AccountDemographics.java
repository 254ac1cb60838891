/*
 * Holds name, address line, phone number and a list of entries for a billing account, moved only
 * through a Parcel; parse leaves every field untouched.
 */
package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Demographic information for a billing account.
 */

public class AccountDemographics implements IParcelable {
    public String name;
    /**
     * Raw list; the Parcel constructor fills it with readStringList, so it is read back as
     * strings.
     */
    public List entries;
    public String addressLine;
    public String phoneNumber;

    public void setAddressLine(String address){ addressLine = address;}
    public void setName(String n){ name = n;}
    public void setPhoneNumber(String number){ phoneNumber = number; }

    /**
     * Default constructor.
     */
    public AccountDemographics() {
    }

    /**
     * Does nothing, so a demographics object built through parse keeps its default null fields.
     */
    @Override
    public void parse(XmlPullParser parser, String key){
        // Demographics are not read from XML.
    }

    /**
     * Reads name, address line and phone number, then the entries, in the same order writeToParcel
     * writes them.
     */
    public AccountDemographics(Parcel in){
        this.setName(in.readString());
        this.setAddressLine(in.readString());
        this.setPhoneNumber(in.readString());
        entries = new ArrayList();
        in.readStringList(entries);
    }

    //region Parcelable
    /* (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AccountDemographics> CREATOR = new Parcelable.Creator<AccountDemographics>() {
        public AccountDemographics createFromParcel(Parcel source) {
            return new AccountDemographics(source);
        }

        public AccountDemographics[] newArray(int size) {
            return new AccountDemographics[size];
        }
    };

    /* (non-Javadoc)
         * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Write order must stay name, addressLine, phoneNumber, entries to match the Parcel
        // constructor.
        parcel.writeString(name);
        parcel.writeString(addressLine);
        parcel.writeString(phoneNumber);
        parcel.writeList(entries);
    }
    //endregion Parcelable

}
