package edu.ralritor.mobile.ui.patientregistration

import edu.ralritor.mobile.domain.model.VerificationQuestions

class VerificationQuestionsModelMapper() {

    /**
     * Copies each question set and its choices into new lists. The order of questions and choices
     * is kept, and sessionId passes through unchanged.
     */
    fun toVerificationQuestionsModel(verificationQuestions: VerificationQuestions): VerificationQuestionsModel {
        val questionSet = ArrayList<VerificationQuestionsModel.QuestionSet>()
        verificationQuestions.questionSet.forEach {
            val questionChoices = ArrayList<String>()
            it.questionSelect.questionChoices.forEach{choice -> questionChoices.add(choice)}
            questionSet.add(
                VerificationQuestionsModel.QuestionSet(
                    it.questionType, it.questionText, VerificationQuestionsModel.QuestionSelect(questionChoices)
                )
            )
        }
        return VerificationQuestionsModel(verificationQuestions.sessionId, questionSet)
    }
}
