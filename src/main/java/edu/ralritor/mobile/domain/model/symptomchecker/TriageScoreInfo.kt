/*
 * Holds one triage score result: numeric ratings, a color image URL, seek-care and call-doctor
 * titles, and the recommended care with its location code, description, timing and cost. It also
 * carries the primary concept, a result status and menu items. Several text fields come as a plain
 * and a localized pair. As a data class, equality and copy cover all nineteen constructor
 * properties, including menuItems, whose star-projected elements arrive as Any?.
 */
package edu.ralritor.mobile.domain.model.symptomchecker

data class TriageScoreInfo(
    val triageRatingNumeric: Int,
    val triageRatingMainNumeric: Int, val triageRatingColorImgUrl: String,
    val triageRatingSeekCareTitle: String, val triageRatingSeekCareTitleLocalized: String,
    val triageRatingCallDoctorTitle: String?, val triageRatingCallDoctorTitleLocalized: String?,
    val recommendedCare: String, val recommendedCareLocalized: String,
    val recommendedCareLocationCode: String,
    val recommendedCareLocationDesc: String,
    val recommendedCareLocationDescLocalized: String,
    val recommendedCareLocationTiming: String?,
    val recommendedCareLocationTimingLocalized: String?,
    val recommendedCareLocationCost4: Int, val primaryCcc: Int,
    val resultStatus: Int, val resultStatusDescription: String,
    val menuItems: ArrayList<*>
) {
    /**
     * Prints every field in declaration order. The four nullable ones, the call-doctor titles and
     * the location timing pair, appear as null when absent, and some labels insert underscores
     * that the property names lack.
     */
    override fun toString(): String {
        return "SCCalculateTriageScoreInfo(" +
                "TriageRatingNumeric=$triageRatingNumeric, " +
                "TriageRatingMainNumeric=$triageRatingMainNumeric, " +
                "TriageRatingColorImgURL=$triageRatingColorImgUrl, " +
                "TriageRatingSeekCareTitle=$triageRatingSeekCareTitle, " +
                "TriageRatingSeekCareTitleLocalized=$triageRatingSeekCareTitleLocalized, " +
                "TriageRatingCallDoctorTitle=$triageRatingCallDoctorTitle, " +
                "TriageRatingCallDoctorTitleLocalized=$triageRatingCallDoctorTitleLocalized, " +
                "RecommendedCare=$recommendedCare, " +
                "RecommendedCareLocalized=$recommendedCareLocalized, " +
                "RecommendedCare_LocationCode=$recommendedCareLocationCode, " +
                "RecommendedCare_LocationDesc=$recommendedCareLocationDesc, " +
                "RecommendedCare_LocationDesc_Localized=$recommendedCareLocationDescLocalized, " +
                "RecommendedCare_LocationTiming=$recommendedCareLocationTiming, " +
                "RecommendedCare_LocationTiming_Localized=$recommendedCareLocationTimingLocalized, " +
                "RecommendedCare_LocationCost4=$recommendedCareLocationCost4, " +
                "PrimaryCCC=$primaryCcc, ResultStatus=$resultStatus, " +
                "ResultStatusDescription=$resultStatusDescription, " +
                "MenuItems=$menuItems)"
    }
}
