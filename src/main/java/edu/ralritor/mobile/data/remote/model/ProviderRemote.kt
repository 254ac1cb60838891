/*
 * Models one provider record read from JSON. Every key is mapped by SerializedName in capitalised
 * form except the lowercase "name" key. Name parts and a nullable list of addresses sit in two
 * nested classes.
 */
package edu.ralritor.mobile.data.remote.model

import com.google.gson.annotations.SerializedName

data class ProviderRemote(
    @SerializedName("ClinicalArea")
    val clinicalArea: String,
    @SerializedName("Gender")
    val gender: String,
    @SerializedName("HasScheduling")
    val hasScheduling: Boolean,
    @SerializedName("Insuranceplans")
    val insuranceplans: String?,
    @SerializedName("Language")
    val language: String?,
    @SerializedName("NPI")
    val npi: String,
    @SerializedName("PhotoUrl")
    val photoUrl: String?,
    @SerializedName("name")
    val name: Name,
    @SerializedName("Addresses")
    val addresses:List<Address>?
) {
    /**
     * One entry of addresses; only address1 and city are non-null, so code reading any other field
     * must handle null.
     */
    data class Address(
        @SerializedName("Address1")
        val address1: String,
        @SerializedName("Address2")
        val address2: String?,
        @SerializedName("City")
        val city: String,
        @SerializedName("Fax")
        val fax: String?,
        @SerializedName("Phone")
        val phone: String?,
        @SerializedName("State")
        val state: String?,
        @SerializedName("ZipCode")
        val zipCode: String?
    )
    /**
     * displayName and firstName are non-null, while lastName, middleName and suffix may be null.
     */
    data class Name(
        @SerializedName("DisplayName")
        val displayName: String,
        @SerializedName("FirstName")
        val firstName: String,
        @SerializedName("LastName")
        val lastName: String?,
        @SerializedName("MiddleName")
        val middleName: String?,
        @SerializedName("Suffix")
        val suffix: String?
    )
}
