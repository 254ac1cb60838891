package com.brivitra.patientengagement.core.permissions;

/** Told how the user answered the disclosure shown before a permission request. */
public interface IOnProminentDisclosuresCompleted {

    /** The user agreed; the permission request may go ahead. */
    void onCompleted();

    /** The user declined or dismissed the disclosure. */
    void onDismissed();
}
