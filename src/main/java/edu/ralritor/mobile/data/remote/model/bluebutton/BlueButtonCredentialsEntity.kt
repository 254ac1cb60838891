/*
 * Gson reads a client ID and secret into this from the capitalized ClientID and ClientSecret keys.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

class BlueButtonCredentialsEntity(

    @SerializedName("ClientID")
    val clientID: String,

    @SerializedName("ClientSecret")
    val clientSecret: String
)
