/*
 * Converts an answer model to the domain AnswerInfo, narrowing each answer to an Int.
 */
package edu.ralritor.mobile.ui.patientregistration

import edu.ralritor.mobile.domain.model.AnswerInfo

class AnswerInfoModelMapper {
    fun toDomainModel(answerInfoModel: AnswerInfoModel): AnswerInfo {
        val answers = answerInfoModel.answers.map {
            // toInt truncates any fractional value, so 2.9 becomes 2.
            it.toInt()
        }
        return AnswerInfo(answerInfoModel.sessionId, answers, answerInfoModel.languageCode)
    }
}
