package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.carefinder.VisitOptionsMapper
import edu.ralritor.mobile.data.remote.model.carefinder.VisitOptionsDetailsEntity
import io.reactivex.v
import io.reactivex.z

/**
 * Converts visit options details with a new VisitOptionsMapper on each call.
 */
object VisitOptionsSingleMapper : (VisitOptionsDetailsEntity) -> z<*> {
    fun wrapVisitOptions(it: VisitOptionsDetailsEntity) = v.j(VisitOptionsMapper().toVisitOptions(it))

    override fun invoke(it: VisitOptionsDetailsEntity): z<*> = wrapVisitOptions(it)
}
