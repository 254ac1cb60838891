/*
 * Calls the check at once on start(), then again every 1000 ms through the handler, until it
 * returns true, 10 calls have completed or stop() removes the pending run.
 */
package edu.ralritor.mobile.util

class PollingMonitor(val codeNeedToExecuteOnMonitoredView: () -> Boolean) {
    private val handler = android.os.Handler()
    private val intervalMillis: Long = 1000
    private val maxAttempts = 10
    private var attempts = 0
    private val pollRunnable = object : Runnable {
        private var lastResult = false

        override fun run() {
            try {
                lastResult = codeNeedToExecuteOnMonitoredView.invoke()
                ++attempts
            } finally {
                // Runs even when the check throws; that call leaves attempts and lastResult
                // unchanged, so it does not count toward the limit.
                if (!lastResult && attempts < maxAttempts) {
                    handler.postDelayed(this, intervalMillis)
                }
            }
        }
    }

    fun start() {
        attempts = 0
        pollRunnable.run()
    }

    fun stop() {
        handler.removeCallbacks(pollRunnable)
    }
}
