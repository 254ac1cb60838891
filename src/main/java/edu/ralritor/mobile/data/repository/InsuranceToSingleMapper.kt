/*
 * Maps an InsuranceEntity with InsuranceMapper and wraps the result in an already-built Single,
 * the shape a flatMap step returns.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.InsuranceMapper
import edu.ralritor.mobile.data.remote.model.InsuranceEntity
import io.reactivex.Single
import io.reactivex.SingleSource

class InsuranceToSingleMapper {
    companion object {
        /**
         * Mapping runs when toSingle is called, not when the Single is subscribed.
         */
        fun toSingle(insuranceEntity: InsuranceEntity) : SingleSource<*> {
            return Single.just(
                InsuranceMapper().toInsurance(insuranceEntity)
            )
        }
    }
}
