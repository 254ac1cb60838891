/*
 * Maps a specialty's SpecialtyID and SpecialtyName JSON keys onto id and name.
 */
package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

data class ClinicalAreasEntity(
  @SerializedName("SpecialtyID")
  val id: String,
  @SerializedName("SpecialtyName")
  val name: String
)
