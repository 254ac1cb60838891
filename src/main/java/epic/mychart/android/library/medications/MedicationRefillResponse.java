/*
 * Parses the server's answer to a refill request and carries it between screens as a Parcelable.
 * parseXml takes the result text, an optional nested PaymentResponse, and two medication lists,
 * one from "activemedications" and one from "refilledmedications". writeToParcel and the parcel
 * constructor use the same order: result, payment, active list, refilled list. Each list is final
 * and refilled in place, so the getters return the very lists parseXml fills.
 */
package epic.mychart.android.library.medications;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.billing.PaymentResponse;
import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The answer to a refill request: the result ("Success", "PickupTimeTooSoon",
 * "PickupTimeOutsideWorkingHours" or another error), the payment outcome when the refill was paid,
 * and the current details of the patient's active medications and of the refilled ones.
 */
public class MedicationRefillResponse implements IParcelable {
    /**
     * The raw "result" text; nothing here checks or normalises its value.
     */
    private String result;
    /**
     * Stays null unless a "paymentresponse" element is parsed.
     */
    private PaymentResponse paymentResponse;
    /**
     * Filled from "activemedications".
     */
    private final ArrayList<Medication> medications = new ArrayList<>();
    /**
     * Filled from "refilledmedications"; kept apart from the active list so the two do not mix.
     */
    private final ArrayList<Medication> medicationsList = new ArrayList<>();

    public MedicationRefillResponse() {
    }

    public MedicationRefillResponse(Parcel in) {
        result = in.readString();
        // The class loader is needed to rebuild the PaymentResponse; a null written by
        // writeParcelable reads back as null.
        paymentResponse = in.readParcelable(PaymentResponse.class.getClassLoader());
        in.readTypedList(medications, Medication.CREATOR);
        in.readTypedList(medicationsList, Medication.CREATOR);
    }

    public static final Parcelable.Creator<MedicationRefillResponse> CREATOR = new Parcelable.Creator<MedicationRefillResponse>() {
        @Override
        public MedicationRefillResponse createFromParcel(Parcel in) {
            return new MedicationRefillResponse(in);
        }

        @Override
        public MedicationRefillResponse[] newArray(int size) {
            return new MedicationRefillResponse[size];
        }
    };

    public String getResult() {
        return result;
    }

    /** Null when no payment was made with the refill. */
    public PaymentResponse getPaymentResponse() {
        return paymentResponse;
    }

    /** The patient's active medications as they are now. */
    public ArrayList<Medication> getMedications() {
        return medications;
    }

    /** The medications the refill was asked for, as they are now. */
    public ArrayList<Medication> getMedicationsList() {
        return medicationsList;
    }

    @Override
    public void parseXml(XmlPullParser xpp, String endTag) throws IOException, XmlPullParserException {
        int eventType;
        do {
            eventType = xpp.next();
            if (eventType == XmlPullParser.START_TAG) {
                // The tag keeps its original case when passed on to the nested parsers, while only
                // the switch key is lower-cased.
                String tag = XmlParserUtil.getTagName(xpp);
                switch (TextUtil.toLowerCase(tag)) {
                    case "result":
                        result = xpp.nextText();
                        break;
                    case "paymentresponse":
                        PaymentResponse payment = new PaymentResponse();
                        // The field is set only after the nested parse returns, so an exception
                        // thrown during it leaves the earlier value.
                        payment.parse(xpp, tag);
                        paymentResponse = payment;
                        break;
                    case "activemedications":
                        // Clearing first makes a repeated element replace the list rather than
                        // append to it.
                        medications.clear();
                        medications.addAll(XmlParserUtil.parseList(xpp, "Medication", tag, Medication.class).getItems());
                        break;
                    case "refilledmedications":
                        medicationsList.clear();
                        medicationsList.addAll(XmlParserUtil.parseList(xpp, "Medication", tag, Medication.class).getItems());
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
        // The read order in the parcel constructor must match these four writes exactly.
        dest.writeString(result);
        dest.writeParcelable(paymentResponse, flags);
        dest.writeTypedList(medications);
        dest.writeTypedList(medicationsList);
    }
}
