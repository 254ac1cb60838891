package epic.mychart.android.library.api.interfaces.listeners;

import android.app.Activity;

/**
 * Told when the portal session logs out (on request or after the idle timeout). A host that
 * returns true from shouldUseCustomUI shows its own logout screen instead of the library's.
 */
public interface IWPOnLogoutListener {
    boolean shouldUseCustomUI();

    void canDismissUI();

    void onLogoutStarted(Activity activity);

    void onLogoutFinished(Activity activity);
}
