/*
 * Bundles a service's name, id, sub-names, details and call-to-action entries for comparing care
 * options.
 */
package edu.ralritor.mobile.ui.carefinder

data class CompareOptionsData(val serviceName: String, val serviceId: String,
                              val serviceSubNames: List<ServiceSubNameInfo>,val serviceDetails: ServiceInfo,
                              val callToAction: List<CallToAction>){
}
