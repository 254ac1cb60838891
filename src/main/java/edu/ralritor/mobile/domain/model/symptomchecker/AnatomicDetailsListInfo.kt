/*
 * Holds one anatomic entry of symptom checker results as an immutable value, pairing body part and
 * region fields with a concept's titles, ICD-10 and SNOMED codes, age bounds in days and a result
 * status; equals, hashCode and copy are generated over all eighteen constructor properties.
 */
package edu.ralritor.mobile.domain.model.symptomchecker

data class AnatomicDetailsListInfo(
    val bodyPartId: Int, val bodyRegionOrder: Int, val bodyRegion: String, val bodyRegionLocalized: String,
    val bodyPartOrder: Int, val bodyPart: String, val bodyPartLocalized: String, val gender: String,
    val conceptId: Int, val title: String, val titlePlainLanguage: String, val titleLocalized: String,
    val icd10: String, val snomed: String, val minAgeDays: Int, val maxAgeDays: Int,
    val resultStatus: Int, val resultStatusDescription: String
) {
    /**
     * Replaces the generated toString, labelling each field in PascalCase under the
     * SCAnatomicDetailsListInfo prefix, in declaration order.
     */
    override fun toString(): String {
        return "SCAnatomicDetailsListInfo(" +
                "BodyPartId=$bodyPartId, BodyRegionOrder=$bodyRegionOrder, BodyRegion=$bodyRegion, " +
                "BodyRegionLocalized=$bodyRegionLocalized, BodyPartOrder=$bodyPartOrder, BodyPart=$bodyPart, " +
                "BodyPartLocalized=$bodyPartLocalized, Gender=$gender, ConceptId=$conceptId, " +
                "Title=$title, TitlePlainLanguage=$titlePlainLanguage, TitleLocalized=$titleLocalized, " +
                "ICD10=$icd10, SNOMED=$snomed, MinAgeDays=$minAgeDays, MaxAgeDays=$maxAgeDays, " +
                "ResultStatus=$resultStatus, ResultStatusDescription=$resultStatusDescription)"
    }
}
