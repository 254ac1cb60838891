/*
 * Holds two DoctorSearchModel results, on-demand doctors and all doctors, as one value.
 */
package edu.ralritor.mobile.ui.searchdoctor

data class CombinedDocSearchModel(val docOnDemandModel: DoctorSearchModel,
                                  val docAllModel: DoctorSearchModel)
