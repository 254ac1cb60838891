package epic.mychart.android.library.location.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * What the arrival check-in workflow needs to know about the appointment the patient arrived
 * for: which appointment (its ID and contact serial number) at which organization, and whether
 * the arrival was detected by a Bluetooth beacon rather than a geofence.
 */
public class CheckInData implements Parcelable {
    @SerializedName("AppointmentId")
    public String appointmentId;
    @SerializedName("Csn")
    public String csn;
    @SerializedName("OrgId")
    public String orgId;
    @SerializedName("DetectedByBeacon")
    public boolean detectedByBeacon;

    public CheckInData() {
    }

    public CheckInData(String appointmentId, String csn, String orgId, boolean detectedByBeacon) {
        this.appointmentId = appointmentId;
        this.csn = csn;
        this.orgId = orgId;
        this.detectedByBeacon = detectedByBeacon;
    }

    protected CheckInData(Parcel in) {
        appointmentId = in.readString();
        csn = in.readString();
        orgId = in.readString();
        detectedByBeacon = in.readByte() != 0;
    }

    public String getAppointmentId() {
        return appointmentId;
    }

    public String getCsn() {
        return csn;
    }

    public String getOrgId() {
        return orgId;
    }

    public boolean isDetectedByBeacon() {
        return detectedByBeacon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appointmentId);
        dest.writeString(csn);
        dest.writeString(orgId);
        dest.writeByte((byte) (detectedByBeacon ? 1 : 0));
    }

    public static final Parcelable.Creator<CheckInData> CREATOR = new Parcelable.Creator<CheckInData>() {
        @Override
        public CheckInData createFromParcel(Parcel in) {
            return new CheckInData(in);
        }

        @Override
        public CheckInData[] newArray(int size) {
            return new CheckInData[size];
        }
    };
}
