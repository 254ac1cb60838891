/*
 * Wraps one string identifier and exposes it read-only through getId.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

class IdentifierHolder(private val id: String) {

    fun getId(): String {
        return id
    }
}
