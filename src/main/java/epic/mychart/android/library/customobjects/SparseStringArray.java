/*
 * Makes an int-to-string SparseArray parcelable: it writes the entry count, then each key and
 * value in index order, and the Parcel constructor reads them back in that same order through put.
 */
package epic.mychart.android.library.customobjects;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

/**
 * Strings keyed by int (e.g. an alert's values by info key), that can travel in a Parcel.
 */
public class SparseStringArray extends SparseArray<String> implements Parcelable {

    public SparseStringArray() {
        super();
    }

    protected SparseStringArray(Parcel in) {
        super();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            put(in.readInt(), in.readString());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count must come first, since the reading constructor uses it to know how many key
        // and value pairs follow.
        dest.writeInt(size());
        for (int i = 0; i < size(); i++) {
            dest.writeInt(keyAt(i));
            dest.writeString(valueAt(i));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild the array from a Parcel.
     */
    public static final Creator<SparseStringArray> CREATOR = new Creator<SparseStringArray>() {
        @Override
        public SparseStringArray createFromParcel(Parcel in) {
            return new SparseStringArray(in);
        }

        @Override
        public SparseStringArray[] newArray(int size) {
            return new SparseStringArray[size];
        }
    };
}
