/*
 * Lets WorkManager create workers through injected child factories, where each map key is a worker
 * class and the requested class name selects the entry whose child factory builds the worker from
 * the app context and parameters.
 */
package edu.ralritor.mobile.injection

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import edu.ralritor.mobile.injection.WorkerFactory as ChildWorkerFactory
import javax.inject.Inject
import javax.inject.Provider

/**
 * Wrapper for [ChildWorkerFactory] providers that map from [Class] to [ChildWorkerFactory] implementation
 */
class MapWorkerFactory @Inject constructor(val workerFactories: Map<Class<out Any>, @JvmSuppressWildcards Provider<ChildWorkerFactory>>) : WorkerFactory() {

    override fun createWorker(
            appContext: Context,
            workerClassName: String,
            workerParameters: WorkerParameters
    ): ListenableWorker? {
        // Takes the first entry, in map iteration order, whose key is the named class or a
        // subclass of it; when no key matches, an IllegalArgumentException names the class.
        val factorizer = workerFactories.entries.firstOrNull {
            Class.forName(workerClassName).isAssignableFrom(it.key)
        }?.value
                ?: throw IllegalArgumentException("unknown worker class name: $workerClassName")
        return factorizer.get().createWorker(appContext, workerParameters)
    }
}
