/*
 * Drives AppointmentsRefreshTimer on the Robolectric main looper and counts listener callbacks
 * through start, pause, resume and cancel.
 */
package edu.ralritor.mobile.ui.home

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import edu.ralritor.mobile.PhoneRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(PhoneRunner::class)
class AppointmentsRefreshTimerTest {

    private var refreshes = 0
    private val listener = object : AppointmentsRefreshTimer.Listener {
        override fun onRefreshAppointments() { refreshes++ }
    }

    @Test
    fun startRefreshesNowAndEveryInterval_pauseKeepsTimeLeft_cancelExpires() {
        // The interval is 1000 ms. A timer that has not yet started reports itself as expired.
        val timer = AppointmentsRefreshTimer(1000)
        assertTrue(timer.isExpired())
        timer.start(listener)
        // Start refreshes at once, and then once per interval.
        assertEquals(1, refreshes)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(2, refreshes)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // The pause comes 600 ms into the interval, leaving 400 ms. The 5000 ms idle after it adds
        // no refresh, and the timer does not count as expired.
        timer.pause()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000))
        assertEquals(2, refreshes)
        assertFalse(timer.isExpired())
        timer.resume(listener)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        // Resume waits only the remaining 400 ms before the third refresh.
        assertEquals(3, refreshes)

        timer.cancel()
        // Cancel marks the timer expired and stops any further refreshes.
        assertTrue(timer.isExpired())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000))
        assertEquals(3, refreshes)
    }
}
