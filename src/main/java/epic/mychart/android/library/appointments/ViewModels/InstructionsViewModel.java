/*
 * Holds two observables, a header title and an InstructionsItem, that a view shows as appointment
 * or surgical instructions. Values come from the surgical-case constructor, from
 * onAppointmentChanged, or from the update methods, and each picks its text by a fixed priority
 * and sets the item's patient-instruction flag. hasInstructions and
 * InstructionsItem.fromAppointment check the same conditions in the same order (surgery, patient
 * instructions, additional instructions), so hasInstructions is true exactly when fromAppointment
 * returns non-null.
 */
package epic.mychart.android.library.appointments.ViewModels;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.SurgicalCase;
import epic.mychart.android.library.customobjects.TextSource;

/**
 * ViewModel for displaying appointment or surgical instructions
 *
 */
public class InstructionsViewModel implements WaitListSectionViewModel {

    public final PEChangeObservable<InstructionsItem> instructionsValue = new PEChangeObservable<>(null);
    public final PEChangeObservable<TextSource> headerTitle = new PEChangeObservable<>(null);

    public static boolean hasPatientInstructions(AppointmentFlagsViewModel appointment) {
        return hasInstructions(appointment.appointment);
    }

    public static boolean hasSurgicalInstructions(SurgicalCase surgicalCase) {
        // True when either the surgical or the patient instructions have non-whitespace text; this
        // matches when the surgical constructor produces a non-null item.
        return !StringUtils.isNullOrWhiteSpace(surgicalCase.getSurgicalInstructions()) || !StringUtils.isNullOrWhiteSpace(surgicalCase.getPatientInstructions());
    }

    public static boolean hasInstructions(Appointment appointment) {
        // Surgery counts as having instructions even when both text fields are blank, because a
        // default surgery text is shown instead.
        if (appointment.isSurgery()) {
            return true;
        }

        if (!StringUtils.isNullOrWhiteSpace(appointment.getPatientInstructions())) {
            return true;
        }

        return !StringUtils.isNullOrWhiteSpace(appointment.getAdditionalInstructions());
    }

    /**
     * Shows the patient instructions of the appointment, if it has any
     *
     * @param appointment AppointmentFlagsViewModel to parse patient instructions from (or generate surgery instructions)
     */
    @Override
    public void onAppointmentChanged(AppointmentFlagsViewModel appointment) {
        // When there is nothing to show, both observables keep whatever values they held before.
        if (!hasPatientInstructions(appointment)) {
            return; // Nothing to display
        }

        headerTitle.setValue(TextSource.Resource(R.string.wp_future_appointment_patient_instructions_header_title));
        instructionsValue.setValue(InstructionsItem.fromAppointment(appointment.appointment));
    }

    /**
     * Create InstructionsViewModel for surgical instructions
     * @param surgicalCase SurgicalCase to use preoperative instructions from (or patient instructions if there are none)
     */
    public InstructionsViewModel(SurgicalCase surgicalCase) {
        this();
        // The header is always the surgical-instructions title. Surgical instructions give an item
        // flagged true; the fallback patient instructions give one flagged false. Example: blank
        // surgical text with patient text "Fast" yields that text flagged false.
        headerTitle.setValue(TextSource.Resource(R.string.wp_appointment_surgical_instructions));

        if (!StringUtils.isNullOrWhiteSpace(surgicalCase.getSurgicalInstructions())) {
            // Display actual surgical instructions with no modification
            instructionsValue.setValue(new InstructionsItem(TextSource.Fixed(surgicalCase.getSurgicalInstructions()), true));
        }
        else if (!StringUtils.isNullOrWhiteSpace(surgicalCase.getPatientInstructions())) {
            // Fall back to the patient instructions
            instructionsValue.setValue(new InstructionsItem(TextSource.Fixed(surgicalCase.getPatientInstructions()), false));
        }
        else {
            instructionsValue.setValue(null);
        }
    }

    @Override
    public void onChanged(Object object) { }

    public void updateInstructions(Appointment appointment) {
        // Unlike onAppointmentChanged, the header comes from the appointment's own instructions
        // header, and either observable may become null.
        headerTitle.setValue(appointment.getInstructionsHeader());
        instructionsValue.setValue(InstructionsItem.fromAppointment(appointment));
    }

    /**
     * Leaves the header unchanged and ignores surgery, unlike fromAppointment. The order is
     * patient instructions (flagged true), then additional instructions (flagged false), then
     * null.
     */
    public void updatePatientInstructions(Appointment appointment) {
        if (StringUtils.isNullOrWhiteSpace(appointment.getPatientInstructions())) {
            if (StringUtils.isNullOrWhiteSpace(appointment.getAdditionalInstructions())) {
                instructionsValue.setValue(null);
            } else {
                instructionsValue.setValue(new InstructionsItem(TextSource.Fixed(appointment.getAdditionalInstructions()), false));
            }
        } else {
            instructionsValue.setValue(new InstructionsItem(TextSource.Fixed(appointment.getPatientInstructions()), true));
        }
    }

    /**
     * Immutable pair of the text to show and whether it counts as the patient's own instructions.
     */
    public static class InstructionsItem {
        public final TextSource text;

        public final boolean isPatientInstruction;

        public InstructionsItem(TextSource text, boolean isPatientInstructions) {
            this.text = text;
            this.isPatientInstruction = isPatientInstructions;
        }

        public static InstructionsItem fromAppointment(Appointment appointment) {
            // Surgery returns the default resource text even when patient or additional
            // instructions exist.
            if (appointment.isSurgery()) {
                return new InstructionsItem(TextSource.Resource(R.string.wp_future_appointment_default_surgery_patient_instructions), false);
            }

            if (!StringUtils.isNullOrWhiteSpace(appointment.getPatientInstructions())) {
                return new InstructionsItem(TextSource.Fixed(appointment.getPatientInstructions()), true);
            }

            if (!StringUtils.isNullOrWhiteSpace(appointment.getAdditionalInstructions())) {
                return new InstructionsItem(TextSource.Fixed(appointment.getAdditionalInstructions()), false);
            }

            return null;
        }
    }

    public InstructionsViewModel() { }
}
