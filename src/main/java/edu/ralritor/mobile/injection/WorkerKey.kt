package edu.ralritor.mobile.injection

import androidx.work.ListenableWorker
import dagger.MapKey
import kotlin.reflect.KClass

/** Map key of the worker factories that MapWorkerFactory draws from. */
@MustBeDocumented
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
@Retention(AnnotationRetention.RUNTIME)
@MapKey
annotation class WorkerKey(val value: KClass<out ListenableWorker>)
