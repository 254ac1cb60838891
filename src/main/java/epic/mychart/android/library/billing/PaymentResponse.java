/*
 * Holds the result of a card payment, filled either from an XML answer by parse or from a Parcel
 * when passed between screens. parse maps status, confirmation-number and amount tags onto three
 * fields. writeToParcel and the Parcel constructor must keep the same field order and encodings.
 */
package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The outcome of a card payment: whether the processor approved or declined it (Undefined when the
 * processor could not be reached or answered something else), the confirmation number and the amount
 * charged.
 */
public class PaymentResponse implements IParcelable {

    public enum ResultStatus {
        Approved,
        Declined,
        Undefined;

        /** The status the server's text names; anything else is Undefined. */
        public static ResultStatus fromString(String value) {
            if (value != null) {
                // Trimming and lowercasing with Locale.US makes the match independent of case,
                // whitespace and device locale. For example, " Success " gives Approved, "2" gives
                // Declined, and null or "pending" gives Undefined.
                switch (value.trim().toLowerCase(Locale.US)) {
                    case "approved":
                    case "success":
                    case "1":
                        return Approved;
                    case "declined":
                    case "2":
                        return Declined;
                    default:
                        break;
                }
            }
            return Undefined;
        }
    }

    /**
     * Stays Undefined unless a status tag is parsed.
     */
    private ResultStatus resultStatus = ResultStatus.Undefined;
    private String confirmationNumber;
    private BigDecimal amount;

    public PaymentResponse() {
    }

    private PaymentResponse(Parcel in) {
        // The status travels as its ordinal, so reordering or inserting enum constants changes how
        // parcels are read back.
        resultStatus = ResultStatus.values()[in.readInt()];
        confirmationNumber = in.readString();
        String value = in.readString();
        // The amount travels as a string, so its exact scale survives: "10.50" stays 10.50. A
        // written null reads back as null.
        amount = value == null ? null : new BigDecimal(value);
    }

    public ResultStatus getResultStatus() { return resultStatus; }

    public String getConfirmationNumber() { return confirmationNumber; }

    /** The amount charged, or null when the answer did not say. */
    public BigDecimal getAmount() { return amount; }

    @Override
    public void parse(XmlPullParser parser, String itemName) throws IOException, XmlPullParserException {
        int eventType = parser.next();
        while (XmlParserUtil.isInsideElement(parser, eventType, itemName)) {
            if (eventType == XmlPullParser.START_TAG) {
                // Tag names are matched case-insensitively. Both "ResultStatus" and "Status" set
                // the status, and the one that comes later in the document wins.
                switch (XmlParserUtil.getTagName(parser).toLowerCase(Locale.US)) {
                    case "resultstatus":
                    case "status":
                        // nextText reads the element's text and moves the parser to its end tag,
                        // so the loop resumes after the element.
                        resultStatus = ResultStatus.fromString(parser.nextText());
                        break;
                    case "confirmationnumber":
                        confirmationNumber = parser.nextText();
                        break;
                    case "amount":
                        try {
                            // An unparseable amount leaves whatever was set before, which is null
                            // unless an earlier amount tag parsed.
                            amount = new BigDecimal(parser.nextText());
                        } catch (NumberFormatException nfe) {
                            // unparseable amounts are ignored
                        }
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
        // The write order here is status, confirmation number, amount, and it must match the
        // Parcel constructor.
        dest.writeInt(resultStatus.ordinal());
        dest.writeString(confirmationNumber);
        dest.writeString(amount == null ? null : amount.toString());
    }

    public static final Parcelable.Creator<PaymentResponse> CREATOR = new Parcelable.Creator<PaymentResponse>() {
        public PaymentResponse createFromParcel(Parcel source) { return new PaymentResponse(source); }
        public PaymentResponse[] newArray(int size) { return new PaymentResponse[size]; }
    };
}
