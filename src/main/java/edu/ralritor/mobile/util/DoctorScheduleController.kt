/*
 * Re-runs a provider search with a fixed page size and a flow flag set on the stored search
 * parameters, and narrows a ScheduleModel's visit types to new video visits. The init block copies
 * the constructor arguments into fields. applyFilters changes the same ProviderSearchParamModel
 * object the caller passed in, then hands it to search.
 */
package edu.ralritor.mobile.util

import edu.ralritor.mobile.ui.searchdoctor.DoctorScheduleViewModel
import edu.ralritor.mobile.ui.searchdoctor.ProviderSearchParamModel
import edu.ralritor.mobile.ui.searchdoctor.ProviderSearchViewModel
import edu.ralritor.mobile.ui.searchdoctor.ScheduleModel

class DoctorScheduleController (searchParams: ProviderSearchParamModel?, resultsListener: ProviderSearchViewModel?, viewModel: DoctorScheduleViewModel) {

    var searchParams: ProviderSearchParamModel? = null
        private set
    private var resultsListener: ProviderSearchViewModel? = null
    private val viewModel: DoctorScheduleViewModel

    abstract interface ScheduleListener

    private var listener: ScheduleListener? = null
    private val items: ArrayList<Any> = ArrayList<Any>()

    fun applyFilters() {
        // Ask for a page of 350 results and flag the search before running it again
        searchParams?.pageSize = 350
        searchParams?.isFromCOVIDFlow = true
        // If resultsListener is null, the safe call skips the search and the argument is never
        // evaluated. Otherwise searchParams must be non-null, or the assertion throws.
        resultsListener?.search(searchParams!!)
    }

    fun setScheduleListener(listener: ScheduleListener?) {
        this.listener = listener
    }

    companion object {
        // Keeps only the "NEW VIDEO VISIT" visit types
        fun filterNewVideoVisits(scheduleModel: ScheduleModel): ScheduleModel {
            val filteredTypes = ArrayList<ScheduleModel.ScheduleVisitType>()
            for (visitType in scheduleModel.visitTypes) {
                if (visitType.name == "NEW VIDEO VISIT") {
                    filteredTypes.add(visitType)
                }
            }
            // The passed model is changed and returned, not copied. The name must match exactly,
            // case included, so a model with no such type ends up with an empty list.
            scheduleModel.visitTypes = filteredTypes
            return scheduleModel
        }
    }

    init {
        this.searchParams = searchParams
        this.resultsListener = resultsListener
        this.viewModel = viewModel
    }
}
