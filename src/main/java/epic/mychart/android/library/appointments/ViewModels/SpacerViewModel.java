package epic.mychart.android.library.appointments.ViewModels;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

/**
 * Empty space at the end of a list (for example room for a floating button), in pixels.
 */
public class SpacerViewModel implements AppointmentDetailsItem {
    public final PEChangeObservable<Integer> height;

    public SpacerViewModel(int height) {
        this.height = new PEChangeObservable<>(height);
    }
}
