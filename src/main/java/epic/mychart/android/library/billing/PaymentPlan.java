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
 * The payment plan a billing account is on: its ID and the amount paid each period.
 */
public class PaymentPlan implements IParcelable {
    public String id;
    public BigDecimal amount;

    public PaymentPlan() {
    }

    private PaymentPlan(Parcel in) {
        id = in.readString();
        String value = in.readString();
        amount = value == null ? null : new BigDecimal(value);
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public BigDecimal getAmount() { return amount; }
    public void setAmount(BigDecimal amount) { this.amount = amount; }

    @Override
    public void parse(XmlPullParser parser, String itemName) throws IOException, XmlPullParserException {
        int eventType = parser.next();
        while (XmlParserUtil.isInsideElement(parser, eventType, itemName)) {
            if (eventType == XmlPullParser.START_TAG) {
                switch (XmlParserUtil.getTagName(parser).toLowerCase(Locale.US)) {
                    case "id":
                        setId(parser.nextText());
                        break;
                    case "amount":
                        try {
                            setAmount(new BigDecimal(parser.nextText()));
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
        dest.writeString(id);
        dest.writeString(amount == null ? null : amount.toString());
    }

    public static final Parcelable.Creator<PaymentPlan> CREATOR = new Parcelable.Creator<PaymentPlan>() {
        public PaymentPlan createFromParcel(Parcel source) { return new PaymentPlan(source); }
        public PaymentPlan[] newArray(int size) { return new PaymentPlan[size]; }
    };
}
