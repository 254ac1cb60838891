/*
 * Wraps a conversation id; toString prints it as Conversation(id=...).
 */
package edu.ralritor.mobile.ui.symptomcheckernative

data class Conversation(
    val id: String
) {
    override fun toString(): String {
        return "Conversation(id=$id)"
    }
}
