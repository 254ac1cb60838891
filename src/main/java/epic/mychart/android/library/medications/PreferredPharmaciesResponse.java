/*
 * Reads the preferred-pharmacies answer from XML into a pharmacy list, the rule flags and a
 * notice. parse walks the element's children until its end tag, matches each tag name in lowercase
 * and ignores the rest. The Pharmacies list goes to XmlParserUtil.parseList with Pharmacy as the
 * item class.
 */
package epic.mychart.android.library.medications;

import epic.mychart.android.library.custominterfaces.XmlElementParser;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The pharmacies a refill of the chosen medications may go to, with what the organisation allows:
 * pickup, a pharmacy typed in by the patient, the medications' own fill pharmacies, the patient's
 * default pharmacy only; and a notice to show with the choice.
 */
public class PreferredPharmaciesResponse implements XmlElementParser {
    private final ArrayList<Pharmacy> pharmacies = new ArrayList<>();
    /**
     * Each flag stays false when its element is missing, and reads as true only for the text true
     * in any case.
     */
    private boolean pickupAllowed;
    private boolean freeTextAllowed;
    private boolean fillPharmaciesIncluded;
    private boolean defaultOnly;
    /**
     * Null when the answer has no Notice element.
     */
    private String notice;

    /**
     * Returns the live list, which a later parse would clear and refill.
     */
    public ArrayList<Pharmacy> getPharmacies() {
        return pharmacies;
    }

    public boolean isPickupAllowed() {
        return pickupAllowed;
    }

    public boolean isFreeTextAllowed() {
        return freeTextAllowed;
    }

    public boolean isFillPharmaciesIncluded() {
        return fillPharmaciesIncluded;
    }

    public boolean isDefaultOnly() {
        return defaultOnly;
    }

    public String getNotice() {
        return notice;
    }

    @Override
    public void parse(XmlPullParser xpp, String endTag) throws IOException, XmlPullParserException {
        int eventType;
        do {
            eventType = xpp.next();
            if (eventType == XmlPullParser.START_TAG) {
                switch (TextUtil.toLowerCase(XmlParserUtil.getTagName(xpp))) {
                    case "pharmacies":
                        // A repeated Pharmacies element replaces the earlier list.
                        pharmacies.clear();
                        pharmacies.addAll(XmlParserUtil.parseList(xpp, "Pharmacy", "Pharmacies", Pharmacy.class).getItems());
                        break;
                    case "ispickupallowed":
                        pickupAllowed = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "isfreetextallowed":
                        freeTextAllowed = Boolean.parseBoolean(xpp.nextText());
                        break;
                    // Both spellings set the same flag; when both appear, the later one wins.
                    case "arefillpharmaciesincluded":
                    case "isfillpharmaciesincluded":
                        fillPharmaciesIncluded = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "isdefaultonly":
                        defaultOnly = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "notice":
                        // The notice text is kept as sent; an empty element gives an empty string
                        // rather than null.
                        notice = xpp.nextText();
                        break;
                }
            }
        } while (XmlParserUtil.shouldContinueParsing(xpp, eventType, endTag));
    }
}
