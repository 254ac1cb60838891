package edu.ralritor.mobile.injection.module

import dagger.Module
import dagger.multibindings.Multibinds
import edu.ralritor.mobile.injection.WorkerFactory

/**
 * The worker factories MapWorkerFactory picks from, keyed by worker class (WorkerKey).
 * DaggerAppComponent.workerFactories fills the map by hand.
 */
@Module
abstract class WorkerModule {
    @Multibinds
    abstract fun workerFactories(): Map<Class<out Any>, @JvmSuppressWildcards WorkerFactory>
}
