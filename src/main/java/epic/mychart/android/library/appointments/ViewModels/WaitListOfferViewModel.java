/*
 * Shows an active wait-list offer as two appointment summaries and reports accept or keep choices.
 * The offered appointment backs the accept button and the alternative appointment backs the keep
 * button. updateOffers runs from the constructor and from onModelChanged; it stores the entry and
 * fills both observables only while the entry's offer is active. Button and detail texts are built
 * on demand from those observables with the caller's Context. The no-argument constructor leaves
 * everything null until a model change arrives.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.DisplayManagers.AppointmentDisplayManager;
import epic.mychart.android.library.appointments.Models.AutoWaitListAppointment;
import epic.mychart.android.library.appointments.Models.Offer;
import epic.mychart.android.library.appointments.Models.WaitListEntry;

import java.util.Date;

public class WaitListOfferViewModel implements WhileYouWaitBaseViewModel, AppointmentDetailsItem {
    public WaitListOfferListener listener;
    /**
     * Set only when an active offer is seen, and left unchanged when a later entry is inactive.
     */
    public WaitListEntry waitListEntry;
    public final PEChangeObservable primaryOfferObservable = new PEChangeObservable<WaitListAppointmentInfoViewModel>(null);
    public final PEChangeObservable alternativeOfferObservable = new PEChangeObservable<WaitListAppointmentInfoViewModel>(null);

    public interface WaitListOfferListener {
        void onOfferAccepted(WaitListEntry entry);
        void onOfferKept(WaitListEntry entry);
    }

    public WaitListOfferViewModel() {
    }

    public WaitListOfferViewModel(WaitListEntry waitListEntry, WaitListOfferListener listener) {
        this.listener = listener;
        updateOffers(waitListEntry);
    }

    private void updateOffers(final WaitListEntry waitListEntry) {
        // An inactive or missing offer returns before any change. The last active entry therefore
        // stays displayed and stays the one passed to the listener.
        if (!isOfferActive(waitListEntry)) { return; }

        this.waitListEntry = waitListEntry;

        //Set up offer view model
        if ((waitListEntry.getOffer() != null)) {
            // The primary slot comes from the offer's appointment and is null when the offer has
            // none. It is built with false as the second argument.
            AutoWaitListAppointment primaryWLappt = waitListEntry.getOffer().getAppointment();
            if ((primaryWLappt != null)) {
                primaryOfferObservable.setValue(new WaitListAppointmentInfoViewModel(primaryWLappt, false));
            }
            else {
                primaryOfferObservable.setValue(null);
            }
        }
        else {
            primaryOfferObservable.setValue(null);
        }

        //Set up alternative offer view model
        AutoWaitListAppointment alternativeWLappt = waitListEntry.getAlternativeAppointment();
        if ((alternativeWLappt != null)) {
            alternativeOfferObservable.setValue(new WaitListAppointmentInfoViewModel(alternativeWLappt, true));
        }
        else {
            alternativeOfferObservable.setValue(null);
        }
    }

    public static boolean isOfferActive(WaitListEntry entry) {
        // Active means a non-null entry whose offer is non-null with status Active. Any other
        // status counts as inactive.
        return entry != null
                && entry.getOffer() != null
                && entry.getOffer().getStatus() == Offer.OfferStatus.Active;
    }

    public static boolean hasActiveOffer(AppointmentChangeEvent event) {
        // Requires event.appointment to be non-null. A null wait-list entry yields false.
        return isOfferActive(event.appointment.getWaitListEntry());
    }

    public String getAcceptButtonText(Context context) {
        if ((primaryOfferObservable.getValue() == null)) {
            // With no primary offer the button text is an empty string rather than null.
            return "";
        }
        String date = "";
        String time = "";
        String adverb = "";

        // Each part falls back to an empty string, so the format always gets three arguments. A
        // part that is present is resolved twice.
        if (!StringUtils.isNullOrEmpty(((WaitListAppointmentInfoViewModel)primaryOfferObservable.getValue()).getDateText(context))) {
            date = ((WaitListAppointmentInfoViewModel)primaryOfferObservable.getValue()).getDateText(context);
        }
        if (!StringUtils.isNullOrEmpty(((WaitListAppointmentInfoViewModel)primaryOfferObservable.getValue()).getTimeText(context))) {
            time = ((WaitListAppointmentInfoViewModel)primaryOfferObservable.getValue()).getTimeText(context);
        }
        if (!StringUtils.isNullOrEmpty(((WaitListAppointmentInfoViewModel)primaryOfferObservable.getValue()).getAdverbText(context))) {
            adverb = ((WaitListAppointmentInfoViewModel)primaryOfferObservable.getValue()).getAdverbText(context);
        }

        return context.getResources().getString(R.string.wp_wait_list_ax_offer_accept_button, date, time, adverb);
    }

    public void onAcceptClicked() {
        // Needs both a listener and a stored entry; otherwise the tap is dropped.
        if ((listener == null) || (waitListEntry == null)) { return; }
        listener.onOfferAccepted(waitListEntry);
    }

    public String getKeepButtonText(Context context) {
        if ((alternativeOfferObservable.getValue() == null)) {
            return "";
        }
        String date = "";
        String time = "";
        String adverb = "";

        if (!StringUtils.isNullOrEmpty(((WaitListAppointmentInfoViewModel)alternativeOfferObservable.getValue()).getDateText(context))) {
            date = ((WaitListAppointmentInfoViewModel)alternativeOfferObservable.getValue()).getDateText(context);
        }
        if (!StringUtils.isNullOrEmpty(((WaitListAppointmentInfoViewModel)alternativeOfferObservable.getValue()).getTimeText(context))) {
            time = ((WaitListAppointmentInfoViewModel)alternativeOfferObservable.getValue()).getTimeText(context);
        }
        if (!StringUtils.isNullOrEmpty(((WaitListAppointmentInfoViewModel)alternativeOfferObservable.getValue()).getAdverbText(context))) {
            adverb = ((WaitListAppointmentInfoViewModel)alternativeOfferObservable.getValue()).getAdverbText(context);
        }

        return context.getResources().getString(R.string.wp_wait_list_ax_offer_keep_button, date, time, adverb);
    }

    public void onKeepClicked() {
        if ((listener == null) || (waitListEntry == null)) { return; }
        listener.onOfferKept(waitListEntry);
    }

    @Override
    public void onModelChanged(final AppointmentChangeEvent event) {
        updateOffers(event.appointment.getWaitListEntry());
    }

    public String getPrimaryOfferDetails(Context context) {
        if (primaryOfferObservable == null) { return ""; }
        // The observable's current value goes to the display manager as it is.
        return AppointmentDisplayManager.getOfferDetailsText(context, (WaitListAppointmentInfoViewModel)primaryOfferObservable.getValue());
    }

    public String getAlternativeOfferDetails(Context context) {
        if (alternativeOfferObservable.getValue() == null) { return ""; }
        return AppointmentDisplayManager.getOfferDetailsText(context, (WaitListAppointmentInfoViewModel)alternativeOfferObservable.getValue());
    }

    public String getOfferDateText(Context context) {
        // Returns null when no entry or offer is stored. A missing offer date falls back to the
        // current date and time.
        Offer offer = waitListEntry == null ? null : waitListEntry.getOffer();
        if (offer == null) { return null; }

        Date date = offer.getDate();
        return AppointmentDisplayManager.getDateText(context, date == null ? new Date() : date, true);
    }

    @Override
    public void attachListener(final Object listener) {
        // Other listener types are ignored, which keeps the one from the constructor.
        if (listener instanceof WaitListOfferListener) {
            this.listener = (WaitListOfferListener)listener;
        }
    }
}
