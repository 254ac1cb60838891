/*
 * Copies the domain security questions into a new ArrayList in the same order, so the UI model
 * does not share the domain object's list.
 */
package edu.ralritor.mobile.ui.patientregistration

import edu.ralritor.mobile.domain.model.MyChartSecurityQuestions

class MyChartSecurityQuestionsModelMapper() {

    fun toSecurityQuestionsModel(myChartSecurityQuestions: MyChartSecurityQuestions): MyChartSecurityQuestionsModel {
        val questions = ArrayList<String>()
        myChartSecurityQuestions.questions.forEach{
            questions.add(it)
        }

        return MyChartSecurityQuestionsModel(questions)
    }
}
