package com.brivitra.patientengagement.authentication.login.models;

import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.IPEPatientIndex;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A patient the logged-in user may open: themselves or someone they have proxy access to. */
public class MyChartPatient extends MyChartPerson implements IPEPatient, IPEPatientIndex {

    @SerializedName("NowContextId")
    protected String nowContextId = "";
    @SerializedName("AccessExpirationDate")
    protected Date accessExpirationDate;
    @SerializedName("AllowedServiceAreas")
    protected List<String> allowedServiceAreas = new ArrayList<>();
    @SerializedName("IsProxySubject")
    protected boolean proxySubject;
    /** Whether the patient is currently admitted to the hospital (an inpatient). */
    @SerializedName("IsAdmitted")
    protected boolean admitted;
    /** The patient's position in the user's patient list, set when the session is stored. */
    @SerializedName("PatientIndex")
    protected int patientIndex;

    public String getNowContextId() {
        return nowContextId;
    }

    public Date getAccessExpirationDate() {
        return accessExpirationDate;
    }

    public List<String> getAllowedServiceAreas() {
        return allowedServiceAreas;
    }

    /** Whether the user acts for this patient as a proxy (not the user's own record). */
    public boolean isProxySubject() {
        return proxySubject;
    }

    /** Whether the patient is currently admitted to the hospital (an inpatient). */
    public boolean isAdmitted() {
        return admitted;
    }

    @Override
    public int getPatientIndex() {
        return patientIndex;
    }

    public void setPatientIndex(int patientIndex) {
        this.patientIndex = patientIndex;
    }
}
