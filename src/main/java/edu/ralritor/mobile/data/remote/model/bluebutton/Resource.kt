/*
 * Maps one JSON resource object for Gson, binding each property to the key named in its
 * SerializedName annotation.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

/**
 * Nested objects and the extension list are parsed with their own mapped classes.
 */
data class Resource (
    @SerializedName("status"        ) val status        : String,
    @SerializedName("extension"     ) val extension     : List<CovExtension>,
    @SerializedName("beneficiary"   ) val beneficiary   : Beneficiary,
    @SerializedName("id"            ) val id            : String,
    @SerializedName("resourceType"  ) val resourceType  : String,
    @SerializedName("grouping"      ) val grouping      : Grouping,
    @SerializedName("type"          ) val type          : Type
)
