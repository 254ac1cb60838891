package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.VerificationQuestionsMapper
import edu.ralritor.mobile.data.remote.model.VerificationQuestionsEntity
import io.reactivex.v
import io.reactivex.z

/**
 * Maps the verification questions entity to the domain questions, with a fresh
 * VerificationQuestionsMapper per call.
 */
object VerificationQuestionsSingleMapper : (VerificationQuestionsEntity) -> z<*> {
    fun wrapVerificationQuestions(it: VerificationQuestionsEntity) = v.j(VerificationQuestionsMapper().toVerificationQuestions(it))

    override fun invoke(it: VerificationQuestionsEntity): z<*> = wrapVerificationQuestions(it)
}
