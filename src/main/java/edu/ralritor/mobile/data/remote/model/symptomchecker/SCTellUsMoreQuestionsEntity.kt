package edu.ralritor.mobile.data.remote.model.symptomchecker

/**
 * Maps response of tell us more questions
 */
data class SCTellUsMoreQuestionsEntity(
    val PrimaryCCC_OPQRST: List<PrimaryCCCOPQRST>,
    val SecondaryCCC_OPQRSTSeverity: List<SecondaryCCCOPQRSTSeverity>,
    val PrimaryCCC: List<PrimaryCCC>,
    val PrimaryCCCSafetyNet: List<PrimaryCCCSafetyNet>
)
