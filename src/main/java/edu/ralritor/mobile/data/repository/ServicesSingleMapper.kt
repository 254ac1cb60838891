package edu.ralritor.mobile.data.repository

import edu.ralritor.mobile.data.mapper.carefinder.CareCenterSearchMapper
import edu.ralritor.mobile.data.remote.model.carefinder.ServicesEntity
import io.reactivex.v
import io.reactivex.z

/**
 * A ServicesEntity is mapped with CareCenterSearchMapper.toCareCenter, so the result is a care
 * center model.
 */
object ServicesSingleMapper : (ServicesEntity) -> z<*> {
        fun wrapServices(it: ServicesEntity) = v.j(CareCenterSearchMapper().toCareCenter(it))

        override fun invoke(it: ServicesEntity): z<*> = wrapServices(it)
    }
