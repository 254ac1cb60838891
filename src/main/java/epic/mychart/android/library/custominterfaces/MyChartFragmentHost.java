package epic.mychart.android.library.custominterfaces;

import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.fragments.MyChartFragment;

/**
 * The activity hosting a {@link MyChartFragment}: shows its progress, alerts and errors and closes
 * it. The fragment-facing calls are answered through the host's own progress, alert and error
 * handling.
 */
public interface MyChartFragmentHost {

    void onProgressUpdate(String progressMessage);

    void onProgressFinished();

    void onFragmentClosed(MyChartFragment fragmentToBeClosed);

    void showMessage(int messageId, int titleId, boolean activityShouldClose, Object... varargs);

    void showAlert(String alertMessage, String alertTitle, boolean activityShouldClose);

    void onError(ServiceError error, boolean activityShouldClose);

    /** Shows a message alert; dismissing it with okJumpToHome closes the host. */
    default void displayOkAlertFromResources(int dialogMsgResId, int dialogTitleResId, boolean okJumpToHome, Object... params) {
        showMessage(dialogMsgResId, dialogTitleResId, okJumpToHome, params);
    }

    default void displayOkAlert(String dialogMsg, String dialogTitle, boolean okJumpToHome) {
        showAlert(dialogMsg, dialogTitle, okJumpToHome);
    }

    default void finishFragment(MyChartFragment fragment) {
        onFragmentClosed(fragment);
    }

    default void showLoadingDialog(String dialogLabel) {
        onProgressUpdate(dialogLabel);
    }

    default void hideLoadingDialog() {
        onProgressFinished();
    }

    default void onWebServiceTaskFailed(ServiceError failure, boolean okJumpToHome) {
        onError(failure, okJumpToHome);
    }
}
