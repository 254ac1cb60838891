/*
 * Turns a services entity into a care center search model via CareCenterSearchMapper and wraps it
 * in a Single.
 */
package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.carefinder.CareCenterSearchMapper
import edu.ralritor.mobile.data.remote.model.carefinder.ServicesEntity
import io.reactivex.Single
import io.reactivex.SingleSource

object ServicesSingleMapper : (ServicesEntity) -> SingleSource<*> {
        /**
         * Runs the conversion on call, not on subscription.
         */
        fun wrapServices(it: ServicesEntity) = Single.just(CareCenterSearchMapper().toCareCenterSearch(it))

        override fun invoke(it: ServicesEntity): SingleSource<*> = wrapServices(it)
    }
