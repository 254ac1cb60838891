/*
 * Holds serviceSubName and mobileTitle plus a mutable isServiceExpanded flag, false by default.
 */
package edu.ralritor.mobile.ui.carefinder

data class ServiceSubNameInfo internal constructor(
    val serviceSubName: String,
    val mobileTitle: String,
    var isServiceExpanded: Boolean = false
)
