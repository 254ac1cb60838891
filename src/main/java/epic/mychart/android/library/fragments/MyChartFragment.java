package epic.mychart.android.library.fragments;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import epic.mychart.android.library.custominterfaces.MyChartFragmentHost;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.utilities.PostLoginUtil;

/**
 * Base class for fragments in MyChart that have their own customized way of interacting with the containing activity.
 * It provides methods/utilities for said behavior.
 * The containing activity might not implement the host interface, so each call first checks
 * that _myChartFragmentHost != null.
 */
public class MyChartFragment extends Fragment {
    /**
     * Non-null only while attached to a context that implements MyChartFragmentHost. Otherwise
     * every forwarding method below silently does nothing.
     */
    private MyChartFragmentHost _myChartFragmentHost;

    /**
     * Method to display OK alert dialog to user.
     *
     * @param dialogMsgResId The resource id for the dialog message.
     * @param dialogTitleResId Id of the dialog's title string.
     * @param okJumpToHome Whether or not to return the user to the home screen when dismissing the dialog.
     * @param params Optional params for the alert complete message string.
     */
    public final void displayOkAlertForFragment(int dialogMsgResId, int dialogTitleResId, boolean okJumpToHome, Object... params) {
        if (_myChartFragmentHost != null) {
            // params is passed on as the format arguments for the message string.
            _myChartFragmentHost.displayOkAlertFromResources(dialogMsgResId, dialogTitleResId, okJumpToHome, params);
        }
    }

    /**
     * Method to display OK alert dialog to user.
     *
     * @param dialogMsg The string for the dialog message.
     * @param dialogTitle String of the dialog's title.
     * @param okJumpToHome Whether or not to return the user to the home screen when dismissing the dialog.
     */
    public final void displayOkAlertForFragment(String dialogMsg, String dialogTitle, boolean okJumpToHome) {
        if (_myChartFragmentHost != null) {
            _myChartFragmentHost.displayOkAlert(dialogMsg, dialogTitle, okJumpToHome);
        }
    }

    /**
     * Method which finishes this fragment through its host.
     */
    public void finishFragment() {
        // Not final, unlike the other forwarding methods, so subclasses may change how they
        // finish.
        if (_myChartFragmentHost != null) {
            _myChartFragmentHost.finishFragment(this);
        }
    }

    /**
     * Method to hide loading dialog.
     */
    public final void hideLoadingDialog() {
        if (_myChartFragmentHost != null) {
            _myChartFragmentHost.hideLoadingDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forward the result to the post login handler when applicable.
        if (PostLoginUtil.shouldHandlePostLoginResult()) {
            // Runs after the base class has seen the result, and only when PostLoginUtil says the
            // result belongs to post login.
            onPostLoginActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Attaching to a host that lacks the interface is allowed and not an error. The fragment
        // then just cannot reach a host.
        if (context instanceof MyChartFragmentHost) {
            _myChartFragmentHost = (MyChartFragmentHost) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so the detached activity is not held and later calls become no-ops.
        _myChartFragmentHost = null;
    }

    /**
     * Overridable method in case a class extends MyChartFragment and needs to handle an activity result
     * received from post login.
     *
     * @param requestCode The request code of the activity result.
     * @param resultCode The result code of the activity result.
     * @param data The data intent of the activity result.
     */
    public void onPostLoginActivityResult(int requestCode, int resultCode, Intent data) {
        // Override in subclasses if necessary.
    }

    /**
     * Final method to return error failure status to the containing activity.
     *
     * @param errorFailureStatus The failure status object.
     * @param okJumpToHome Tells the containing activity whether the user should return to the home page after dismissing an AlertDialog.
     */
    public final void onWebServiceTaskFailed(ServiceError errorFailureStatus, boolean okJumpToHome)
    {
        if (_myChartFragmentHost != null) {
            // okJumpToHome is passed through unchanged. The host decides what happens after the
            // alert.
            _myChartFragmentHost.onWebServiceTaskFailed(errorFailureStatus, okJumpToHome);
        }
    }

    /**
     * Method to show loading dialog.
     *
     * @param dialogLabel The label for the action taking place.
     */
    public final void showLoadingDialog(String dialogLabel) {
        if (_myChartFragmentHost != null) {
            _myChartFragmentHost.showLoadingDialog(dialogLabel);
        }
    }
}
