/*
 * Holds one care service's display names and id, together with its questions. Each question
 * repeats the service's fields and carries its own expanded flag.
 */
package edu.ralritor.mobile.ui.carefinder

data class CareOptions(
    val serviceName: String,
    val serviceSubName: String,
    val mobileTitle: String,
    val serviceId: String,
    val questions: List<Questions>
) {
    data class Questions(
        val questionTitle: String,
        val serviceId: String,
        val answer: String,
        val serviceName: String,
        val serviceSubName: String,
        val mobileTitle: String,
        val isExpanded: Boolean
    )
}
