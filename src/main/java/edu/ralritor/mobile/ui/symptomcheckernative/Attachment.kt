/*
 * Holds one attachment's content type and its optional mapped content.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

data class Attachment(
    val contentType: String,
    val content: Content?

)
