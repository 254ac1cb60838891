package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A billing statement sent for an account: its ID, the date it was sent and the amount it asked for.
 */
public class Statement extends BillingAmountEntry {
    public Statement() {
    }

    private Statement(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Statement> CREATOR = new Parcelable.Creator<Statement>() {
        public Statement createFromParcel(Parcel source) { return new Statement(source); }
        public Statement[] newArray(int size) { return new Statement[size]; }
    };
}
