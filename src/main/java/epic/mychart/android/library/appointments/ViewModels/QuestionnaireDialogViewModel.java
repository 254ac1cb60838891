/*
 * Builds the questionnaire popup's state each time an appointment is set. The state holds a fixed
 * title and message and one QuestionnaireItem per questionnaire with a usable URL, taken from the
 * appointment first and then from its component appointments in their order. The finished state is
 * published through viewState with loading off. Each item keeps a reference back to this view
 * model, so its select call fires selectedEvent with the item itself.
 */
package epic.mychart.android.library.appointments.ViewModels;

import com.brivitra.patientengagement.core.mvvmObserver.PEEventInfoObservable;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.DisplayText;
import epic.mychart.android.library.sharedmodel.Questionnaire;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The questionnaire popup of an appointment: one row per questionnaire of the appointment or of
 * its component appointments. Choosing a row fires selectedEvent with the row.
 */
public class QuestionnaireDialogViewModel extends AppointmentOfferViewModel {

    /** One questionnaire row, with the appointment it belongs to. */
    public static final class QuestionnaireItem {
        public final Appointment appointment;
        public final Questionnaire questionnaire;
        /**
         * Used only by select, so a row can reach its popup's event without the caller holding the
         * popup.
         */
        private final QuestionnaireDialogViewModel owner;

        QuestionnaireItem(Appointment appointment, Questionnaire questionnaire, QuestionnaireDialogViewModel owner) {
            this.appointment = appointment;
            this.questionnaire = questionnaire;
            this.owner = owner;
        }

        public void select() {
            owner.selectedEvent.fire(this);
        }
    }

    public final PEEventInfoObservable<QuestionnaireItem> selectedEvent = new PEEventInfoObservable<>();

    @Override
    public void onAppointmentSet(Appointment appointment) {
        AppointmentOfferState state = new AppointmentOfferState();
        // The texts stay unresolved until a Context is supplied, so they follow the device's
        // current resources.
        state.setPrimaryText(new DisplayText.Resolved(context -> context.getString(R.string.wp_appointments_questionnaire_dialog_title)));
        state.setSecondaryText(new DisplayText.Resolved(context -> context.getString(R.string.wp_appointments_questionnaire_dialog_message)));

        // A null appointment still publishes a state, with an empty item list and loading off.
        List<Object> items = new ArrayList<>();
        if (appointment != null) {
            // The parent comes first. For example, a parent with one questionnaire and two
            // components with one each gives three rows, the parent's row first.
            List<Appointment> appointments = new ArrayList<>(Collections.singletonList(appointment));
            appointments.addAll(appointment.getComponentAppointments());
            for (Appointment item : appointments) {
                for (Questionnaire questionnaire : item.getQuestionnaires()) {
                    // Questionnaires whose URL is null or whitespace get no row.
                    if (!StringUtils.isNullOrWhiteSpace(questionnaire.getUrl())) {
                        items.add(new QuestionnaireItem(item, questionnaire, this));
                    }
                }
            }
        }
        state.setItems(items);
        state.setLoading(false);
        // Set last, after the items and the loading flag, so observers only ever receive the
        // complete state.
        viewState.setValue(state);
    }
}
