package epic.mychart.android.library.location.models;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Something that happened while an appointment was watched for the patient's arrival (entering
 * the geofence, seeing the beacon, checking in), reported to the organization for auditing.
 */
public class ArrivalEvent {
    @SerializedName("AppointmentId")
    public String appointmentId;
    @SerializedName("Csn")
    public String csn;
    @SerializedName("EventType")
    public String eventType;
    /** When it happened, in UTC (ISO 8601). */
    @SerializedName("Timestamp")
    public String timestamp;

    public ArrivalEvent() {
    }

    public ArrivalEvent(String appointmentId, String csn, String eventType, Date when) {
        this.appointmentId = appointmentId;
        this.csn = csn;
        this.eventType = eventType;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.timestamp = format.format(when == null ? new Date() : when);
    }

    public String getAppointmentId() {
        return appointmentId;
    }

    public String getEventType() {
        return eventType;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
