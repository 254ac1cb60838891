package epic.mychart.android.library.timer;

import android.os.CountDownTimer;
import android.os.SystemClock;

import epic.mychart.android.library.api.interfaces.listeners.IWPOnIdleTimeoutListener;
import epic.mychart.android.library.general.SessionContext;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Special case timer that tracks inactivity. Whenever a timeout occurs, it asks for a session ticket request which will reset the idle timer if it is successful.
 */
public final class InactivityMonitor {

    //a boolean that is set when the timer ends. This is necessary so that multiple requests to a web service
    //will not result in multiple refresh requests.
    public static final AtomicBoolean pendingRefresh = new AtomicBoolean(false);

    /** The average time in milliseconds to perform a session ticket request. */
    private static final long AVERAGE_TICKET_REQUEST_TIME = 60000L;

    /** The total time in milliseconds before an idle timeout is considered to happen. */
    public static long idleTimeoutMillis = 0L;
    /** An object used to track inactivity times. */
    public static CountDownTimer timer = null;

    /** The time at which the user was first considered to be inactive. */
    public static long idleStartTime;

    /**
     * On a successful ticket refresh, further refresh requests are allowed again and a new full
     * idle window starts.
     */
    public static final RefreshCallback refreshCallback = new RefreshCallback() {
        //called if the session is successfully refreshed.
        @Override
        public void onRefreshComplete() {
            //allow refresh requests again
            getPendingFlag().set(false);

            //reset the idle timer.
            startIdleTimer();
        }
    };

    private InactivityMonitor() {
    }

    public static AtomicBoolean getPendingFlag() {
        return pendingRefresh;
    }

    public static void checkForIdle() {
        requestSessionRefresh();
    }

    public static long getIdleDurationMillis() {
        //5 minutes from the time we first realize that we're inactive to when we idle timeout.
        return 300000;
    }

    public static void setIdleTimeoutMillis(long timeoutMillis) {
        // Make sure the value is non-negative.
        InactivityMonitor.idleTimeoutMillis = Math.max(timeoutMillis, 0);
    }

    /**
     * Does nothing unless idle tracking is active. Recent activity either waits out the rest of
     * the idle window or asks for a refresh. Otherwise the listener is told to time out.
     */
    public static void dispatchIdleTimeout(IWPOnIdleTimeoutListener listener) {
        if (!isIdleTracking()) {
            // Not waiting for an idle timeout.
            return;
        } else if (isRecentlyActive()) {
            // For example, with idleStartTime 10000 and now 70000, 300000 - 60000 leaves 240000 ms
            // to wait.
            long timeUntilTimeout = getIdleDurationMillis() - (SystemClock.elapsedRealtime() - idleStartTime);
            if (timeUntilTimeout > 0) {
                scheduleTimer(timeUntilTimeout);
            } else {
                requestSessionRefresh();
            }
        } else {
            // Inactivity timeout.
            listener.onIdleTimeout();
            // Clearing the start time makes isIdleTracking false until a full idle window is
            // scheduled again.
            idleStartTime = 0;
        }
    }

    public static long getWarningThresholdMillis() {
        // For example, idleTimeoutMillis 900000 gives max(840000, 450000) = 840000, and 100000
        // gives max(40000, 50000) = 50000. Zero gives 0.
        long halfSessionTime = idleTimeoutMillis / 2;

        // Use which ever is larger: halfSessionTime or idleTimeoutMillis minus the average ticket request time.
        return Math.max(idleTimeoutMillis - AVERAGE_TICKET_REQUEST_TIME, halfSessionTime);
    }

    public static void scheduleTimer(long millis) {
        // Cancelling first keeps only one countdown pending. When it finishes, it asks for a
        // session refresh.
        if (timer != null) {
            timer.cancel();
        }

        final long millisInFuture = millis;
        final long countDownInterval = millis;
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // We aren't really interested in the ticks.
            }

            @Override
            public void onFinish() {
                InactivityMonitor.checkForIdle();
            }
        };
        timer.start();

        // Only a full idle-duration schedule records a new idle start. Shorter reschedules from
        // dispatchIdleTimeout keep the original start, so the remaining time keeps shrinking.
        if (millis == getIdleDurationMillis()) {
            idleStartTime = SystemClock.elapsedRealtime();
        }
    }

    public static boolean isIdleTracking() {
        // Tracking needs both a live timer and a recorded idle start.
        if (timer != null && idleStartTime != 0) {
            return true;
        }
        return false;
    }

    public static boolean isRecentlyActive() {
        if (SystemClock.elapsedRealtime() - idleStartTime <= getWarningThresholdMillis()) {
            return true;
        }
        return false;
    }

    public static void requestSessionRefresh() {

        // No refresh is sent once the IdleTimeoutManager timer has elapsed, or when there is no
        // authenticated user. getAndSet allows one request in flight. The flag is cleared only by
        // refreshCallback or cancelIdleTimer, so a failed request keeps later refreshes blocked
        // until then.
        boolean timedOut = IdleTimeoutManager.isTimeoutElapsed();
        if (!timedOut) {
            if (SessionContext.getCurrentUser() == null || !SessionContext.getCurrentUser().isAuthenticated()) {
                // Do not continue with the ticket requests if we aren't authenticated.
                return;
            } else if (!pendingRefresh.getAndSet(true)) {
                //we haven't timed out yet. Send the ticket request.
                TicketUpdater.updateTicket(refreshCallback);
            }
        }
    }

    public static void startIdleTimer() {
        scheduleTimer(getIdleDurationMillis());
    }

    /**
     * The pending flag is reset only when a timer existed. The idle start is cleared in every
     * case.
     */
    public static void cancelIdleTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            pendingRefresh.set(false);
        }
        idleStartTime = 0;
    }

    public interface RefreshCallback {
        void onRefreshComplete();
    }
}
