/*
 * Gson fills these nested classes from a settings JSON object, and the walkme data sits at
 * persistedSettings.walkMe.
 */
package edu.ralritor.mobile.data.remote.model.app

import com.google.gson.annotations.SerializedName

data class PersistedSettingsEntity(

    @SerializedName("androidReviewEnabled")
    val androidReviewEnabled: Boolean,

    @SerializedName("useWebViewForDoctorSearch")
    val useWebViewForDoctorSearch: Boolean,

    @SerializedName("persistedsettings")
    val persistedSettings: PersistedSettings,

    @SerializedName("analyticsEnabled")
    val analyticsEnabled: Boolean,

    @SerializedName("doForceUpdate")
    val doForceUpdate: Boolean,

    @SerializedName("updateMessage")
    val updateMessage: String?
) {

    data class PersistedSettings(

        @SerializedName("walkme")
        val walkMe: WalkMe
    )

    /**
     * The JSON keys for this object start with a capital letter.
     */
    data class WalkMe(

        @SerializedName("IsEnabled")
        val isEnabled: Boolean,

        @SerializedName("Androidappid")
        val androidappid: String,

        @SerializedName("Androidsecret")
        val androidsecret: String
    )
}
