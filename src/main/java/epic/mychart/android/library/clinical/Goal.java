/*
 * Holds a patient's health goal as three strings, filled either by Gson from the ID, Name and
 * Description keys or by the Parcel constructor. writeToParcel writes the fields in the order that
 * the constructor reads them.
 */
package epic.mychart.android.library.clinical;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A health goal of the patient: its name and what it asks of the patient.
 */
public class Goal implements Parcelable {

    public static final Parcelable.Creator<Goal> CREATOR = new Parcelable.Creator<Goal>() {
        @Override
        public Goal createFromParcel(Parcel in) {
            return new Goal(in);
        }

        @Override
        public Goal[] newArray(int size) {
            return new Goal[size];
        }
    };

    @SerializedName("ID")
    private String id;
    @SerializedName("Name")
    private String name;
    @SerializedName("Description")
    private String description;

    public Goal() {
    }

    /**
     * Builds a goal directly with no server answer; any of the values may be null.
     */
    public Goal(String id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    /** Reads exactly what writeToParcel writes, in the same order. */
    protected Goal(Parcel in) {
        id = in.readString();
        name = in.readString();
        description = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, name, description must stay the same as in the Parcel constructor.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
    }
}
