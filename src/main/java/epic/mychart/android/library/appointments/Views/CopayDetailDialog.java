package epic.mychart.android.library.appointments.Views;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEEventInfoListener;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.ViewModels.AppointmentOfferViewModel;
import epic.mychart.android.library.appointments.ViewModels.CopayDetailViewModel;
import epic.mychart.android.library.appointments.ViewModels.CopayDialogViewModel;

/**
 * A dialog to display and allow selection of future appointments for copay details.
 *
 */
public class CopayDetailDialog extends AppointmentSelectionDialog {

    //region Listener

    public interface CopayDetailListener extends DismissListener {
        void onAppointmentSelected(@NonNull Appointment appointment);
    }

    /** A host that pays the selected appointment's copay. */
    public interface Listener extends CopayDetailListener {
        void onBillPayment(Appointment appointment);

        @Override
        default void onAppointmentSelected(@NonNull Appointment appointment) {
            onBillPayment(appointment);
        }
    }

    /**
     * The listener is not stored in the arguments bundle. A dialog the framework recreates has a
     * null listener until setListener is called, and until then events are dropped.
     */
    public CopayDetailListener listener;

    //endregion

    //region Constructors

    /**
     * Creates a dialog to display copay information as detail views for the specified appointment
     * bundle.
     *
     */
    public CopayDetailDialog() {
        // Each dialog creates its own view model, so no selection state is shared between
        // instances.
        super(new CopayDialogViewModel());
    }

    //endregion

    //region Static wrapper methods

    public static CopayDetailListener listenerOf(CopayDetailDialog dialog){
        return dialog.listener;
    }

    //endregion

    //region Factory methods

    /**
     * Creates a new instance of the copay detail dialog.
     *
     */
    public static CopayDetailDialog newInstance(@Nullable Appointment compositeAppointment, @Nullable CopayDetailListener listener){
        CopayDetailDialog dialog = new CopayDetailDialog();

        Bundle args = AppointmentSelectionDialog.createArguments(compositeAppointment);
        dialog.setArguments(args);
        dialog.listener = listener;

        return dialog;
    }

    //endregion

    //region Public interface -- implement AppointmentSelectionDialog

    @Override
    public View createDetailView(Object item) {
        // Assumes every item in the copay state is a CopayDetailViewModel. Any other type throws
        // ClassCastException.
        return createCopayDetailView((CopayDetailViewModel) item);
    }

    @Override
    public DismissListener getListener() {
        return this.listener;
    }

    @Override
    public void bindViewModel(AppointmentOfferViewModel viewModel) {
      // Only a CopayDialogViewModel is accepted; any other AppointmentOfferViewModel fails the
      // cast.
      bindCopayViewModel((CopayDialogViewModel)viewModel);
    }

    //endregion

    //region Methods

    /**
     * Creates and returns a view representing a copay detail view model.
     *
     */
    public View createCopayDetailView(CopayDetailViewModel detailViewModel){
        CopayDetailView view = new CopayDetailView(getContext());
        view.setCopayDetailViewModel(detailViewModel);
        return view;
    }

    /**
     * Binds the composite copay view model to the current instnace.
     *
     */
    public void bindCopayViewModel(CopayDialogViewModel viewModel){
        // The base binding runs first because it removes all of this observer's bindings. Binding
        // the event earlier would discard it.
        super.bindViewModel(viewModel);
        viewModel.selectedEvent.bind(this, new IPEEventInfoListener<CopayDetailDialog, Appointment>() {
            public void notifyListener(final CopayDetailDialog view, final Appointment itemModel){
                CopayDetailListener listener = listenerOf(CopayDetailDialog.this);
                // Selections with a null appointment, or made with no listener set, are ignored.
                if(listener != null && itemModel != null){
                    listener.onAppointmentSelected(itemModel);
                }
            }

            @Override
            public void onEvent(CopayDetailDialog receiver, Appointment eventInfo) {
                notifyListener(receiver, eventInfo);
            }
        });
    }

    public void setListener(CopayDetailListener listener)
    {
        this.listener = listener;
    }

    //endregion
}
