/*
 * Holds an entry's ID, date and amount, filled either from XML through parse or from a parcel
 * through the protected constructor. writeToParcel writes the same three strings in the same
 * order. The amount travels as its decimal string so it round-trips exactly, and a null amount
 * stays null. Each subclass passes its own element name to parse.
 */
package epic.mychart.android.library.billing;

import android.os.Parcel;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An entry of a billing account with an ID, a date and an amount (a statement, a recent payment, a payment plan
 * without a date), read from the server's XML and kept in a parcel.
 */
public abstract class BillingAmountEntry implements IParcelable {
    public String id;
    public String date;
    public BigDecimal amount;

    protected BillingAmountEntry() {
    }

    /**
     * Reads the ID, then the date, then the amount, the order writeToParcel writes them in;
     * changing one order without the other misreads every field.
     */
    protected BillingAmountEntry(Parcel in) {
        id = in.readString();
        date = in.readString();
        String value = in.readString();
        // A null string means no amount, and a value such as "12.50" becomes a BigDecimal of 12.50
        // with its scale of two kept.
        amount = value == null ? null : new BigDecimal(value);
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }

    public BigDecimal getAmount() { return amount; }
    public void setAmount(BigDecimal amount) { this.amount = amount; }

    @Override
    public void parse(XmlPullParser parser, String itemName) throws IOException, XmlPullParserException {
        // Starts at the event after the element's opening tag and loops while XmlParserUtil
        // reports the parser is still inside itemName.
        int eventType = parser.next();
        while (XmlParserUtil.isInsideElement(parser, eventType, itemName)) {
            if (eventType == XmlPullParser.START_TAG) {
                // Lowercasing with Locale.US lets "Amount" and "AMOUNT" match the same case,
                // without locale rules such as the Turkish dotted i.
                switch (XmlParserUtil.getTagName(parser).toLowerCase(Locale.US)) {
                    case "id":
                        setId(parser.nextText());
                        break;
                    case "date":
                        setDate(parser.nextText());
                        break;
                    case "amount":
                        try {
                            // If the number cannot be parsed, the amount keeps its earlier value,
                            // which is null for a new entry.
                            setAmount(new BigDecimal(parser.nextText()));
                        } catch (NumberFormatException nfe) {
                            // unparseable amounts are ignored
                        }
                        break;
                    default:
                        break;
                }
            }
            // nextText leaves the parser on the element's end tag, so this step moves on to the
            // next event after that element.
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
        dest.writeString(date);
        dest.writeString(amount == null ? null : amount.toString());
    }
}
