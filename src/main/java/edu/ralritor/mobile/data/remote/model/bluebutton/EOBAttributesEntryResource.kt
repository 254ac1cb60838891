/*
 * Gson reads one JSON object into this class, matching each key named in SerializedName and
 * building the nested objects and lists from their own model classes.
 */
package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

/**
 * Gson leaves a field null when its key is absent, and every property here is nullable, so callers
 * must check each one before use.
 */
data class EOBAttributesEntryResource(
  @SerializedName("billablePeriod") val billablePeriod: BillablePeriod?,
  @SerializedName("insurance") val insurance: Insurance?,
  @SerializedName("item") val item: List<EOBAttributesEntryResourceItem>?,
  @SerializedName("identifier") val identifier: List<EOBAttributesEntryResourceIdentifier>?,
  @SerializedName("status") val status: String?,
  @SerializedName("id") val id: String?,
  @SerializedName("patient") val patient: Patient?,
  @SerializedName("payment") val payment: Payment?,
  @SerializedName("diagnosis") val diagnosis: List<Diagnosi>?,
  @SerializedName("careTeam") val careTeam: List<EOBAttributesEntryResourceCareTeam>?,
  @SerializedName("type") val type: EOBAttributesEntryResourceType?
)
