/*
 * Parses the payment estimate for a refill from XML: the estimated price, the amount to authorise,
 * and the list of per-order prices. It is filled only through parse; the amounts are null until
 * their tags are seen, or when their text cannot be read. parseAmount is shared with
 * MedRefillOrder, so both read money the same way.
 */
package epic.mychart.android.library.medications;

import epic.mychart.android.library.custominterfaces.XmlElementParser;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * What a refill at the chosen pharmacy costs: the estimated price, the amount to authorise on the
 * card, and the price of each order.
 */
public class MedRefillPaymentInfoResponse implements XmlElementParser {
    /**
     * Null when no "price" tag was seen or its text was empty or unreadable.
     */
    private BigDecimal price;
    /**
     * Filled from "authamount" with the same null rules as price.
     */
    private BigDecimal authAmount;
    /**
     * Final and refilled in place by parse, so the list returned by getOrders is the one parse
     * fills.
     */
    private final ArrayList<MedRefillOrder> orders = new ArrayList<>();

    public BigDecimal getPrice() {
        return price;
    }

    public BigDecimal getAuthAmount() {
        return authAmount;
    }

    public ArrayList<MedRefillOrder> getOrders() {
        return orders;
    }

    @Override
    public void parse(XmlPullParser xpp, String endTag) throws IOException, XmlPullParserException {
        int eventType;
        do {
            eventType = xpp.next();
            if (eventType == XmlPullParser.START_TAG) {
                switch (TextUtil.toLowerCase(XmlParserUtil.getTagName(xpp))) {
                    case "price":
                        price = parseAmount(xpp.nextText());
                        break;
                    case "authamount":
                        authAmount = parseAmount(xpp.nextText());
                        break;
                    case "orders":
                        // Cleared first so that a repeated "orders" element replaces the list
                        // instead of adding to it.
                        orders.clear();
                        orders.addAll(XmlParserUtil.parseList(xpp, "Order", "Orders", MedRefillOrder.class).getItems());
                        break;
                }
            }
        } while (XmlParserUtil.shouldContinueParsing(xpp, eventType, endTag));
    }

    /** A money amount as the server writes it ("12.50"); null when empty or unreadable. */
    static BigDecimal parseAmount(String text) {
        // Null and whitespace-only text give null without trying to parse it, e.g. "  " gives
        // null.
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            // The text is trimmed first, so " 12.50 " becomes 12.50 with scale 2. "12,50" throws
            // NumberFormatException and so yields null.
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
