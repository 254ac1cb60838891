package epic.mychart.android.library.appointments.ViewModels;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.springboard.CustomFeature;

import java.util.List;

/**
 * A custom feature offered for an appointment (or for a visit made of several appointments).
 */
public class FeatureDetailViewModel {

    /** Told which feature the patient chose, with the appointments it applies to. */
    public interface FeatureListener {
        void onFeatureSelected(CustomFeature customFeature, List<Appointment> appointmentList);
    }
}
