/*
 * Carries the request parameters for an anatomic list query; every one is optional and defaults to
 * null, so a caller sets only the values a given request needs, by named arguments.
 */
package edu.ralritor.mobile.domain.model.symptomchecker

data class AnatomicListParam(
    val menu: String? = null, val primaryConceptId: String? = null,
    val secondaryConceptsPresent: String? = null,
    val ageInDays: String? = null, val gender: String? = null,
    val languageId: String? = null, val symptomCheckerId: String? = null,
    val encounterToken: String? = null, val pregnancyStatus: String? = null,
    val bodyPart: String? = null,  val bodyRegion: String? = null, val conceptPresent: ArrayList<*>? = null,
    val conceptAbsent: ArrayList<*>? = null, val conceptIds: ArrayList<*>? = null
) {
    /**
     * Replaces the generated text. Unset fields show as null, the three concept lists print
     * through their own toString, and several labels spell ID in capitals where the property names
     * do not.
     */
    override fun toString(): String {
        return "SCAnatomicListParam(" +
                "menu=$menu, primaryConceptID=$primaryConceptId, " +
                "secondaryConceptsPresent=$secondaryConceptsPresent, " +
                "ageInDays=$ageInDays, gender=$gender, languageID=$languageId, " +
                "symptomCheckerId=$symptomCheckerId, encounterToken=$encounterToken, " +
                "pregnancyStatus=$pregnancyStatus, bodyPart=$bodyPart, bodyRegion=$bodyRegion, " +
                "conceptPresent=$conceptPresent, conceptAbsent=$conceptAbsent, conceptIDs=$conceptIds)"
    }
}
