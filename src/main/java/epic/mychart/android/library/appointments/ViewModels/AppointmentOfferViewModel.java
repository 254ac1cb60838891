/*
 * Abstract holder for an offer screen's state, published through a single observable. Subclasses
 * react to a new appointment in onAppointmentSet, and clear resets the current state to a loading
 * placeholder.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.DisplayText;

import java.util.ArrayList;
import java.util.List;

public abstract class AppointmentOfferViewModel {
    public abstract void onAppointmentSet(Appointment appointment);

    public final PEChangeObservable viewState = new PEChangeObservable<AppointmentOfferState>(null);

    /**
     * Does nothing until some code has put a state in viewState; it never creates one.
     */
    public void clear() {
        AppointmentOfferState offerState = (AppointmentOfferState) viewState.getValue();
        if (offerState == null) { return; }

        // Primary text is left as it is, so the heading stays in place while loading. The same
        // instance is then set back on the observable.
        offerState.setLoading(true);
        offerState.setSecondaryText(null);
        // A new list replaces the old one instead of emptying it, so a list returned earlier by
        // getItems keeps its items.
        offerState.setItems(new ArrayList<>());
        viewState.setValue(offerState);
    }

    public static final class AppointmentOfferState {
        public DisplayText primaryText;
        public DisplayText secondaryText;
        public List items = new ArrayList();
        public boolean loading;

        public boolean isLoading() {
            return loading;
        }

        public String getPrimaryText(Context context) {
            return primaryText == null ? null : primaryText.resolve(context);
        }

        public String getSecondaryText(Context context) {
            return secondaryText == null ? null : secondaryText.resolve(context);
        }

        public List getItems() {
            return items;
        }

        public void setItems(final List items) {
            this.items = items;
        }

        public void setLoading(final boolean loading) {
            this.loading = loading;
        }

        public void setPrimaryText(final DisplayText text) {
            this.primaryText = text;
        }

        public void setSecondaryText(final DisplayText text) {
            this.secondaryText = text;
        }
    }
}
