package edu.ralritor.mobile.domain.model.bluebutton

/**
 * Insurance coverage information of an Explanation of Benefit (EOB).
 *
 * This class defines the insurance coverage for an EOB and provides information about the reference to the coverage.
 *
 * @property reference The reference to the coverage.
 */
data class EobInsuranceCoverage(
    val reference: String?
) {
    /**
     * Labelled EOBAttributesEntryResourceInsuranceCoverage; a missing reference prints as the text
     * null.
     */
    override fun toString(): String {
        return "EOBAttributesEntryResourceInsuranceCoverage(reference=$reference)"
    }
}
