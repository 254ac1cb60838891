package edu.ralritor.mobile.injection

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

/**
 * Builds one kind of worker with its injected dependencies; MapWorkerFactory picks the factory by
 * the worker class WorkManager asks for.
 */
interface WorkerFactory {
    fun createWorker(appContext: Context, params: WorkerParameters): ListenableWorker
}
