package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A payment recently made on a billing account: its ID, the date it was made and the amount paid.
 */
public class RecentPayment extends BillingAmountEntry {
    public RecentPayment() {
    }

    private RecentPayment(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<RecentPayment> CREATOR = new Parcelable.Creator<RecentPayment>() {
        public RecentPayment createFromParcel(Parcel source) { return new RecentPayment(source); }
        public RecentPayment[] newArray(int size) { return new RecentPayment[size]; }
    };
}
