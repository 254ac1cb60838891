/*
 * Drives the get-ready section of a future appointment's detail screen. Most methods take
 * callbacks from item view models and forward them to one FutureAppointmentDetailListener, set
 * through attachListener, and do nothing while none is attached. onAppointmentLoaded sets the
 * section header and asks the nested GetReadyItemCoordinator to build or refresh one entry per
 * configured item type. A view model is created only for types that should display. The
 * coordinator remembers the last display configuration: when the same object comes back it updates
 * the entries in place, and otherwise it rebuilds the whole list.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;
import com.brivitra.patientengagement.core.mvvmObserver.PEListObservable;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.customobjects.TextSource.DynamicText;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.shared.ViewModels.OrganizationSectionViewModel;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.springboard.CustomFeature;

import java.util.ArrayList;
import java.util.List;

public class FutureAppointmentDetailViewModel implements
        WhileYouWaitBaseViewModel,
        EcheckinDetailViewModel.CheckinListener,
        OrganizationSelectionViewModel.OrganizationListener,
        CopayDetailViewModel.CopayListener,
        ScheduleDetailViewModel.ScheduleListener,
        ActionBarBinding.ActionListener,
        FeatureDetailViewModel.FeatureListener,
        ItemDetailViewModel.ItemListener,
        TextDetailViewModel.TextListener{

    /**
     * Holds the observable item list. The constructor makes this object its owner, so each item
     * view model it creates reports back here.
     */
    public final GetReadyItemCoordinator itemCoordinator = new GetReadyItemCoordinator();
    public final PEChangeObservable<OrganizationSectionViewModel> sectionHeader = new PEChangeObservable<>(null);

    /**
     * Null until attachListener receives a matching object. Every forwarding method checks for
     * null first.
     */
    public FutureAppointmentDetailListener listener;

    public FutureAppointmentDetailViewModel() {
        // This must happen before any refresh; otherwise owner would still be null when item view
        // models are given their listener.
        GetReadyItemCoordinator.setOwner(itemCoordinator, this);
    }

    @Override
    public void onLoadStarted() {
        if (listener != null) {
            listener.onLoading();
        }
    }

    @Override
    public void onDataChanged() {
        if (listener != null) {
            listener.onDataRefreshed();
        }
    }

    @Override
    public void onAppointmentChanged(Appointment appointment) {
        if (listener != null) {
            listener.onAppointmentUpdated(appointment);
        }
    }

    @Override
    public void onStatusChanged(Appointment appointment) {
        if (listener != null) {
            listener.onStatusUpdated(appointment);
        }
    }

    @Override
    public void onCheckinRequested(Appointment appointment) {
        if (listener != null) {
            listener.onCheckinUpdated(appointment);
        }
    }

    @Override
    public void onCopayRequested(Appointment appointment) {
        if (listener != null) {
            listener.onCopayUpdated(appointment);
        }
    }

    @Override
    public void onDetailsRequested(Appointment appointment) {
        if (listener != null) {
            listener.onDetailsUpdated(appointment);
        }
    }

    @Override
    public void onScheduleRequested(Appointment appointment) {
        if (listener != null) {
            listener.onScheduleUpdated(appointment);
        }
    }

    @Override
    public void onRescheduleRequested(Appointment appointment) {
        if (listener != null) {
            listener.onRescheduleUpdated(appointment);
        }
    }

    @Override
    public void onMessageRequested(Appointment appointment) {
        if (listener != null) {
            listener.onMessageUpdated(appointment);
        }
    }

    @Override
    public void onOrganizationSelected(String fdiid, OrganizationInfo organizationInfo) {
        if (listener != null) {
            listener.onOrganizationUpdated(fdiid, organizationInfo);
        }
    }

    @Override
    public void onFeatureSelected(CustomFeature customFeature, List<Appointment> appointmentList) {
        if (listener != null) {
            listener.onFeatureUpdated(customFeature, appointmentList);
        }
    }

    @Override
    public void onActionSelected(ServiceError serviceError, Appointment appointment) {
        if (listener != null) {
            listener.onActionUpdated(serviceError, appointment);
        }
    }

    @Override
    public void onTextSelected(TextSource textSource) {
        if (listener != null) {
            listener.onTextUpdated(textSource);
        }
    }

    @Override
    public void onAppointmentLoaded(final AppointmentLoadResult result) {
        final Appointment appointment = result.appointment;
        // When no item would display, the header and item list are cleared.
        if (hasVisibleItems(result)) {
            // The e-visit flag is fixed at load time, but the header string itself is resolved
            // later, when a Context asks for it.
            final boolean isEvisit = appointment.isEVisit();

            final TextSource headerText = new DynamicText(new DynamicText.TextProvider() {
                @Override
                public String provideText(Context context) {
                    if (isEvisit) {
                        return context.getString(R.string.wp_future_appointment_get_ready_section_header_title_evisit, CustomStrings.getString(context, CustomStrings.StringType.EVISIT_TITLE));
                    }
                    return context.getString(R.string.wp_future_appointment_get_ready_section_header_title);
                }
            });

            sectionHeader.setValue(new OrganizationSectionViewModel(headerText));

            // updateItems compares configurations by reference. Existing entries are refreshed
            // only when this lookup returns the same instance as the previous load.
            AppointmentDisplayConfiguration config = AppointmentDisplayConfiguration.displayConfigurationForAppointment(appointment);
            GetReadyItemCoordinator.refresh(itemCoordinator, config, new AppointmentFlagsViewModel(appointment, result.getSecondaryData(), result.getPrimaryData()));
        } else {
            // Clearing displayConfiguration to null makes the next load that has visible items
            // rebuild the list instead of refreshing the old one.
            sectionHeader.setValue(null);
            itemCoordinator.displayConfiguration = null;
            itemCoordinator.itemsObservable.setList(new ArrayList<GetReadyItemCoordinator.ItemEntry>());
        }
    }

    /**
     * Returns true at the first configured type that should display, building a fresh flags view
     * model for each check. It returns false when the configuration lists no types.
     */
    public static boolean hasVisibleItems(AppointmentLoadResult result) {
        Appointment appointment = result.appointment;
        AppointmentDisplayConfiguration config = AppointmentDisplayConfiguration.displayConfigurationForAppointment(appointment);
        for (GetReadyItemType itemType : config.getOrderedGetReadyItems()) {
            if (itemType.shouldDisplayItem(new AppointmentFlagsViewModel(appointment, result.getSecondaryData(), result.getPrimaryData()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Objects of any other type are ignored, and the previous listener stays in place.
     */
    @Override
    public void attachListener(Object listener) {
        if (listener instanceof FutureAppointmentDetailListener) {
            this.listener = (FutureAppointmentDetailListener) listener;
        }
    }

    public interface FutureAppointmentDetailListener {
        void onLoading();
        void onDataRefreshed();
        void onAppointmentUpdated(Appointment appointment);
        void onStatusUpdated(Appointment appointment);
        void onCheckinUpdated(Appointment appointment);
        void onCopayUpdated(Appointment appointment);
        void onDetailsUpdated(Appointment appointment);
        void onMessageUpdated(Appointment appointment);
        void onOrganizationUpdated(String fdiid, OrganizationInfo organizationInfo);
        void onFeatureUpdated(CustomFeature customFeature, List<Appointment> appointmentList);
        void onScheduleUpdated(Appointment appointment);
        void onRescheduleUpdated(Appointment appointment);
        void onActionUpdated(ServiceError serviceError, Appointment appointment);
        void onTextUpdated(TextSource textSource);
    }

    public static class GetReadyItemCoordinator {

        /**
         * A null viewModel marks a configured type that is currently hidden. This keeps list
         * positions lined up with the configuration's order, so refreshExistingItems can replace
         * entries by index.
         */
        public static class ItemEntry {
            public final GetReadyItemType type;
            public final WaitListSectionViewModel viewModel;

            public ItemEntry(GetReadyItemType type, WaitListSectionViewModel viewModel) {
                this.type = type;
                this.viewModel = viewModel;
            }
        }

        /**
         * Passed as the listener to every item view model the coordinator creates.
         */
        public FutureAppointmentDetailViewModel owner;

        public AppointmentDisplayConfiguration displayConfiguration;

        public final PEListObservable<ItemEntry> itemsObservable = new PEListObservable<>(new ArrayList<ItemEntry>());

        public static void setOwner(GetReadyItemCoordinator coordinator, FutureAppointmentDetailViewModel owner) {
            coordinator.owner = owner;
        }

        public static void refresh(GetReadyItemCoordinator coordinator, AppointmentDisplayConfiguration config, AppointmentFlagsViewModel flagsViewModel) {
            coordinator.updateItems(config, flagsViewModel);
        }

        public final void updateItems(AppointmentDisplayConfiguration config, AppointmentFlagsViewModel flagsViewModel) {
            // Reference equality, not equals: an equal but distinct configuration takes the
            // rebuild branch.
            if(this.displayConfiguration == config) {
                refreshExistingItems(config.getOrderedGetReadyItems(), flagsViewModel);
            } else {
                this.displayConfiguration = config;
                List<ItemEntry> items = new ArrayList<>();
                for (GetReadyItemType itemType : config.getOrderedGetReadyItems()) {
                    WaitListSectionViewModel itemViewModel;
                    try {
                        // The view model is created by reflection before the display check. Every
                        // configured type therefore needs a working no-argument constructor even
                        // when it is hidden, and any failure is rethrown as an Error.
                        itemViewModel = (WaitListSectionViewModel)itemType.getItemViewModelClass().newInstance();
                    } catch (Exception e) {
                        throw new Error("Each FutureDetailItemViewModel should implement a constructor with no parameters");
                    }
                    if(itemType.shouldDisplayItem(flagsViewModel)) {
                        itemViewModel.setListener(owner);
                        itemViewModel.update(flagsViewModel);
                        items.add(new ItemEntry(itemType, itemViewModel));
                    } else {
                        items.add(new ItemEntry(itemType, null));
                    }
                }

                // The list is published once, after every entry is built, so observers see one
                // change rather than one per item.
                itemsObservable.setList(items);
            }
        }

        /**
         * Walks the current entries by index and keeps the list's length and order. A hidden type
         * that should now show gets a new, wired and updated view model, replaced at its index. A
         * visible one that stays visible is updated in place with no replace. A visible one that
         * should hide is replaced by a null-viewModel entry. Types missing from
         * orderedGetReadyItems are left as they are.
         */
        public final void refreshExistingItems(List<GetReadyItemType> orderedGetReadyItems, AppointmentFlagsViewModel flagsViewModel) {

            for(int i = 0; i < itemsObservable.size(); i++) {
                ItemEntry entry = itemsObservable.get(i);
                if (entry == null) {
                    continue;
                }
                GetReadyItemType itemType = entry.type;
                WaitListSectionViewModel itemViewModel = entry.viewModel;

                if(orderedGetReadyItems.contains(itemType)) {
                    if(itemType.shouldDisplayItem(flagsViewModel)) {
                        if(itemViewModel == null) {
                            try {
                                itemViewModel = (WaitListSectionViewModel)itemType.getItemViewModelClass().newInstance();
                            } catch (Exception e) {
                                throw new Error("Each FutureDetailItemViewModel should implement a constructor with no parameters");
                            }
                            itemViewModel.setListener(owner);
                            itemViewModel.update(flagsViewModel);

                            itemsObservable.replace(i, new ItemEntry(itemType, itemViewModel));
                        } else {
                            itemViewModel.update(flagsViewModel);
                        }
                    } else {
                        itemsObservable.replace(i, new ItemEntry(itemType, null));
                    }
                }
            }
        }
    }
}
