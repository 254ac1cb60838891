/*
 * Holds one specialty as an id and name pair, both non-null strings, with a custom toString label.
 */
package edu.ralritor.mobile.domain.model.symptomchecker

data class SpecialtyListInfo(
    val specialtyId: String, val specialtyName: String
) {
    override fun toString(): String {
        return "SCSpecialtyListInfo(" +
                "SpecialtyID=$specialtyId, SpecialtyName=$specialtyName)"
    }
}
