/*
 * Holds the copay amount, whether to ask the patient to pay, and a payment status. readFromXml
 * fills these from the child elements of the copay element. The Parcel constructor restores them
 * from what writeToParcel wrote, so both must keep the order amount, flag, status.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The copay due for an appointment and whether the patient is asked to pay it.
 */
public class Copay implements IParcelable {
    /**
     * Kept as the server's text, not parsed into a number.
     */
    private String amount;
    private boolean askPatient;
    private String paymentStatus;

    public Copay() {
    }

    protected Copay(Parcel in) {
        amount = in.readString();
        // The flag travels as an int, 1 for true and 0 for false, because writeToParcel stores it
        // that way.
        askPatient = in.readInt() != 0;
        paymentStatus = in.readString();
    }

    public String getAmount() {
        return amount;
    }

    public boolean shouldAskPatient() {
        return askPatient;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    @Override
    public void readFromXml(XmlPullParser parser, String endTag) throws IOException, XmlPullParserException {
        int type = parser.next();
        while (XmlParserUtil.isInsideElement(parser, type, endTag)) {
            if (type == XmlPullParser.START_TAG) {
                // Element names are lower-cased with the root locale before matching, so
                // AskPatient and askpatient both land here; other children fall through the switch
                // untouched.
                switch (XmlParserUtil.getElementName(parser).toLowerCase(Locale.ROOT)) {
                    case "amount":
                        amount = parser.nextText();
                        break;
                    case "askpatient":
                        // Only the text true, in any case, gives true; anything else, including 1
                        // or an empty element, gives false.
                        askPatient = Boolean.valueOf(parser.nextText());
                        break;
                    case "paymentstatus":
                        paymentStatus = parser.nextText();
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
        dest.writeString(amount);
        dest.writeInt(askPatient ? 1 : 0);
        dest.writeString(paymentStatus);
    }

    public static final Parcelable.Creator<Copay> CREATOR = new Parcelable.Creator<Copay>() {
        @Override
        public Copay createFromParcel(Parcel in) {
            return new Copay(in);
        }

        @Override
        public Copay[] newArray(int size) {
            return new Copay[size];
        }
    };
}
