package epic.mychart.android.library.appointments.Views;

import epic.mychart.android.library.appointments.ViewModels.IViewModel;

/**
 * A view that shows an {@link IViewModel}.
 */
public interface IViewModelView {
    void setViewModel(IViewModel viewModel);
}
