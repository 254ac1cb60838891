/*
 * Describes what a MyChart page is opened for and carries it through a Parcel. The user, patient
 * and encounter contexts are written as ContextHolder keys, so reading in the same process
 * restores the same objects. Mode, parameters, print title and organization are written directly.
 * Every constructor chains to the six-argument one, which sets encounter and organization to null
 * when they are not given. The parameter list is copied on construction, but getParameters and
 * addParameter work on the stored list, so both change what a later writeToParcel writes.
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;

import java.util.ArrayList;
import java.util.List;

/**
 * What a MyChart web page is opened for: the user (and patient, encounter) whose session it
 * runs in, the page's mode (e.g. "medslist") and its query parameters.
 */
public class MyChartWebArgs implements Parcelable {

    private final UserContext userContext;
    @Nullable
    private final PatientContext patientContext;
    @Nullable
    private final EncounterContext encounterContext;
    private final String mode;
    private final ArrayList<Parameter> parameters;
    /**
     * The only mutable field; it can be set after construction and is parcelled with the rest.
     */
    @Nullable
    private String overridePrintTitle;
    /** The organisation the page belongs to when it is not the user's own; null for the user's own. */
    @Nullable
    private final PEOrganizationInfo organization;

    public MyChartWebArgs(@NonNull UserContext userContext, @Nullable PatientContext patientContext, String mode,
                          @Nullable List<Parameter> parameters) {
        // Encounter is null here, and the chained five-argument constructor adds a null
        // organization.
        this(userContext, patientContext, null, mode, parameters);
    }

    public MyChartWebArgs(@NonNull UserContext userContext, @Nullable PatientContext patientContext, String mode,
                          @Nullable List<Parameter> parameters, @Nullable PEOrganizationInfo organization) {
        this(userContext, patientContext, null, mode, parameters, organization);
    }

    public MyChartWebArgs(UserContext userContext, @Nullable PatientContext patientContext,
                          @Nullable EncounterContext encounterContext, String mode, @Nullable List<Parameter> parameters) {
        this(userContext, patientContext, encounterContext, mode, parameters, null);
    }

    public MyChartWebArgs(UserContext userContext, @Nullable PatientContext patientContext,
                          @Nullable EncounterContext encounterContext, String mode, @Nullable List<Parameter> parameters,
                          @Nullable PEOrganizationInfo organization) {
        this.organization = organization;
        this.userContext = userContext;
        this.patientContext = patientContext;
        this.encounterContext = encounterContext;
        this.mode = mode;
        // A null list becomes an empty one, so parameters is never null.
        this.parameters = parameters != null ? new ArrayList<>(parameters) : new ArrayList<>();
    }

    /**
     * Reads in exactly writeToParcel's order: three context keys, the mode, the typed parameter
     * list, the print title, then the serialized organization.
     */
    protected MyChartWebArgs(Parcel in) {
        // A null key reads back as null. A key that this process's ContextHolder never stored also
        // gives null, even for the user context.
        userContext = ContextHolder.get(in.readString());
        patientContext = ContextHolder.get(in.readString());
        encounterContext = ContextHolder.get(in.readString());
        mode = in.readString();
        parameters = new ArrayList<>();
        // Fills the fresh list using Parameter.CREATOR, matching writeTypedList on the write side.
        in.readTypedList(parameters, Parameter.CREATOR);
        overridePrintTitle = in.readString();
        // A null organization is written as null and read back as null; the cast matches what
        // writeSerializable wrote.
        organization = (PEOrganizationInfo) in.readSerializable();
    }

    public UserContext getUserContext() {
        return userContext;
    }

    @Nullable
    public PatientContext getPatientContext() {
        return patientContext;
    }

    @Nullable
    public EncounterContext getEncounterContext() {
        return encounterContext;
    }

    public String getMode() {
        return mode;
    }

    public List<Parameter> getParameters() {
        // Returns the stored list itself, not a copy.
        return parameters;
    }

    public void addParameter(Parameter parameter) {
        parameters.add(parameter);
    }

    @Nullable
    public PEOrganizationInfo getOrganization() {
        return organization;
    }

    /** The title to print the page under instead of the page's own title, or null. */
    @Nullable
    public String getOverridePrintTitle() {
        return overridePrintTitle;
    }

    public void setOverridePrintTitle(@Nullable String overridePrintTitle) {
        this.overridePrintTitle = overridePrintTitle;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // ContextHolder.put reuses the existing key when this same context object is already held,
        // so parcelling the same context again adds no new entry.
        dest.writeString(ContextHolder.put(userContext));
        dest.writeString(ContextHolder.put(patientContext));
        dest.writeString(ContextHolder.put(encounterContext));
        dest.writeString(mode);
        dest.writeTypedList(parameters);
        dest.writeString(overridePrintTitle);
        dest.writeSerializable(organization);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MyChartWebArgs> CREATOR = new Creator<MyChartWebArgs>() {
        @Override
        public MyChartWebArgs createFromParcel(Parcel in) {
            return new MyChartWebArgs(in);
        }

        @Override
        public MyChartWebArgs[] newArray(int size) {
            return new MyChartWebArgs[size];
        }
    };
}
