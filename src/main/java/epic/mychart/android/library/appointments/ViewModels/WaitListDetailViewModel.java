package epic.mychart.android.library.appointments.ViewModels;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.Offer;
import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.customobjects.ServiceError;

/**
 * The wait-list part of the appointment details: whether the appointment is on the wait list and
 * whether an earlier slot is offered.
 */
public class WaitListDetailViewModel extends FutureDetailItemViewModel {

    /** Told when the wait list needs reloading or a wait-list action failed. */
    public interface WaitListDetailListener {
        void onRefreshRequested();

        void onItemSelected(ServiceError error);

        void onSecondaryItemSelected(ServiceError error);
    }

    public final PEChangeObservable<Boolean> onWaitList = new PEChangeObservable<>(false);
    public final PEChangeObservable<Boolean> offerActive = new PEChangeObservable<>(false);

    private WaitListDetailListener listener;

    public WaitListDetailViewModel() {
    }

    public WaitListDetailViewModel(Appointment appointment, WaitListDetailListener listener) {
        super(appointment);
        this.listener = listener;
        refresh();
    }

    /** Appointments on the wait list, or that could be added to it. */
    public static boolean isWaitListEligible(Appointment appointment) {
        return appointment != null && !appointment.isCanceled()
                && (appointment.isOnWaitList() || appointment.canAddToWaitList() || appointment.getWaitListEntry() != null);
    }

    /** Shows the appointment's current wait-list state. */
    public void refresh() {
        Appointment current = getAppointment();
        WaitListEntry entry = current == null ? null : current.getWaitListEntry();
        onWaitList.setValue(current != null && (current.isOnWaitList() || entry != null));
        offerActive.setValue(entry != null && entry.getOffer() != null && entry.getOffer().getStatus() == Offer.OfferStatus.Active);
    }

    /** Asks for the wait list to be loaded again. */
    public void requestRefresh() {
        if (listener != null) {
            listener.onRefreshRequested();
        }
    }

    @Override
    public void release() {
        super.release();
        listener = null;
    }
}
