package edu.ralritor.mobile.ui.patientregistration

import edu.ralritor.mobile.domain.model.VerificationQuestions

class VerificationQuestionsModelMapper() {

    /**
     * Copies each question set and its choices into new lists. The order of questions and choices
     * is kept, and sessionID passes through unchanged.
     */
    fun toVerificationQuestionsModel(verificationQuestions: VerificationQuestions): VerificationQuestionsModel {
        val questionSet = ArrayList<VerificationQuestionsModel.QuestionSet>()
        verificationQuestions.questionSet.forEach {
            val questionChoices = ArrayList<String>()
            it.questionSelect.questionChoice.forEach{choice -> questionChoices.add(choice.toString())}
            questionSet.add(
                VerificationQuestionsModel.QuestionSet(
                    it.questionType, it.questionText, VerificationQuestionsModel.QuestionSelect(questionChoices)
                )
            )
        }
        return VerificationQuestionsModel(verificationQuestions.sessionID, questionSet)
    }
}
