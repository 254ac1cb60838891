/*
 * Builds the remote AnswerInfoEntity from a domain AnswerInfo; session id and language code pass
 * through unchanged.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.remote.model.AnswerInfoEntity
import edu.ralritor.mobile.domain.model.AnswerInfo

class AnswerInfoMapper {
    fun toEntity(answerInfo: AnswerInfo): AnswerInfoEntity {
        // Each answer is converted with toInt into a new list in the same order; no answers gives
        // an empty list.
        val answers = mutableListOf<Int>().apply {
            answerInfo.answers.forEach {
                add(
                    it.toInt()
                )
            }
        }
        return AnswerInfoEntity(
            answerInfo.sessionId,
            answers,
            answerInfo.languageCode
        )
    }
}
