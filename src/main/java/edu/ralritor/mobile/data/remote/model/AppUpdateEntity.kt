/*
 * Wraps the Android update details that Gson reads from the "Android" key.
 */
package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

data class AppUpdateEntity(
    @SerializedName("Android")
  val android: Android
)
