/*
 * Callable that handleAppointmentClick hands to the video-visit launch; calling it hides the held
 * fragment's loading dialog through dismissLoading and returns null.
 */
package epic.mychart.android.library.appointments;

import java.util.concurrent.Callable;

public class VisitLoadingDismissCallable implements Callable<Void> {
    public final AppointmentListFragment outerFragment;
    public final AppointmentListFragment fragment;
    public VisitLoadingDismissCallable(AppointmentListFragment outerFragment, AppointmentListFragment fragment) {
        this.outerFragment = outerFragment;
        this.fragment = fragment;
    }

    @Override
    public Void call() {
        AppointmentListFragment.dismissLoading(fragment);
        return null;
    }
}
