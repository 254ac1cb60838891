package epic.mychart.android.library.appointments.Views;

import epic.mychart.android.library.appointments.ViewModels.AppointmentObserver;

/**
 * Defines a view that can be used as a while you wait item
 *
 */
public interface WhileYouWaitItemView
{
    /**
     * Implementations are created by reflection and need a single-Context constructor.
     */
    void setViewModel(AppointmentObserver observer);
}
