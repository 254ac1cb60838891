package edu.ralritor.mobile.domain.model.bluebutton

data class AdjudicationReasonCoding(
    val code: String?,
    val system: String?,
    val display: String?
) {
    /**
     * Same fields as PatientExtensionValueCoding in a different order, printed with the EOB-prefixed label.
     */
    override fun toString(): String =
        "EOBAttributesEntryResourceItemAdjudicationReasonCoding(code=$code, system=$system, display=$display)"
}
