/*
 * Receives the created goals fragment, or a WPAPIError if creating it failed.
 */
package epic.mychart.android.library.api.interfaces.listeners;

import androidx.fragment.app.Fragment;

import epic.mychart.android.library.api.classes.WPAPIError;

public interface IWPOnCreateGoalsFragmentListener {
    void onCreated(Fragment fragment);

    void onFailed(WPAPIError error);
}
