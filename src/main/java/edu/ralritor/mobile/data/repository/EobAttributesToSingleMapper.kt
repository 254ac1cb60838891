/*
 * Maps an EOBAttributesEntity to its domain form and wraps the result in an already-built Single,
 * the shape a flatMap step returns.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.bluebutton.EobAttributesMapper
import edu.ralritor.mobile.data.remote.model.bluebutton.EOBAttributesEntity
import io.reactivex.Single
import io.reactivex.SingleSource

class EobAttributesToSingleMapper {
    companion object {
        /**
         * A new EobAttributesMapper is made on each call, and mapping runs at once, before any
         * subscription.
         */
        fun toSingle(eobAttributesEntity: EOBAttributesEntity) : SingleSource<*> {
            return Single.just(
                EobAttributesMapper().mapEobAttributes(eobAttributesEntity)
            )
        }
    }
}
