/*
 * Copies the question strings from the remote security questions entity into a new list, keeping
 * their order. That list is then passed as the only constructor argument of the domain model.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.remote.model.MyChartSecurityQuestionsEntity
import edu.ralritor.mobile.domain.model.MyChartSecurityQuestions

class MyChartSecurityQuestionsMapper {

    fun toMyChartSecurityQuestions(myChartSecurityQuestionsEntity: MyChartSecurityQuestionsEntity): MyChartSecurityQuestions {
        val questionsList = arrayListOf<String>()
        myChartSecurityQuestionsEntity.questions.forEach {
            questionsList.add(it)
        }

        return MyChartSecurityQuestions(
            questionsList
        )
    }
}
