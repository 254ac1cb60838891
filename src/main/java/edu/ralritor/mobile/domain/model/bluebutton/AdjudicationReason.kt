package edu.ralritor.mobile.domain.model.bluebutton

data class AdjudicationReason(
    val coding: List<AdjudicationReasonCoding>?
) {
    /**
     * coding is a list of codings, so printing shows each element's own toString.
     */
    override fun toString(): String =
        "EOBAttributesEntryResourceItemAdjudicationReason(coding=$coding)"
}
