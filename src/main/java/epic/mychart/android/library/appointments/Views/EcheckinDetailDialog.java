package epic.mychart.android.library.appointments.Views;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEEventInfoListener;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.ViewModels.AppointmentOfferViewModel;
import epic.mychart.android.library.appointments.ViewModels.EcheckinDetailViewModel;
import epic.mychart.android.library.appointments.ViewModels.EcheckinDialogViewModel;

/**
 * A dialog to display and allow selection of future appointments for echeckin details.
 *
 */

public class EcheckinDetailDialog extends AppointmentSelectionDialog {

    //region Listener

    public interface EcheckinDetailListener extends DismissListener{
        public void onPrimaryAction(Appointment appointment);
        public void onSecondaryAction(Appointment appointment);
    }

    /** A host of the popup (it handles the two actions). */
    public interface Listener extends EcheckinDetailListener {
    }

    /**
     * The listener is not stored in the arguments bundle. A dialog the framework recreates has a
     * null listener until setListener is called.
     */
    public EcheckinDetailListener listener;

    //endregion

    //region Constructors

    /**
     * Creates a dialog to display echeckin information as detail views for the specified
     * appointment bundle.
     *
     */
    public EcheckinDetailDialog() {
        // Each dialog creates its own view model, so no selection state is shared between
        // instances.
        super(new EcheckinDialogViewModel());
    }

    //endregion

    //region Static wrapper methods

    public static EcheckinDetailListener listenerOf(EcheckinDetailDialog dialog){
        return dialog.listener;
    }

    //endregion

    //region Factory methods

    /**
     * Creates a new instance of the echeckin detail dialog.
     *
     */
    public static EcheckinDetailDialog newInstance(@Nullable Appointment compositeAppointment, @Nullable EcheckinDetailListener listener){
        EcheckinDetailDialog dialog = new EcheckinDetailDialog();

        Bundle args = AppointmentSelectionDialog.createArguments(compositeAppointment);
        dialog.setArguments(args);
        dialog.listener = listener;

        return dialog;
    }

    //endregion

    //region Public interface - implement AppointmentSelectionDialog

    @Override
    public View createDetailView(Object item) {
        // Assumes every item in the echeckin state is an EcheckinDetailViewModel. Any other type
        // throws ClassCastException.
        return createEcheckinDetailView((EcheckinDetailViewModel)item);
    }

    @Override
    public DismissListener getListener() {
        return this.listener;
    }

    @Override
    public void bindViewModel(AppointmentOfferViewModel viewModel) {
        // Only an EcheckinDialogViewModel is accepted; any other model fails the cast.
        bindEcheckinViewModel((EcheckinDialogViewModel)viewModel);
    }

    //endregion

    //region Public interface

    /**
     * Creates and returns a view representing a echeckin detail view model.
     *
     */
    public View createEcheckinDetailView(EcheckinDetailViewModel detailViewModel){
        EcheckinDetailView view = new EcheckinDetailView(this.getContext());
        view.setViewModel(detailViewModel);
        return view;
    }

    /**
     * Binds the composite echeckin view model to the current instance.
     *
     */
    public void bindEcheckinViewModel(EcheckinDialogViewModel viewModel) {
        // The base binding runs first because it removes all of this observer's bindings. Both
        // event bindings must come after it, or they are discarded.
        super.bindViewModel(viewModel);

        viewModel.primaryEvent.bind(this, new IPEEventInfoListener<EcheckinDetailDialog, Appointment>() {
            public void notifyPrimary(final EcheckinDetailDialog view, final Appointment itemModel){
                EcheckinDetailListener listener = listenerOf(EcheckinDetailDialog.this);
                // Primary events with a null appointment, or with no listener set, are ignored.
                if(listener != null && itemModel != null){
                    listener.onPrimaryAction(itemModel);
                }
            }

            @Override
            public void onEvent(EcheckinDetailDialog receiver, Appointment eventInfo) {
                notifyPrimary(receiver, eventInfo);
            }
        });

        viewModel.secondaryEvent.bind(this, new IPEEventInfoListener<EcheckinDetailDialog, Appointment>() {
            public void notifySecondary(final EcheckinDetailDialog view, final Appointment itemModel){
                EcheckinDetailListener listener = listenerOf(EcheckinDetailDialog.this);
                // Secondary events follow the same rule: nothing is sent without a listener or an
                // appointment.
                if(listener != null && itemModel != null){
                    listener.onSecondaryAction(itemModel);
                }
            }

            @Override
            public void onEvent(EcheckinDetailDialog receiver, Appointment eventInfo) {
                notifySecondary(receiver, eventInfo);
            }
        });
    }

    public void setListener(EcheckinDetailListener listener)
    {
        this.listener = listener;
    }

    //endregion
}
