package edu.ralritor.mobile.domain.model.bluebutton

/**
 * Insurance information for an Explanation of Benefit (EOB).
 *
 * This class represents the insurance information for an EOB, which includes information about the insurance coverage.
 *
 * @property coverage The insurance coverage information.
 */
data class EobInsurance(
    val coverage: EobInsuranceCoverage?
) {
    /**
     * The output label differs from the class name; a missing coverage prints as null.
     */
    override fun toString(): String {
        return "EOBAttributesEntryResourceInsurance(coverage=$coverage)"
    }
}
