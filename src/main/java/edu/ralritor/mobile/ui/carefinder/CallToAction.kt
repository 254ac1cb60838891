/*
 * Pairs a service id with the call-to-action text shown for it.
 */
package edu.ralritor.mobile.ui.carefinder

data class CallToAction(
    val serviceId: String,
    val callToAction: String
)
