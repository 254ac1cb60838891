/*
 * Maps a security-questions entity with the mapper held by CareRepository and wraps the result in
 * a Single. It is a class, not an object, because it needs that repository.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.domain.model.MyChartSecurityQuestions
import edu.ralritor.mobile.data.remote.model.MyChartSecurityQuestionsEntity
import io.reactivex.Single

internal class SecurityQuestionsToSingle(private val careRepository: CareRepository) : (MyChartSecurityQuestionsEntity) -> Single<MyChartSecurityQuestions> {
    override fun invoke(it: MyChartSecurityQuestionsEntity): Single<MyChartSecurityQuestions> {
        return Single.just(careRepository.myChartSecurityQuestionsMapper.toMyChartSecurityQuestions(it))
    }
}
