package edu.ralritor.mobile.ui.home

import android.os.Handler
import android.os.Looper

/**
 * Asks its listener to refresh the deployed versions (of news, menus and locations) when started
 * and then every intervalMillis, until stopped.
 */
class DeployedStateDriver(private val intervalMillis: Long = DEFAULT_INTERVAL_MILLIS) {

    interface Listener {
        fun onRefreshDeployedState()
    }

    private val handler = Handler(Looper.getMainLooper())
    private var listener: Listener? = null

    private val tick = object : Runnable {
        override fun run() {
            listener?.onRefreshDeployedState()
            handler.postDelayed(this, intervalMillis)
        }
    }

    fun start(listener: Listener) {
        this.listener = listener
        handler.removeCallbacks(tick)
        tick.run()
    }

    fun stop() {
        handler.removeCallbacks(tick)
        listener = null
    }

    companion object {
        const val DEFAULT_INTERVAL_MILLIS = 15 * 60 * 1000L
    }
}
