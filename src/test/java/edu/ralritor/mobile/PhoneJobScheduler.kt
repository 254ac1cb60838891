package edu.ralritor.mobile

import android.app.job.JobInfo
import android.app.job.JobWorkItem
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.core.app.JobIntentService
import org.robolectric.Robolectric
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowJobScheduler
import kotlin.concurrent.thread

/**
 * The phone's job scheduler for the work an app queues with JobIntentService.enqueueWork (Robolectric's scheduler notes
 * the job and drops its work, so queued work never runs). As Android's does, it starts the job's service on the main
 * thread soon after, the service does the work on its own background thread, and the service is destroyed and the job
 * ends once the work is done. Other jobs are noted as by Robolectric.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
class PhoneJobScheduler : ShadowJobScheduler.ShadowJobSchedulerImpl() {
    @Implementation override fun enqueue(job: JobInfo, work: JobWorkItem): Int {
        val result = super.enqueue(job, work)
        val service = runCatching { Class.forName(job.service.className) }.getOrNull()
        if (service != null && JobIntentService::class.java.isAssignableFrom(service)) {
            main.post { run(service.asSubclass(JobIntentService::class.java), job, work.intent) }
        }
        return result
    }

    private fun run(service: Class<out JobIntentService>, job: JobInfo, intent: Intent) {
        val controller = Robolectric.buildService(service).create()
        val onHandleWork = JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
        thread(name = "job ${job.id} ${service.simpleName}") {
            try {
                onHandleWork.invoke(controller.get(), intent)
            } finally {
                main.post { cancel(job.id); controller.destroy() }
            }
        }
    }

    private val main get() = Handler(Looper.getMainLooper())
}
