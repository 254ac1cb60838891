/*
 * Pairs a session ID with a list of questions, each holding a type code, text and choices.
 */
package edu.ralritor.mobile.domain.model

data class VerificationQuestions (
    val sessionID: String,
    val questionSet: List<QuestionSet>
){
    data class QuestionSet (
        val questionType: Int,
        val questionText: String,
        val questionSelect: QuestionSelect
    )

    /**
     * Choices are typed Any, so readers must check each element's type before using it.
     */
    data class QuestionSelect (
        val questionChoice: List<Any>
    )
}
