/*
 * Content block with type, version and height; body may be null and then prints as null.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

data class Content(
        val type: String,
        val version: String,
        val body: List<Body>?,
        val height: String
) {
    override fun toString(): String {
        return "Content(type=$type, version=$version, body=$body, height=$height)"
    }
}
