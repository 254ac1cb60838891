package epic.mychart.android.library.appointments.Views;

import epic.mychart.android.library.appointments.ViewModels.WaitListSectionViewModel;

/**
 * An interface for views that are bindable to wait list offer view models.
 *
 */
public interface WaitListBindable {
    /**
     * Implementers bind their display to a wait list section model.
     */
    void setViewModel(final WaitListSectionViewModel viewModel);
}
