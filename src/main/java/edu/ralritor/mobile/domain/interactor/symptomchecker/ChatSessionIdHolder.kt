/*
 * Holds one session id string that is fixed at construction and read back through getId.
 */
package edu.ralritor.mobile.domain.interactor.symptomchecker

class ChatSessionIdHolder(private val id: String) {

    fun getId(): String {
        return id
    }
}
