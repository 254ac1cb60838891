/*
 * Callable that onAppointmentSelected hands to the video-visit launch; calling it hides the held
 * fragment's loading dialog through hideLoadingFromCallable and returns null.
 */
package epic.mychart.android.library.appointments;

import java.util.concurrent.Callable;

public class PvgLoadingDismissCallable implements Callable<Void> {
    public final AppointmentListFragment outerFragment;
    public final AppointmentListFragment fragment;
    public PvgLoadingDismissCallable(AppointmentListFragment outerFragment, AppointmentListFragment fragment) {
        this.outerFragment = outerFragment;
        this.fragment = fragment;
    }

    @Override
    public Void call() {
        AppointmentListFragment.hideLoadingFromCallable(fragment);
        return null;
    }
}
