package edu.ralritor.mobile.domain.model

/**
 * The current Android release and terms and conditions, as the gateway reports them.
 */
data class AndroidVersion(
    val versionNumber: String,
    val versionId: String,
    val updateRequired: String,
    val updateTitle: String,
    val updateDescription: String,
    val tcVersion: String,
    val termsAndCondition: String,
    val termsAndConditionsSpanish: String
)
