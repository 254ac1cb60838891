package epic.mychart.android.library.appointments.Views;

import epic.mychart.android.library.appointments.ViewModels.WhileYouWaitBaseViewModel;

/**
 * A view that can be populated using a WhileYouWaitBaseViewModel.
 *
 */
public interface WhileYouWaitBindable {
    /**
     * Implementers may ignore other subtypes, as WhileYouWaitSectionView does.
     */
    void setViewModel(final WhileYouWaitBaseViewModel viewModel);
}
