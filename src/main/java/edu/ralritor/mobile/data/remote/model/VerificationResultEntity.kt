/*
 * Has no SerializedName annotation, so Gson matches the JSON key success by field name.
 */
package edu.ralritor.mobile.data.remote.model

class VerificationResultEntity(
    val success: Boolean
)
