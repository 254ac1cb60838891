/*
 * Gson model of a user-info JSON response, mapping snake_case keys onto properties.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these by reflection, so an absent key leaves null despite the non-null String types.
 */
data class UserInfoAttributesEntity (
    @SerializedName("sub"         ) val sub         : String,
    @SerializedName("name"        ) val name        : String,
    @SerializedName("given_name"  ) val given_name  : String,
    @SerializedName("family_name" ) val family_name : String,
    @SerializedName("email"       ) val email       : String,
    @SerializedName("iat"         ) val iat         : String,
    @SerializedName("patient"     ) val patient     : String
)
