package epic.mychart.android.library.api.classes;

import android.app.Activity;
import android.app.Application;
import android.view.WindowManager;

import epic.mychart.android.library.api.interfaces.listeners.IWPProminentDisclosureListener;

/**
 * The host application as the patient-portal library sees it. initializeApplication must run
 * once, from the host's Application.onCreate; it starts watching the host's activities for the
 * idle timeout.
 */
public final class WPAPIApplication {
    private static WPAPIApplication application;

    private final Application hostApplication;
    private IWPProminentDisclosureListener prominentDisclosureListener;

    private WPAPIApplication(Application hostApplication) {
        this.hostApplication = hostApplication;
    }

    public static void initializeApplication(Application hostApplication) {
        synchronized (WPAPIApplication.class) {
            if (application == null || application.hostApplication != hostApplication) {
                application = new WPAPIApplication(hostApplication);
                PortalIdleTimer.initialize(hostApplication);
                epic.mychart.android.library.application.MyChartLibrary.initialize(hostApplication);
            }
        }
    }

    /** Null until initializeApplication has run. */
    public static WPAPIApplication getApplication() {
        return application;
    }

    public Application getHostApplication() {
        return hostApplication;
    }

    /** The host's own prominent disclosure, shown before the library asks for permissions; may be null. */
    public IWPProminentDisclosureListener getProminentDisclosureListener() {
        return prominentDisclosureListener;
    }

    public void setProminentDisclosureListener(IWPProminentDisclosureListener listener) {
        prominentDisclosureListener = listener;
    }

    /** The screen the library opens (on a cleared task) when the idle timeout ends a session. */
    public void setIdleTimeoutActivityClass(Class<? extends Activity> activityClass) {
        PortalIdleTimer.setTimeoutActivityClass(activityClass);
    }

    /** Allows or blocks screenshots (and the recent-apps preview) of the activity's window. */
    public void setScreenshotEnabledInternal(Activity activity, boolean enabled) {
        if (enabled) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
