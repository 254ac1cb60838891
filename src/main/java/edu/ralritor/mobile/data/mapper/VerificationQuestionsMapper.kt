/*
 * Converts a remote verification questions response into the domain VerificationQuestions model.
 * It keeps the sessionID and rebuilds each question set with its type, its text and a
 * QuestionSelect holding its choices in order.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.remote.model.VerificationQuestionsEntity
import edu.ralritor.mobile.domain.model.VerificationQuestions

class VerificationQuestionsMapper {

    fun toVerificationQuestions(verificationQuestionsEntity: VerificationQuestionsEntity): VerificationQuestions {
        val questionSet = arrayListOf<VerificationQuestions.QuestionSet>()

        verificationQuestionsEntity.questionSet.forEach {
            val questionChoice = arrayListOf<String>()

            // Choices are copied into a new list for each question set, so sets do not share
            // choice lists. A set with no choices gets an empty list.
            it.questionSelect.questionChoice.forEach { choice ->
                questionChoice.add(choice)
            }

            val questionSelect = VerificationQuestions.QuestionSelect(
                questionChoice = questionChoice
            )

            val verificationQuestionSet = VerificationQuestions.QuestionSet(
                questionType = it.questionType,
                questionText = it.questionText,
                questionSelect = questionSelect
            )

            questionSet.add(verificationQuestionSet)
        }
        return VerificationQuestions(
            sessionID = verificationQuestionsEntity.sessionID,
            questionSet = questionSet
        )
    }
}
