package edu.ralritor.mobile.ui.symptomcheckernative

/**
 * One "tell us more" question group: the localized question and its answer options, in the order
 * received. ChatSession turns each group into a SymptomQuestion.
 */
class QuestionGroup(
    private val groupId: String?,
    private val groupTitle: String?,
    private val groupQuestionLocalized: String?,
    private val options: List<SymptomOption>
) {
    fun getGroupQuestionLocalized(): String? {
        return groupQuestionLocalized
    }

    fun getOptions(): List<SymptomOption> {
        return options
    }
}
