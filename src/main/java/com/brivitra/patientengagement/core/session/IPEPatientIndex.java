package com.brivitra.patientengagement.core.session;

/** A patient addressed by its position in the logged-in user's patient list. */
public interface IPEPatientIndex {
    int getPatientIndex();
}
