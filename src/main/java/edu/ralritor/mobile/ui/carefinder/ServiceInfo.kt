/*
 * Wraps a mutable list of CareOptions.Questions; data-class equality follows the list contents.
 */
package edu.ralritor.mobile.ui.carefinder

data class ServiceInfo internal constructor(val servicesQuestions: MutableList<CareOptions.Questions>) {
}
