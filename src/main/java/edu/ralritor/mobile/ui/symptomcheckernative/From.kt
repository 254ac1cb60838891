/*
 * Identifies a message sender by id and display name.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

data class From(
        val id: String,
        val name: String
) {
    override fun toString(): String {
        return "From(id=$id, name=$name)"
    }
}
