/*
 * Pairs a medication id with the price of refilling it, filled from an XML "order" element or from
 * a Parcel. The price is parsed with MedRefillPaymentInfoResponse.parseAmount, so missing or
 * unreadable text leaves it null. In the parcel the price travels as a plain decimal string, with
 * null for no price.
 */
package epic.mychart.android.library.medications;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.math.BigDecimal;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The price of refilling one medication order at the chosen pharmacy.
 */
public class MedRefillOrder implements IParcelable {
    /**
     * Filled from either an "orderid" or a "medicationid" child; whichever comes last wins.
     */
    private String medicationId;
    private BigDecimal price;

    public MedRefillOrder() {
    }

    public MedRefillOrder(Parcel in) {
        medicationId = in.readString();
        // The price arrives as text, and a null string gives a null price, mirroring
        // writeToParcel.
        String value = in.readString();
        price = value == null ? null : new BigDecimal(value);
    }

    public static final Parcelable.Creator<MedRefillOrder> CREATOR = new Parcelable.Creator<MedRefillOrder>() {
        @Override
        public MedRefillOrder createFromParcel(Parcel in) {
            return new MedRefillOrder(in);
        }

        @Override
        public MedRefillOrder[] newArray(int size) {
            return new MedRefillOrder[size];
        }
    };

    public String getMedicationId() {
        return medicationId;
    }

    /** Null when the pharmacy gave no price for the order. */
    public BigDecimal getPrice() {
        return price;
    }

    @Override
    public void parseXml(XmlPullParser xpp, String endTag) throws IOException, XmlPullParserException {
        int eventType;
        do {
            eventType = xpp.next();
            if (eventType == XmlPullParser.START_TAG) {
                switch (TextUtil.toLowerCase(XmlParserUtil.getTagName(xpp))) {
                    case "orderid":
                    case "medicationid":
                        medicationId = xpp.nextText();
                        break;
                    case "price":
                        // parseAmount returns null for empty or malformed text, so a bad price
                        // leaves the field null instead of throwing.
                        price = MedRefillPaymentInfoResponse.parseAmount(xpp.nextText());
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
        dest.writeString(medicationId);
        // toPlainString writes no exponent; for example, 12.50 is written as "12.50" and read back
        // to the same value and scale.
        dest.writeString(price == null ? null : price.toPlainString());
    }
}
