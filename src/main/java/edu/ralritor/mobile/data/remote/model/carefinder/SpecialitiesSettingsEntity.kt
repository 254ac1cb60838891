/*
 * Gson model that keeps specialtyCodes as one string rather than a list.
 */
package edu.ralritor.mobile.data.remote.model.carefinder

import com.google.gson.annotations.SerializedName

class SpecialitiesSettingsEntity(
        @SerializedName("specialtyCodes")
        val specialitySettings: String
)
