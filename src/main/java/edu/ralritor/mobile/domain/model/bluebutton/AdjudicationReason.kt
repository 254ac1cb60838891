package edu.ralritor.mobile.domain.model.bluebutton

data class AdjudicationReason(
    val coding: List<Any>?
) {
    /**
     * coding is an untyped List<Any>, so printing shows each element's own toString.
     */
    override fun toString(): String =
        "EOBAttributesEntryResourceItemAdjudicationReason(coding=$coding)"
}
