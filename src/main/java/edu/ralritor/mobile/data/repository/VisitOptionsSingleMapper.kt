/*
 * Converts visit options details with VisitOptionsMapper.toVisitOptions and wraps the result in a
 * Single.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.carefinder.VisitOptionsMapper
import edu.ralritor.mobile.data.remote.model.carefinder.VisitOptionsDetailsEntity
import io.reactivex.Single
import io.reactivex.SingleSource

object VisitOptionsSingleMapper : (VisitOptionsDetailsEntity) -> SingleSource<*> {
    fun wrapVisitOptions(it: VisitOptionsDetailsEntity) = Single.just(VisitOptionsMapper().toVisitOptions(it))

    /**
     * Widens the typed Single from wrapVisitOptions to SingleSource<*>.
     */
    override fun invoke(it: VisitOptionsDetailsEntity): SingleSource<*> = wrapVisitOptions(it)
}
