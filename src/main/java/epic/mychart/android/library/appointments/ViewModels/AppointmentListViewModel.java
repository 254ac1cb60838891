/*
 * Abstract base for appointment list view models. It holds an observable list of items and an
 * observable section state, and answers whether there is anything to show. hasItems needs both
 * isEnabled and a non-empty list, so a subclass that overrides isEnabled to return false makes
 * hasItems report false without clearing the list. Two nested abstract subclasses declare how the
 * list is filled: one from five grouped lists, one from a flat item list.
 */
package epic.mychart.android.library.appointments.ViewModels;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;
import com.brivitra.patientengagement.core.mvvmObserver.PEListObservable;

import epic.mychart.android.library.shared.ViewModels.OrganizationSectionViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages how updated data is displayed in the UI.
 *
 */
public abstract class AppointmentListViewModel {
    /**
     * The default does nothing, so subclasses that do not override it ignore data changes.
     */
    public void onDataChanged(AppointmentListData shadow) {}
    /**
     * The state starts as null, so hasDetails reports false until a value is set.
     */
    public final PEChangeObservable<OrganizationSectionViewModel> stateObservable = new PEChangeObservable<>(null);
    public final PEListObservable itemsObservable = new PEListObservable<>(new ArrayList<>());

    /**
     * Only the item list is emptied here; stateObservable keeps its current value.
     */
    public void reset() {
        itemsObservable.removeAll();
    }

    public void clearItems() {
        itemsObservable.removeAll();
    }

    public boolean isEnabled() {
        return true;
    }
    public boolean hasItems() {
        return isEnabled() && itemsObservable.size() > 0;
    }

    /**
     * True only when a state model exists and its title observable holds a non-null value.
     */
    public boolean hasDetails() {
        OrganizationSectionViewModel model = stateObservable.getValue();
        if (model == null) {
            // Everything after this point assumes we have data
            return false;
        }

        return model.getTitleObservable().getValue() != null;
    }


    public abstract static class MultiSectionViewModel extends AppointmentListViewModel {
        public abstract void updateGroups(List adHoc,
                                             List homeOutReferrals,
                                             List hospitalReferrals,
                                             List rovReferrals,
                                             List xrayOrders);
    }

    public abstract static class ItemListViewModel extends AppointmentListViewModel {
        public abstract void updateItems(List items, boolean useGroups,
                                         List previousAppointments);
        public abstract void updateAllItems(List incomingAppointments,
                                            boolean showPreviousNotice, List previousAppointments);
    }
}
