/*
 * Holds integer-keyed strings for an alert, filled from server XML or from a Parcel. readFromXml
 * reads each KeyValueOfintstring entry under the parent tag, takes its Key and Value children and
 * stores the pair in a SparseStringArray. AlertInfoKey names those integers, and getValue looks
 * them up by name. Parceling writes and reads only that array.
 */
package epic.mychart.android.library.alerts;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.SparseStringArray;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Stores some additional information for a dummy alert. This information can be stored in generic key
 * value pairs.
 */
public class AlertInfo implements IParcelable {

    // Keys for the dummy alert info
    public enum AlertInfoKey {
        /**
         * Each constant's number is the integer key used in values; lookups go through
         * getIntValue, not the ordinal. The numbers fall in bands: 0 to 19, the 100s for billing,
         * 200, the 300s for telemedicine, the 400s and 500. The APP_ keys use negative numbers.
         */
        UNKNOWN(0),
        KEY(1),
        NAME(2),
        DATETIME_ISO(3),
        PROVIDER_NAME(4),
        DESCRIPTION(5),
        VISIT_TYPE(6),
        SUBJECT(7),
        DEPARTMENT(8),
        DUE_DATETIME_ISO(9),
        OVERRIDE(10),
        QNR_AVAILABLE_DATE_ISO(11),
        IS_DOT_NET(12),
        TELEMEDICINE_CAN_BEGIN(13),
        SMS_ACTIVE(14),
        ALL_EMAIL_ENABLED(15),
        ALL_TEXT_ENABLED(16),
        EMAIL(17),
        PHONE(18),
        NotificationPreferencesCauses(19),
        // Billing alert keys
        NUMBER_OF_DAY(100),
        ACCOUNT(101),
        ACCOUNT_NAME(102),
        GUARANTOR_COUNT(103),
        AMOUNT_DUE(104),
        CREDIT_CARD_LAST_FOUR(105),
        CREDIT_CARD_BRAND(106),
        NUMBER_OF_QNR_DUE_SOON(107),

        IS_OVERDUE(200),

        // Telemedicine alert keys
        VIDEO_VISIT_REMOTE_ORGANIZATION_NAME(300),
        VIDEO_VISIT_REMOTE_ORGANIZATION_ID(301),

        APP_FORMATTED_DATE(-10),

        APP_WEBONLY_PATIENT_COUNT(-20),
        APP_WEBONLY_PATIENT_NAMES(-21),

        // Now appointment alert keys
        NOW_ENCOUNTER_CSN(400),
        NUMBER_OF_ENCOUNTER_ALERTS(401),
        IS_USER_INITIATED_ARRIVAL_ALLOWED(500);

        private final int _value;
        AlertInfoKey(int value) { _value = value; }
        public int getIntValue() { return _value; }
    }

    public final SparseStringArray values;

    public AlertInfo() {
        values = new SparseStringArray();
    }

    public AlertInfo(Parcel in) {
        // Reads the single Parcelable that writeToParcel writes.
        values = in.readParcelable(SparseStringArray.class.getClassLoader());
    }

    @Override
    public void readFromXml(XmlPullParser parser, String tagOfParent) throws IOException,
            XmlPullParserException {
        String tagNameLower;
        // Moves past the parent's start tag before the loop starts.
        int eventType = parser.next();

        while(XmlParserUtil.isWithinTag(parser, eventType, tagOfParent)) {
            if (eventType == XmlPullParser.START_TAG) {
                tagNameLower = TextUtil.toLowerCase(XmlParserUtil.getTagName(parser));

                switch (tagNameLower) {
                    // Tag names are lowercased first, so the match ignores case.
                    case "keyvalueofintstring":
                        // -1 and "" mean not found; a pair is stored only when both the key and
                        // the value were read.
                        int keyId = -1;
                        String value = "";
                        eventType = parser.next();

                        if (eventType == XmlPullParser.START_TAG) {
                            String keyString = TextUtil.toLowerCase(XmlParserUtil.getTagName(parser));
                            if (keyString.equals("key")) {
                                // A key whose text is not numeric makes Integer.valueOf throw
                                // NumberFormatException, which leaves readFromXml.
                                keyId = Integer.valueOf(parser.nextText());
                            }
                            // After the key, the parser skips ahead to the next start tag, where
                            // the Value element is expected.
                            eventType = parser.next();

                            // The END_DOCUMENT check stops the skip at the end of the input.
                            while (eventType != XmlPullParser.START_TAG && eventType != XmlPullParser.END_DOCUMENT) {
                                eventType = parser.next();
                            }

                            if (eventType == XmlPullParser.START_TAG) {
                                String valString = TextUtil.toLowerCase(XmlParserUtil.getTagName(parser));
                                if (valString.equals("value")) {
                                    // HTML is stripped from the value before it is stored.
                                    value = StringUtils.removeHtml(parser.nextText());
                                }
                            }
                        }

                        // For example, Key 4 with a non-empty Value is stored under PROVIDER_NAME,
                        // while an empty Value leaves that key unset.
                        if (keyId > -1 && !TextUtil.isNullOrEmpty(value)) {
                            values.put(keyId, value);
                        }
                        break;
                }
            }
            // Advances on every pass, including after a matched entry, until the parent tag
            // closes.
            eventType = parser.next();
        }
    }

    public String getProviderName() {
        return getValue(AlertInfoKey.PROVIDER_NAME);
    }

    /**
     * Returns null when the key was never stored or values is null.
     */
    public String getValue(AlertInfoKey key){
        if (values != null)
            return (String) values.get(key.getIntValue());
        else return null;
    }

    public String getSubject() { return getValue(AlertInfoKey.SUBJECT); }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * True when no pairs were stored.
     */
    public boolean isEmpty() {
        return values.size() == 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the array is written, matching the Parcel constructor.
        dest.writeParcelable(values, flags);
    }

    /**
     * Rebuilds instances through the Parcel constructor.
     */
    public static final Creator<AlertInfo> CREATOR = new Creator<AlertInfo>() {
        @Override
        public AlertInfo createFromParcel(Parcel in) {
            return new AlertInfo(in);
        }

        @Override
        public AlertInfo[] newArray(int size) {
            return new AlertInfo[size];
        }
    };
}
