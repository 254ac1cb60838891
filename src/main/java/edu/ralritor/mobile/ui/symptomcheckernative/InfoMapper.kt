/*
 * Wraps the id from a ChatSessionIdHolder in a new IdentifierHolder.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import edu.ralritor.mobile.domain.interactor.symptomchecker.ChatSessionIdHolder

class InfoMapper {

    fun toInfo(info: ChatSessionIdHolder) = IdentifierHolder(info.getId())
}
