/*
 * Models one delivery option as a DeliveryMethodType plus an optional list of payment categories,
 * filled from XML by parseXml or from a Parcel. The enum's ids are what the XML "type" tag and the
 * parcel carry, and fromID maps them back. Categories stay null unless a "paymentcategories"
 * element is parsed. A flag byte in the parcel keeps that null apart from an empty list.
 * writeToParcel and the parcel constructor must keep the same field order.
 */
package epic.mychart.android.library.medications;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A way a pharmacy hands out a refill (pickup, mail, courier) and, for the ones that are paid, the
 * payment methods it takes. Types sort in their declared order.
 */
public class DeliveryMethod implements IParcelable {

    /**
     * Each constant carries the numeric id used on the wire. Reordering the constants leaves the
     * ids unchanged, but it does change the order in which the types sort.
     */
    public enum DeliveryMethodType {
        Pickup(1),
        Mail(2),
        Courier(3);

        private final int id;

        DeliveryMethodType(int id) {
            this.id = id;
        }

        public int getID() {
            return id;
        }

        public static DeliveryMethodType fromID(int id) {
            for (DeliveryMethodType type : values()) {
                if (type.id == id) {
                    return type;
                }
            }
            // An id with no match, e.g. 0 or 7, falls back to Pickup, so fromID never returns
            // null.
            return Pickup;
        }
    }

    private DeliveryMethodType type = DeliveryMethodType.Pickup;
    /**
     * Null means no payment categories were sent; getCategories hands this list out as it is.
     */
    private ArrayList<Category> categories;

    public DeliveryMethod() {
    }

    public DeliveryMethod(DeliveryMethodType type) {
        this.type = type;
    }

    public DeliveryMethod(Parcel in) {
        type = DeliveryMethodType.fromID(in.readInt());
        // The byte written by writeToParcel: nonzero means a typed list follows, and 0 leaves
        // categories null instead of creating an empty list.
        if (in.readByte() != 0) {
            categories = new ArrayList<>();
            in.readTypedList(categories, Category.CREATOR);
        }
    }

    public static final Parcelable.Creator<DeliveryMethod> CREATOR = new Parcelable.Creator<DeliveryMethod>() {
        @Override
        public DeliveryMethod createFromParcel(Parcel in) {
            return new DeliveryMethod(in);
        }

        @Override
        public DeliveryMethod[] newArray(int size) {
            return new DeliveryMethod[size];
        }
    };

    public DeliveryMethodType getType() {
        return type;
    }

    /** The payment methods of a paid delivery; null when the delivery is not paid for in the app. */
    public List<Category> getCategories() {
        return categories;
    }

    @Override
    public void parseXml(XmlPullParser xpp, String endTag) throws IOException, XmlPullParserException {
        int eventType;
        do {
            eventType = xpp.next();
            if (eventType == XmlPullParser.START_TAG) {
                switch (TextUtil.toLowerCase(XmlParserUtil.getTagName(xpp))) {
                    case "type":
                        try {
                            // The text is trimmed before parsing, so " 2 " reads as 2, which maps
                            // to Mail.
                            type = DeliveryMethodType.fromID(Integer.parseInt(xpp.nextText().trim()));
                        } catch (NumberFormatException e) {
                            // Non-numeric text such as "mail" ends up as Pickup, the same as an
                            // unknown id.
                            type = DeliveryMethodType.Pickup;
                        }
                        break;
                    case "paymentcategories":
                        // Each "paymentcategories" element sets a new list, so categories becomes
                        // non-null once one has been parsed.
                        categories = new ArrayList<>(XmlParserUtil.parseList(xpp, "Category", "PaymentCategories", Category.class).getItems());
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
        // The type goes out as its id, which is read back through fromID. It must come first to
        // match the parcel constructor.
        dest.writeInt(type.getID());
        dest.writeByte((byte) (categories == null ? 0 : 1));
        if (categories != null) {
            dest.writeTypedList(categories);
        }
    }
}
