/*
 * Converts a verification questions entity into its domain model and wraps it in a Single for a
 * flatMap step.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.VerificationQuestionsMapper
import edu.ralritor.mobile.data.remote.model.VerificationQuestionsEntity
import io.reactivex.Single
import io.reactivex.SingleSource

object VerificationQuestionsSingleMapper : (VerificationQuestionsEntity) -> SingleSource<*> {
    /**
     * The conversion runs eagerly on each call.
     */
    fun wrapVerificationQuestions(it: VerificationQuestionsEntity) = Single.just(VerificationQuestionsMapper().toVerificationQuestions(it))

    override fun invoke(it: VerificationQuestionsEntity): SingleSource<*> = wrapVerificationQuestions(it)
}
