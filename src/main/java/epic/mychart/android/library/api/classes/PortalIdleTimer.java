package epic.mychart.android.library.api.classes;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import epic.mychart.android.library.api.enums.WPAPIAuthenticationStatus;
import epic.mychart.android.library.api.interfaces.listeners.IWPOnIdleTimeoutListener;

/**
 * Ends the portal session after a time without user activity (each activity resets the timer):
 * the listeners hear of it, the session is logged out, and the host's chosen screen
 * (setIdleTimeoutActivityClass) opens on top of a cleared task. While a jump-token page is open
 * (WPAPIWebViewManager's launch lock) the timeout waits for another period.
 */
final class PortalIdleTimer {
    static final long DEFAULT_TIMEOUT_MILLIS = 15 * 60 * 1000L;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Runnable TIMEOUT = PortalIdleTimer::onTimeout;
    private static final List<IWPOnIdleTimeoutListener> LISTENERS = new CopyOnWriteArrayList<>();

    private static Application application;
    private static Activity resumedActivity;
    private static Class<? extends Activity> timeoutActivityClass;
    private static long timeoutMillis = DEFAULT_TIMEOUT_MILLIS;
    private static Runnable logoutAction;

    private PortalIdleTimer() {
    }

    /**
     * Watches the app's activities (the one in front is the one told of a logout).
     */
    static void initialize(Application app) {
        if (application == app) {
            return;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (resumedActivity == activity) {
                    resumedActivity = null;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    static Activity getResumedActivity() {
        return resumedActivity;
    }

    static void setTimeoutActivityClass(Class<? extends Activity> activityClass) {
        timeoutActivityClass = activityClass;
    }

    static void setTimeoutMillis(long millis) {
        timeoutMillis = Math.max(millis, 0);
    }

    /**
     * What a timeout does to end the session (WPAPIAuthentication's logout with its listener).
     */
    static void setLogoutAction(Runnable action) {
        logoutAction = action;
    }

    static void addListener(IWPOnIdleTimeoutListener listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    static void removeListener(IWPOnIdleTimeoutListener listener) {
        LISTENERS.remove(listener);
    }

    /**
     * Starts the period again; without a logged-in session the timer just stops.
     */
    static void reset() {
        HANDLER.removeCallbacks(TIMEOUT);
        if (WPAPIUserManager.getAuthenticationStatus() != WPAPIAuthenticationStatus.NOT_AUTHENTICATED) {
            HANDLER.postDelayed(TIMEOUT, timeoutMillis);
        }
    }

    static void stop() {
        HANDLER.removeCallbacks(TIMEOUT);
    }

    static void onTimeout() {
        if (WPAPIUserManager.getAuthenticationStatus() == WPAPIAuthenticationStatus.NOT_AUTHENTICATED) {
            return;
        }
        if (WPAPIWebViewManager.isJumpTokenLaunchLocked()) {
            reset();
            return;
        }
        for (IWPOnIdleTimeoutListener listener : LISTENERS) {
            listener.onIdleTimeout();
        }
        if (logoutAction != null) {
            logoutAction.run();
        } else if (application != null) {
            PortalLogin.endSession(application);
        }
        if (application != null && timeoutActivityClass != null) {
            Intent intent = new Intent(application, timeoutActivityClass)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            application.startActivity(intent);
        }
        for (IWPOnIdleTimeoutListener listener : LISTENERS) {
            listener.onIdleTimeoutComplete();
        }
    }
}
