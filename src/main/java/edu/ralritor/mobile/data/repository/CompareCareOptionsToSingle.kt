/*
 * Converts a compare-care-options entity into the domain CompareCareOptions model and returns it
 * as an already-resolved Single for use in flatMap chains.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.domain.model.carefinder.CompareCareOptions
import edu.ralritor.mobile.data.mapper.carefinder.CompareCareOptionsMapper
import edu.ralritor.mobile.data.remote.model.carefinder.CompareCareOptionsEntity
import io.reactivex.Single

object CompareCareOptionsToSingle : (CompareCareOptionsEntity) -> Single<CompareCareOptions> {
    override fun invoke(it: CompareCareOptionsEntity): Single<CompareCareOptions> {
        // The mapper is created per call.
        return Single.just(CompareCareOptionsMapper().toCompareCareOptions(it))
    }
}
