/*
 * Holds a pending appointment request as read by Gson, which maps each JSON key named in
 * @SerializedName onto its field. There are no setters, so values come only from deserialization.
 */
package epic.mychart.android.library.appointments.Models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A patient's appointment request that is still waiting to be scheduled.
 */
public class AppointmentRequest {
    @SerializedName("Title")
    private String title;

    @SerializedName("Status")
    private String status;

    @SerializedName("ResponsiblePhone")
    private String responsiblePhone;

    @SerializedName("FdiId")
    private String fdiId;

    @SerializedName("SenaryValue")
    private String senaryValue;

    /**
     * How the JSON text becomes a Date depends on the date format set on the Gson instance that
     * reads it.
     */
    @SerializedName("SubmittedDate")
    private Date submittedDate;

    @SerializedName("AdditionalActions")
    private String additionalActions;

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getResponsiblePhone() {
        return responsiblePhone;
    }

    public String getFdiId() {
        return fdiId;
    }

    public String getSenaryValue() {
        return senaryValue;
    }

    public Date getSubmittedDate() {
        return submittedDate;
    }

    public String getAdditionalActions() {
        return additionalActions;
    }
}
