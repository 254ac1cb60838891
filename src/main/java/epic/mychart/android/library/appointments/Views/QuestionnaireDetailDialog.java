/*
 * Shows a list of questionnaires, building on AppointmentSelectionDialog, which gets a
 * QuestionnaireDialogViewModel and asks createDetailView for one row per item. Tapping a row calls
 * the item's select. bindViewModel listens to the view model's selectedEvent, hands the
 * questionnaire's URL and the appointment's organization to the listener, and then dismisses the
 * dialog. getListener gives the base class that same listener as its DismissListener.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEEventInfoListener;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.ViewModels.AppointmentOfferViewModel;
import epic.mychart.android.library.appointments.ViewModels.QuestionnaireDialogViewModel;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;

/**
 * A dialog listing the questionnaires of an appointment (and of its component appointments);
 * choosing one opens it through the listener.
 */
public class QuestionnaireDetailDialog extends AppointmentSelectionDialog {

    /** A host that opens a questionnaire at its URL. */
    public interface Listener extends DismissListener {
        void openQuestionnaire(String baseUrl, OrganizationInfo orgInfo);
    }

    /**
     * Not kept in the arguments: a recreated dialog drops choices until setListener is called.
     */
    public Listener listener;

    public QuestionnaireDetailDialog() {
        super(new QuestionnaireDialogViewModel());
    }

    /**
     * The base class builds the arguments from the composite appointment, which may be null, while
     * the listener goes straight into the field, so only the arguments survive recreation.
     */
    public static QuestionnaireDetailDialog newInstance(@Nullable Appointment compositeAppointment, @Nullable Listener listener) {
        QuestionnaireDetailDialog dialog = new QuestionnaireDetailDialog();
        Bundle args = AppointmentSelectionDialog.createArguments(compositeAppointment);
        dialog.setArguments(args);
        dialog.listener = listener;
        return dialog;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View createDetailView(Object item) {
        // The cast assumes every item the base class passes is a QuestionnaireItem; any other type
        // throws ClassCastException.
        final QuestionnaireDialogViewModel.QuestionnaireItem questionnaireItem = (QuestionnaireDialogViewModel.QuestionnaireItem) item;
        Context context = getContext();
        TextView view = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        String name = questionnaireItem.questionnaire.getName();
        // A completed questionnaire's name goes into the completed format string, while an open
        // one shows its bare name.
        view.setText(questionnaireItem.questionnaire.isCompleted()
                ? context.getString(R.string.wp_appointments_questionnaire_completed, name) : name);
        view.setOnClickListener(v -> questionnaireItem.select());
        return view;
    }

    @Override
    public DismissListener getListener() {
        return listener;
    }

    @Override
    public void bindViewModel(AppointmentOfferViewModel viewModel) {
        // The base binding runs first, and the cast below then requires the view model to be the
        // QuestionnaireDialogViewModel.
        super.bindViewModel(viewModel);
        ((QuestionnaireDialogViewModel) viewModel).selectedEvent.bind(this,
                new IPEEventInfoListener<QuestionnaireDetailDialog, QuestionnaireDialogViewModel.QuestionnaireItem>() {
                    @Override
                    public void onEvent(QuestionnaireDetailDialog dialog, QuestionnaireDialogViewModel.QuestionnaireItem item) {
                        // The listener is read from the dialog passed with the event, not captured
                        // here, so a listener set later through setListener is used. With no
                        // listener or no item, the choice is dropped and the dialog stays open.
                        if (dialog.listener != null && item != null) {
                            dialog.listener.openQuestionnaire(item.questionnaire.getUrl(), item.appointment.getOrganization());
                            dialog.dismiss();
                        }
                    }
                });
    }
}
