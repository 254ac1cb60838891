/*
 * Groups one entry resource's values into a tree of nested data classes where every field and list
 * is nullable, so readers must null-check each level before use.
 */
package edu.ralritor.mobile.domain.model.bluebutton

data class EOBAttributesEntryResource(
    val billablePeriod: EOBAttributesEntryResourceBillablePeriod?,
    val insurance: EobInsurance?,
    val status: String?,
    val id: String?,
    val patient: EOBAttributesEntryResourcePatient?,
    val payment: EOBAttributesEntryResourcePayment?,
    val careTeam: List<EOBAttributesEntryResourceCareTeam>?,
    val type: EOBAttributesEntryResourceType?,
    val diagnosis: List<Diagnosis>?,
    val identifier: List<EobResourceIdentifier>?,
    val item: List<EobItem>?
)
