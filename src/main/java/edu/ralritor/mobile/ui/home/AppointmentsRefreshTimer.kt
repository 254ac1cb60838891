package edu.ralritor.mobile.ui.home

import android.os.Handler
import android.os.Looper

/**
 * App-wide timer that refreshes the home screen's appointment cards: start() refreshes at once and
 * then every intervalMillis. pause() stops it, resume() refreshes at once and goes on. After
 * cancel() or reset() the timer is expired until started again.
 */
class AppointmentsRefreshTimer(private val intervalMillis: Long = DEFAULT_INTERVAL_MILLIS) {

    interface Listener {
        fun onRefreshAppointments()
    }

    private val handler by lazy { Handler(Looper.getMainLooper()) }
    private var listener: Listener? = null
    private var running = false
    private var paused = false

    private val tick = object : Runnable {
        override fun run() {
            listener?.onRefreshAppointments()
            schedule(intervalMillis)
        }
    }

    private fun schedule(delayMillis: Long) {
        handler.removeCallbacks(tick)
        handler.postDelayed(tick, delayMillis)
        running = true
        paused = false
    }

    /** Refreshes now and every interval after. */
    fun start(listener: Listener) {
        this.listener = listener
        listener.onRefreshAppointments()
        schedule(intervalMillis)
    }

    /** Begins a new full interval without refreshing now. */
    fun restart(listener: Listener) {
        this.listener = listener
        schedule(intervalMillis)
    }

    fun pause() {
        if (!running) return
        handler.removeCallbacks(tick)
        running = false
        paused = true
    }

    /**
     * Continues a paused timer: the screen shown again refreshes at once (its cards wait for that
     * result), then every interval.
     */
    fun resume(listener: Listener) {
        if (!paused) return
        start(listener)
    }

    fun cancel() {
        handler.removeCallbacks(tick)
        listener = null
        running = false
        paused = false
    }

    fun reset() = cancel()

    fun isExpired(): Boolean = !running && !paused

    companion object {
        const val DEFAULT_INTERVAL_MILLIS = 5 * 60 * 1000L
    }
}
