package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The payment plan a billing account is on: its ID and the amount paid each period.
 */
public class PaymentPlan extends BillingAmountEntry {
    public PaymentPlan() {
    }

    private PaymentPlan(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<PaymentPlan> CREATOR = new Parcelable.Creator<PaymentPlan>() {
        public PaymentPlan createFromParcel(Parcel source) { return new PaymentPlan(source); }
        public PaymentPlan[] newArray(int size) { return new PaymentPlan[size]; }
    };
}
