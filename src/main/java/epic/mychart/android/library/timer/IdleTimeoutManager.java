package epic.mychart.android.library.timer;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.SystemClock;

import com.brivitra.patientengagement.core.utilities.DeviceUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.interfaces.listeners.IWPOnIdleTimeoutListener;
import epic.mychart.android.library.springboard.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A high level interface for the idle timer
 * It will handle starting, stopping, resetting and notification of timeout complete
 */
public final class IdleTimeoutManager {
    /** Pointer to list of listeners for timeout complete. */
    public static final List listeners = new ArrayList();

    /**
     * Guards timer state and the listener list in the synchronized methods below. isTimeoutElapsed
     * and setTimedOut do not take this lock.
     */
    public static final Object lock = new Object();
    public static boolean initialized = false;
    public static boolean brandingEnabled = true;
    public static IWPOnIdleTimeoutListener idleTimeoutListener;
    public static boolean timerStopped = true;
    /**
     * Set by onFinish when no idleTimeoutListener is registered. expireIfIdle clears it and
     * replays the timeout later.
     */
    public static boolean timedOut = false;

    /** Time in milliseconds before the user is considered in active. */
    public static long timeoutMillis = 0L;

    /** The time at which the timer was last started. */
    public static long lastActivityTime = 0L;

    /** An object used to track inactivity times. */
    public static CountDownTimer timer = null;
    public static Context appContext = null;

    private IdleTimeoutManager() {
    }

    public static List getListeners() {
        return listeners;
    }

    public static IWPOnIdleTimeoutListener getIdleTimeoutListener() {
        return idleTimeoutListener;
    }

    public static void setTimedOut(boolean timedOutBool) {
        timedOut = timedOutBool;
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * Sets the idle timeout.
     *
     * @param timeoutMillis
     *          the time out in milliseconds
     */
    public static void setTimeoutMillis(long timeoutMillis) {
        // Make sure the value is non-negative.
        IdleTimeoutManager.timeoutMillis = Math.max(timeoutMillis, 0);
    }

    /**
     * Only the first call takes effect, and later contexts are ignored. When the branding flag
     * reads false, every synchronized method below returns early without touching any state.
     */
    public static void initialize(Context context) {
        if (!initialized) {
            brandingEnabled = context.getResources().getBoolean(R.bool.Branding_Enable_Idle_Timer);
            appContext = context;
            initialized = true;
        }
    }

    /**
     * Fires the timeout right away if a timeout is pending or the running timer has already expired.
     */
    public static boolean expireIfIdle() {
        // Fires when a timeout is still pending, or when a running timer is already past
        // timeoutMillis. The flag is cleared before onFinish runs, so onFinish can set it again if
        // there is still no idleTimeoutListener. If timer is null this returns true but nothing is
        // dispatched.
        synchronized (lock) {
            if (!brandingEnabled) {
                return false;
            }
            if (timedOut || (!timerStopped && isTimeoutElapsed())) {
                timedOut = false;
                if (timer != null) {
                    // Runs the timeout handling right away on the calling thread.
                    timer.onFinish();
                }
                return true;
            } else {
                return false;
            }
        }
    }

    public static boolean addListener(IWPOnIdleTimeoutListener listener) {
        synchronized (lock) {
            if (!brandingEnabled) {
                return false;
            }
            // Each listener is registered at most once. A duplicate add returns false.
            if (!getListeners().contains(listener)) {
                return getListeners().add(listener);
            } else {
                return false;
            }
        }
    }

    public static void setIdleTimeoutListener(IWPOnIdleTimeoutListener listener) {
        synchronized (lock) {
            if (!brandingEnabled) {
                return;
            }
            idleTimeoutListener = listener;
        }
    }

    /**
     * A lastActivityTime of 0 means the timer never started, so it is never elapsed.
     * elapsedRealtime is not affected by wall-clock changes. For example, with timeoutMillis
     * 900000 and a start at 1000000, this is true once now exceeds 1900000.
     */
    public static boolean isTimeoutElapsed() {
        if (lastActivityTime != 0 &&
                SystemClock.elapsedRealtime() - lastActivityTime > timeoutMillis) {
            return true;
        }
        return false;
    }

    public static void resetTimer() {
        synchronized (lock) {
            if (!brandingEnabled) {
                return;
            }
            // Only a running timer is restarted. A stopped timer stays stopped.
            if (!timerStopped) {
                if (timer != null) {
                    timer.cancel();
                }
                // Marking the timer stopped first makes startTimer skip its cancel branch. Since
                // timer is still non-null, the cancelled instance is started again.
                timerStopped = true;
                startTimer();
            }
        }
    }

    public static boolean removeListener(IWPOnIdleTimeoutListener listener) {
        synchronized (lock) {
            if (!brandingEnabled) {
                return false;
            }
            return getListeners().remove(listener);
        }
    }

    public static void startTimer() {
        synchronized (lock) {
            if (!brandingEnabled) {
                return;
            }
            // Make sure the timer is cancelled before recreating it.
            if (!timerStopped && (timer != null)) {
                timer.cancel();
                timer = null;
            }

            // A timer instance is reused across resets and keeps the duration captured when it was
            // built. A new timeoutMillis applies only after stopTimer discards the instance.
            if (timer == null) {
                final long millisInFuture = timeoutMillis;
                // The interval equals the whole duration, so at most a tick or two happens before
                // onFinish.
                final long countDownInterval = timeoutMillis;

                // Create a new timer.
                timer = new CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // We aren't really interested in the ticks.
                    }

                    @Override
                    public void onFinish() {
                        // If custom tabs are open, clear the flag and bring the springboard back in a new task.
                        if (DeviceUtil.getCustomTabsOpened()) {
                            DeviceUtil.setCustomtabsOpened(false);
                            Intent intent  = new Intent(IdleTimeoutManager.getContext(), MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            IdleTimeoutManager.getContext().startActivity(intent);
                        }
                        // Send the event.

                        List listeners = getListeners();
                        // Dispatch order is onIdleTimeout to every listener, then the single
                        // idleTimeoutListener, then onIdleTimeoutComplete to every listener.
                        for (IWPOnIdleTimeoutListener listener : (List<IWPOnIdleTimeoutListener>) listeners) {
                            listener.onIdleTimeout();
                        }

                        IWPOnIdleTimeoutListener localIdleTimeoutListener = getIdleTimeoutListener();
                        if (localIdleTimeoutListener != null) {
                            localIdleTimeoutListener.onIdleTimeout();
                        } else {
                            // With no idleTimeoutListener the timeout is kept pending, and
                            // expireIfIdle fires it again later.
                            IdleTimeoutManager.setTimedOut(true);
                        }

                        // Iterate through listeners and call the timeout complete method.
                        for (IWPOnIdleTimeoutListener listener : (List<IWPOnIdleTimeoutListener>) listeners) {
                            listener.onIdleTimeoutComplete();
                        }
                    }
                };
            }

            // Start the timer.
            timerStopped = false;
            // Each start or reset moves the reference point that isTimeoutElapsed measures from.
            lastActivityTime = SystemClock.elapsedRealtime();
            timer.start();
        }
    }

    /*
     * Stop the timer and discard it.
     */
    public static void stopTimer() {
        synchronized (lock) {
            if (!brandingEnabled) {
                return;
            }
            timerStopped = true;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    /**
     * Clear the idleTimeoutListener.
     */
    public static void clearIdleTimeoutListener() {
        synchronized (lock) {
            if (!brandingEnabled) {
                return;
            }
            IdleTimeoutManager.idleTimeoutListener = null;
        }
    }
}
