/*
 * Base dialog fragment that lists appointment detail rows driven by an AppointmentOfferViewModel,
 * leaving the row views and the dismiss listener to subclasses. onCreateDialog inflates the
 * layout, stores the child views in the public fields, themes them, seeds the view model from the
 * appointment in the fragment arguments (or clears it), and binds to the view model's viewState.
 * Each state change rewrites the title and subtitle, rebuilds every row through createDetailView
 * with separators between rows, and toggles the row container against the loading indicator. The
 * view fields stay null until onCreateDialog has looked them up, so theming and binding must come
 * after it. On dismissal, super runs first and then the dialog is handed to the listener that
 * getListener returns.
 */
package epic.mychart.android.library.appointments.Views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.ViewModels.AppointmentOfferViewModel;
import epic.mychart.android.library.appointments.ViewModels.AppointmentOfferViewModel.AppointmentOfferState;
import epic.mychart.android.library.utilities.DeviceUtils;

/**
 * A dialog to display and allow selection of future details appointments.
 *
 */

public abstract class AppointmentSelectionDialog extends AppCompatDialogFragment {
    //region View items

    public TextView titleView;
    public TextView subtitleView;
    /**
     * Holds one detail view per item of the current state and is emptied and refilled on each
     * state change.
     */
    public LinearLayout rowContainer;
    /**
     * Shown in place of the row container while the state reports loading.
     */
    public ProgressBar loadingIndicator;
    public TextView closeButton;

    //endregion

    //region ViewModel

    public final AppointmentOfferViewModel viewModel;

    //endregion

    //region Abstract methods

    /**
     * Wrapper for creating a view that displays a detail representation for the appointments
     * specific to the dialog.
     *
     */
    public abstract View createDetailView(Object item);

    /**
     * Get the dimiss listener for the dialog.
     */
    public abstract DismissListener getListener();

    //endregion

    //region Dismiss listener

    public interface DismissListener{
        /**
         * By default dismissal forwards to the cancel callback, so an implementer that overrides
         * only onCalendarDialogCancelCallback still hears about every dismissal.
         */
        default void onDismissed(AppointmentSelectionDialog dialog) {
            onCalendarDialogCancelCallback(dialog);
        }

        /**
         * Empty by default, so a dismissal has no effect unless one of the two methods is
         * overridden.
         */
        default void onCalendarDialogCancelCallback(AppointmentSelectionDialog source) {
        }
    }

    //endregion

    //regionConstructors

    /**
     * Dialog backed by the specified view model.
     *
     */
    public AppointmentSelectionDialog(AppointmentOfferViewModel viewModel){
        super();

        // Final and shared with subclasses; onCreateDialog seeds it before bindViewModel starts
        // observing it.
        this.viewModel = viewModel;
    }

    //endregion

    //region Theme

    private void applyTheme()
    {
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        // With no organization theme the colors from the layout stay in place.
        if (theme == null) return;

        // Title and subtitle share the header text color and the close button takes the tint
        // color; all three fields must already be set by onCreateDialog.
        titleView.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
        subtitleView.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
        closeButton.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
    }

    //endregion

    //region Static wrapper methods

    public static TextView getTitleView(AppointmentSelectionDialog dialog){
        // These static accessors let the anonymous listener in bindViewModel reach the views
        // through the dialog passed to its callback.
        return dialog.titleView;
    }

    public static TextView getSubtitleView(AppointmentSelectionDialog dialog){
        return dialog.subtitleView;
    }

    public static LinearLayout getRowContainer(AppointmentSelectionDialog dialog){
        return dialog.rowContainer;
    }

    public static ProgressBar getLoadingIndicator(AppointmentSelectionDialog dialog){
        return dialog.loadingIndicator;
    }


    //endregion

    //region View model methods

    /**
     * Clear the current selection of details models for the dialog.
     *
     */
    public void clearSelection(){
        viewModel.clear();
    }

