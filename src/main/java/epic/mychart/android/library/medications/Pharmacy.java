/*
 * Holds one pharmacy as read from the server's XML, carried between screens as a Parcelable.
 * parseXml fills the fields from child elements, and the Parcel constructor and writeToParcel copy
 * them in one fixed order. The String constructor builds a typed-in pharmacy. Only that
 * constructor, or a Parcel written from such a pharmacy, sets freeText, since parseXml never reads
 * it.
 */
package epic.mychart.android.library.medications;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A pharmacy a refill can go to: the portal's pharmacies with their hours and delivery methods, or a
 * pharmacy the patient typed in (free text, no ID).
 */
public class Pharmacy implements IParcelable {
    /**
     * id, name and code start as empty strings while hours starts null, so callers must handle a
     * null hours on a pharmacy whose XML has no Hours element.
     */
    private String id = "";
    private String name = "";
    private String code = "";
    private String hours;
    private boolean pickupAllowed;
    private boolean freeText;
    private final ArrayList<DeliveryMethod> deliveryMethods = new ArrayList<>();

    public Pharmacy() {
    }

    /** A pharmacy the patient named; refills to it are picked up. */
    public Pharmacy(String freeTextName) {
        this.name = freeTextName;
        this.freeText = true;
        this.pickupAllowed = true;
        // A typed-in pharmacy has no server delivery options, so pickup is its only method.
        this.deliveryMethods.add(new DeliveryMethod(DeliveryMethod.DeliveryMethodType.Pickup));
    }

    public Pharmacy(Parcel in) {
        // Reads must follow writeToParcel's order exactly; the two booleans come back from single
        // bytes, non-zero meaning true.
        id = in.readString();
        name = in.readString();
        code = in.readString();
        hours = in.readString();
        pickupAllowed = in.readByte() != 0;
        freeText = in.readByte() != 0;
        in.readTypedList(deliveryMethods, DeliveryMethod.CREATOR);
    }

    public static final Parcelable.Creator<Pharmacy> CREATOR = new Parcelable.Creator<Pharmacy>() {
        @Override
        public Pharmacy createFromParcel(Parcel in) {
            return new Pharmacy(in);
        }

        @Override
        public Pharmacy[] newArray(int size) {
            return new Pharmacy[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The pharmacy's code at the payment processor. */
    public String getCode() {
        return code;
    }

    public String getHours() {
        return hours;
    }

    public boolean isPickupAllowed() {
        return pickupAllowed;
    }

    public boolean isFreeText() {
        return freeText;
    }

    public ArrayList<DeliveryMethod> getDeliveryMethods() {
        // Returns the live list, so changes by the caller alter this pharmacy.
        return deliveryMethods;
    }

    @Override
    public void parseXml(XmlPullParser xpp, String endTag) throws IOException, XmlPullParserException {
        int eventType;
        do {
            eventType = xpp.next();
            if (eventType == XmlPullParser.START_TAG) {
                // Tag names are lowercased, so matching ignores case; unknown elements are
                // skipped.
                switch (TextUtil.toLowerCase(XmlParserUtil.getTagName(xpp))) {
                    case "id":
                        id = xpp.nextText();
                        break;
                    case "name":
                        name = xpp.nextText();
                        break;
                    case "code":
                        code = xpp.nextText();
                        break;
                    case "hours":
                        hours = xpp.nextText();
                        break;
                    case "ispickupallowed":
                        // parseBoolean gives true only for the text true in any case; anything
                        // else, including an empty element, leaves pickup off.
                        pickupAllowed = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "deliverymethods":
                        // A repeated DeliveryMethods element replaces the earlier list instead of
                        // adding to it.
                        deliveryMethods.clear();
                        deliveryMethods.addAll(XmlParserUtil.parseList(xpp, "DeliveryMethod", "DeliveryMethods", DeliveryMethod.class).getItems());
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
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(hours);
        dest.writeByte((byte) (pickupAllowed ? 1 : 0));
        dest.writeByte((byte) (freeText ? 1 : 0));
        dest.writeTypedList(deliveryMethods);
    }
}
