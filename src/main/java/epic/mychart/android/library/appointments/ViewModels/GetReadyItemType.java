package epic.mychart.android.library.appointments.ViewModels;

/**
 * The kinds of row of the "get ready" part of the appointment details, each with the view model
 * that shows it and when it shows.
 */
public enum GetReadyItemType {
    INSTRUCTIONS(InstructionsViewModel.class) {
        @Override
        public boolean shouldDisplayItem(AppointmentFlagsViewModel appointment) {
            return InstructionsViewModel.hasPatientInstructions(appointment);
        }
    };

    private final Class<? extends WaitListSectionViewModel> itemViewModelClass;

    GetReadyItemType(Class<? extends WaitListSectionViewModel> itemViewModelClass) {
        this.itemViewModelClass = itemViewModelClass;
    }

    /** The row's view model class; it has a constructor without parameters. */
    public Class<? extends WaitListSectionViewModel> getItemViewModelClass() {
        return itemViewModelClass;
    }

    public abstract boolean shouldDisplayItem(AppointmentFlagsViewModel appointment);
}