    /**
     * Bind the view model for the dialog to the current instance.
     *
     */
    public void bindViewModel(AppointmentOfferViewModel viewModel){

        // Drops any earlier bindings held for this dialog, so binding again does not leave two
        // listeners rebuilding the same rows.
        PEBindingManager.removeBindingsFromObserver(this);
        // bindAndFire calls the listener once right away with the current state and again on each
        // later change.
        viewModel.viewState.bindAndFire(this, new IPEChangeEventListener<AppointmentSelectionDialog, AppointmentOfferState>() {
            public void updateView(AppointmentSelectionDialog view, AppointmentOfferState oldValue, AppointmentOfferState newValue){
                // Null states are skipped, as is a dialog with no Context, since every text lookup
                // below needs one.
                if(newValue == null || view.getContext() == null) return;

                DeviceUtils.setText(getTitleView(view), newValue.getPrimaryText(view.getContext()));
                DeviceUtils.setText(getSubtitleView(view), newValue.getSecondaryText(view.getContext()));

                // Rows are rebuilt from scratch on every change rather than updated in place.
                getRowContainer(view).removeAllViews();

                // hasItems becomes true after the first row, so a separator goes before every
                // later row: three items give row, separator, row, separator, row. Without an
                // activity the separators are left out.
                boolean hasItems = false;
                for(Object itemModel: newValue.getItems()){
                    if(hasItems &&  view.getActivity() != null){
                        LayoutInflater inflater = view.getActivity().getLayoutInflater();
                        View separator = inflater.inflate(R.layout.wp_thin_separator, null);
                        // The separator height is the dimension resource rounded to whole pixels,
                        // for example 1.5 px becomes 2.
                        getRowContainer(view).addView(separator , new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(view.getContext().getResources().getDimension(R.dimen.wp_separator_height))));
                    }

                    View detailView = view.createDetailView(itemModel);
                    LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Weight 1 gives every row an equal share of any spare space in the container.
                    params.weight = 1f;
                    getRowContainer(view).addView(detailView, params);

                    hasItems = true;
                }

                // Rows are still built while loading but stay hidden; exactly one of the indicator
                // and the container is visible afterwards.
                if(newValue.isLoading()){
                    getLoadingIndicator(view).setVisibility(View.VISIBLE);
                    getRowContainer(view).setVisibility(View.GONE);
                }
                else{
                    getLoadingIndicator(view).setVisibility(View.GONE);
                    getRowContainer(view).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onChange(AppointmentSelectionDialog view, AppointmentOfferState oldValue, AppointmentOfferState newValue) {
                updateView(view, oldValue, newValue);
            }
        });
    }

    /**
     * Select an appointment for the dialog.
     *
     */
    /** Shows the given (reloaded) appointment in the open dialog. */
    public void updateAppointment(Appointment appointment) {
        // Hands the appointment to the view model; the resulting state change reaches the rows
        // through the viewState binding.
        viewModel.onAppointmentSet(appointment);
    }

    public void selectAppointment(Appointment appointment)
    {
        viewModel.onAppointmentSet(appointment);
    }

    //endregion

    //region Dialog fragment methods

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        FragmentActivity activity = getActivity();
        Bundle args = getArguments();

        // Without an activity or arguments there is nothing to inflate or seed, so the default
        // dialog is returned at the end and the view fields stay null.
        if (activity != null && args != null) {
            // Inflated with no parent because the AlertDialog receives the view through setView.
            View dialogViewHeader = getActivity().getLayoutInflater().inflate(R.layout.wp_component_appointment_selection_dialog, null);

            titleView = dialogViewHeader.findViewById(R.id.wp_title_label);
            subtitleView = dialogViewHeader.findViewById(R.id.wp_subtitle_label);
            rowContainer = dialogViewHeader.findViewById(R.id.wp_row_linear_layout);
            loadingIndicator = dialogViewHeader.findViewById(R.id.wp_loading_indicator);
            closeButton = dialogViewHeader.findViewById(R.id.wp_close_button);

            // Runs after the lookups above because applyTheme writes to the title, subtitle and
            // close button fields.
            applyTheme();

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing leads to onDismiss, which notifies the listener.
                    dismiss();
                }
            });

            Appointment appointment = args.getParcelable(COMPOSITE_APPOINTMENTS_KEY);
            // A missing or null appointment argument clears the view model instead of seeding it.
            if(appointment == null){
                viewModel.clear();
            }
            else{
                viewModel.onAppointmentSet(appointment);
            }

            // Seeding comes first so the immediate call from bindAndFire draws the seeded state;
            // subclasses override bindViewModel to add their own event bindings on top.
            bindViewModel(viewModel);

            return new AlertDialog.Builder(getActivity())
            .setView(dialogViewHeader)
            .create();
        }

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface){
        super.onDismiss(dialogInterface);
        // getListener may return null, in which case the dismissal notifies no one.
        DismissListener dismissListener = getListener();
        if(dismissListener != null){
            dismissListener.onDismissed(this);
        }
    }

    //endregion

    //region Arguments

    private static final String COMPOSITE_APPOINTMENTS_KEY = "ComponentAppointmentSelectionDialog.CompositeAppointmentsKey";

    /**
     * Creates a bundle for constructing the dialog with an optional filter.
     *
     */
    public static Bundle createArguments(@Nullable Appointment composite){
        Bundle args = new Bundle();
        // A null appointment is stored as is; onCreateDialog reads the same key back and treats
        // null as no appointment.
        args.putParcelable(COMPOSITE_APPOINTMENTS_KEY, composite);
        return args;
    }

    //endregion
}
