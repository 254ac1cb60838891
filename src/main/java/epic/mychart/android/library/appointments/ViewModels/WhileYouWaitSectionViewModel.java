/*
 * Holds a section's optional header and its rows. Each row pairs a row type with an optional
 * observer. When the screen reports an appointment change, each observer gets the new appointment
 * together with its row's index. Other changes are passed unchanged to the same observers. Rows
 * are replaced as a whole through setItems.
 */
package epic.mychart.android.library.appointments.ViewModels;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;
import com.brivitra.patientengagement.core.mvvmObserver.PEListObservable;

import epic.mychart.android.library.customobjects.TextProvider;
import epic.mychart.android.library.shared.ViewModels.OrganizationSectionViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled section of rows shown while the patient waits for the visit. Each row's observer is
 * told when the appointment changes.
 */
public class WhileYouWaitSectionViewModel implements WhileYouWaitBaseViewModel {

    /** The rows of the section. */
    public static final class Items {

        public static final class Item {
            public final WhileYouWaitItemType itemType;
            public final AppointmentObserver observer;

            public Item(WhileYouWaitItemType itemType, AppointmentObserver observer) {
                this.itemType = itemType;
                this.observer = observer;
            }
        }

        /**
         * Observable, so bound views see each replacement of the list.
         */
        public final PEListObservable<Item> itemsList = new PEListObservable<>(new ArrayList<>());

        public void setItems(List<Item> items) {
            // Copies the caller's list, so later edits to that list do not change the section.
            itemsList.setList(new ArrayList<>(items));
        }

        public List<Item> getItems() {
            return itemsList.getList();
        }
    }

    public final PEChangeObservable<OrganizationSectionViewModel> headerObservable = new PEChangeObservable<>(null);
    public final Items itemsObservable = new Items();

    public WhileYouWaitSectionViewModel(TextProvider title) {
        // A null title gives a null header value.
        headerObservable.setValue(title == null ? null : new OrganizationSectionViewModel(title));
    }

    @Override
    public void onModelChanged(AppointmentChangeEvent event) {
        List<Items.Item> items = itemsObservable.getItems();
        // The index is the row's position when the change is delivered. For example, the third row
        // is told position 2.
        for (int i = 0; i < items.size(); i++) {
            AppointmentObserver observer = items.get(i).observer;
            // Rows without an observer are skipped, and they still take up an index.
            if (observer != null) {
                observer.onDataBound(new ObservedAppointmentData(event.appointment, i));
            }
        }
    }

    @Override
    public void onChanged(Object object) {
        for (Items.Item item : itemsObservable.getItems()) {
            if (item.observer != null) {
                item.observer.onChanged(object);
            }
        }
    }
}
