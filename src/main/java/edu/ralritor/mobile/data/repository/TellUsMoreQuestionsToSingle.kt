/*
 * Converts the tell-us-more questions entity into TellUsMoreQuestionsInfo, imported as
 * SCTellUsMoreQuestions, and wraps it in a Single so it can serve as a flatMap function.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.symptomchecker.SCTellUsMoreQuestionsMapper
import edu.ralritor.mobile.data.remote.model.symptomchecker.SCTellUsMoreQuestionsEntity
import edu.ralritor.mobile.domain.model.symptomchecker.TellUsMoreQuestionsInfo as SCTellUsMoreQuestions
import io.reactivex.Single

object TellUsMoreQuestionsToSingle : (SCTellUsMoreQuestionsEntity) -> Single<SCTellUsMoreQuestions> {
    override fun invoke(it: SCTellUsMoreQuestionsEntity): Single<SCTellUsMoreQuestions> {
        return Single.just(SCTellUsMoreQuestionsMapper().mapTellUsMoreQuestions(it))
    }
}
