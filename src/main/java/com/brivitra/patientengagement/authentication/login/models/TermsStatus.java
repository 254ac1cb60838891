package com.brivitra.patientengagement.authentication.login.models;

import com.google.gson.annotations.SerializedName;

/**
 * Whether the organisation's terms and conditions must be shown at login: not at all, because the
 * user has not accepted them yet, or because they changed since the user accepted them.
 */
public enum TermsStatus {
    @SerializedName("0")
    DoNotShow,
    @SerializedName("1")
    ShowNew,
    @SerializedName("2")
    ShowUpdated
}
