/*
 * Maps appointment list view models onto RecyclerView rows inside a sticky-section adapter.
 * onCreateViewHolder turns an integer view type back into an AppointmentListItemType and builds
 * that type's view class through reflection, using its single-Context constructor. When the type
 * is unknown or the build fails, it falls back to a blank View. Sections report each item's view
 * type and bind items to views that implement FutureDetailItemBindable. AppointmentListSection
 * also holds a list view model whose state observable drives the organization header in a
 * SectionHeaderView. FooterSpacerSection contributes one spacer item whose height can change, and
 * RefreshingAppointmentSection also refreshes grouped sections while binding.
 */
package epic.mychart.android.library.appointments;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.PEListObservable;

import epic.mychart.android.library.appointments.ViewModels.ActionableItemViewModel;
import epic.mychart.android.library.appointments.ViewModels.AppointmentDetailsItem;
import epic.mychart.android.library.appointments.ViewModels.AppointmentGroupItem;
import epic.mychart.android.library.appointments.ViewModels.AppointmentListItemType;
import epic.mychart.android.library.appointments.ViewModels.AppointmentListViewModel;
import epic.mychart.android.library.appointments.ViewModels.SpacerViewModel;
import epic.mychart.android.library.appointments.Views.FutureDetailItemBindable;
import epic.mychart.android.library.customadapters.StickyHeaderSectionAdapter.StickySectionAdapter;
import epic.mychart.android.library.customadapters.StickyHeaderSectionAdapter.StickySectionAdapter.ObservableSection;
import epic.mychart.android.library.shared.ViewModels.OrganizationSectionViewModel;
import epic.mychart.android.library.shared.Views.SectionHeaderView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

/**
 * A class to handle the adapting of appointment list view models to view holders in the recycler view
 */
public class AppointmentListAdapter extends StickySectionAdapter {

    //region View Holders

    /**
     * Wrapper for the view items in the recycler view
     */
    public static class AppointmentViewHolder extends RecyclerView.ViewHolder {
        public AppointmentViewHolder(View view) {
            super(view);
        }
    }

    //endregion

    //region Header Methods

    @Override
    public View buildHeaderView(final Context context) {
        // The sticky header is always a SectionHeaderView, and the header click and bind methods
        // below cast to that type and skip any other view.
        return new SectionHeaderView(context);
    }

    @Override
    public void onHeaderClick(int sectionPosition, View headerView) {
        // Only SectionHeaderView headers react to a click; any other header view falls through and
        // nothing happens.
        if (headerView instanceof SectionHeaderView) {
            SectionHeaderView headerVw = (SectionHeaderView) headerView;
            headerVw.showOrganizationInfo();
        }
    }

    //endregion

    //region RecyclerView Methods

    /**
     * Constructor
     * @param context activity requesting adapter
     */
    public AppointmentListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Get the current view type
        final AppointmentListItemType type = AppointmentListItemType.get(viewType);
        // When the int maps to no item type, get yields null, and an empty placeholder View is
        // returned instead of throwing, so the RecyclerView still gets a holder and the row shows
        // blank.
        if (type == null) {
            Log.e("MyChartError", "AppointmentListAdapter - invalid view type");
            final View nullView = new View(parent.getContext());
            return new AppointmentViewHolder(nullView);
        }

        // Create the view
        final Class<?> viewCls = type.getViewClass();
        try {
            // A missing (Context) constructor throws NoSuchMethodException, and a class that is
            // not a View fails the cast with ClassCastException; both end in the catch below.
            final Constructor<?> constructor = viewCls.getDeclaredConstructor(Context.class);
            final View view = (View) constructor.newInstance(parent.getContext());
            // The width matches the parent and the height wraps the content, so each row spans the
            // list and takes its height from the view's own content.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                            ViewGroup.LayoutParams.WRAP_CONTENT));

            return new AppointmentViewHolder(view);
        } catch (Exception e) {
            // Any reflection or cast failure yields the same blank placeholder as an unknown type,
            // so a misconfigured view class shows an empty row rather than stopping the list.
            Log.e("MyChartError", "AppointmentListAdapter - classes that implement "
                    + "IAppointmentListItemView must extend from View and they must include the constructor that accepts a single Context parameter. This is needed for abstract "
                    + "instantiation via reflection.");
            final View nullView = new View(parent.getContext());
            return new AppointmentViewHolder(nullView);
        }
    }

    //endregion

    /**
     * A custom section to handle the displaying of appointment items in the recycler view
     */
    public static class AppointmentListSection extends ObservableSection {
        /**
         * Null until setSectionViewModel runs; while it is null the section reports no header and
         * bindSectionHeader does nothing. RefreshingAppointmentSection reads it when deciding
         * whether to refresh.
         */
        public AppointmentListViewModel sectionViewModel;

        public AppointmentListSection(@NonNull final PEListObservable<Object> itemsObservable) {
            super(itemsObservable);
        }

        /**
         * Starts with an empty observable list; the view model's own items observable is attached
         * later by setSectionViewModel.
         */
        public AppointmentListSection() {
            this(new PEListObservable<>(new ArrayList<>()));
        }

        public final void bindSectionHeader(@NonNull SectionHeaderView sectionHeaderView) {
            // With no view model, or with no current state below, the header view is left exactly
            // as it was and no model is set on it.
            if (sectionViewModel == null) {
                return;
            }

            // The header content is the current value of the state observable, an
            // OrganizationSectionViewModel.
            final OrganizationSectionViewModel currOrganizationSectionViewModel = sectionViewModel.stateObservable.getValue();
            if (currOrganizationSectionViewModel == null) {
                return;
            }

            sectionHeaderView.setViewModel(currOrganizationSectionViewModel);
        }

        //region header methods

        @Override
        public boolean hasHeader() {
            // A header appears only when a view model is set and it reports both items and
            // details; for example, a model with items but no details gets no header.
            if (sectionViewModel == null) {
                return false;
            }

            return sectionViewModel.hasItems() && sectionViewModel.hasDetails();
        }

        @Override
        public int getHeaderType() {
            // Every appointment section uses the same SECTION_HEADER type, whatever its contents.
            return AppointmentListItemType.SECTION_HEADER.intValue();
        }

        @Override
        public void onHeaderBound(@NonNull View header) {
            // onHeaderBound gets the view directly and onBindHeader gets it from a holder; both
            // funnel into bindSectionHeader, and both skip anything that is not a
            // SectionHeaderView.
            if (!(header instanceof SectionHeaderView)) {
                return;
            }

            SectionHeaderView headerVw = (SectionHeaderView) header;
            bindSectionHeader(headerVw);
        }

        @Override
        public void onBindHeader(RecyclerView.ViewHolder headerHolder) {
            View headerView = headerHolder.itemView;
            if (!(headerView instanceof SectionHeaderView)) {
                return;
            }

            SectionHeaderView sectionHeaderView = (SectionHeaderView) headerView;
            bindSectionHeader(sectionHeaderView);
        }

        //endregion

        //region RecyclerView methods

        @Override
        public int getItemType(int itemPosition, Object item) {
            // Every item is cast to AppointmentDetailsItem, so any other item type throws
            // ClassCastException here.
            return getRowViewType(itemPosition, (AppointmentDetailsItem)item);
        }

        public int getRowViewType(int itemPosition, final AppointmentDetailsItem item) {
            // The type is derived from the item's view model class; an item with no matching type
            // throws an Error, which catch blocks for Exception do not intercept.
            AppointmentListItemType type = AppointmentListItemType.typeForItemViewModel(item);
            if (type == null) {
                throw new Error("Unexpected AppointmentListItemViewModel type in getRowViewType in AppointmentListAdapterSection");
            }

            // onCreateViewHolder decodes view types with AppointmentListItemType.get, so this
            // value and that lookup must agree or the row gets a blank placeholder.
            return type.intValue();
        }

        @Override
        public void bindItem(@NonNull RecyclerView.ViewHolder holder, int indexInSection, Object item) {
            // Routes the untyped call to the typed overload, with the same cast rule as
            // getItemType.
            bindItem(holder, indexInSection, (AppointmentDetailsItem)item);
        }

        public void bindItem(@NonNull RecyclerView.ViewHolder holder, int indexInSection, final AppointmentDetailsItem item) {
            final View itemView = holder.itemView;
            // Only views implementing FutureDetailItemBindable receive the item. The blank
            // placeholder from onCreateViewHolder does not, so it is logged and left unbound.
            if (itemView instanceof FutureDetailItemBindable) {
                ((FutureDetailItemBindable)itemView).setViewModel(item);
            }
            else {
                Log.e("MyChartError", "AppointmentListAdapter - invalid view holder item view");
            }
        }

        //endregion

        //region Set Methods

        public void setSectionViewModel(@NonNull final AppointmentListViewModel viewModel) {
            // The model is stored before its items are observed and its state listener is bound.
            // The listener gets this section back as its first argument and calls
            // notifyHeaderChanged, so each state change leads to a header rebind through
            // bindSectionHeader.
            sectionViewModel = viewModel;
            observe(viewModel.itemsObservable);
            sectionViewModel.stateObservable.bind(this, new IPEChangeEventListener<AppointmentListSection, OrganizationSectionViewModel>() {
                @Override
                public void onChange(@NonNull AppointmentListSection appointmentListAdapterSection, OrganizationSectionViewModel oldState, OrganizationSectionViewModel newState) {
                    appointmentListAdapterSection.notifyHeaderChanged();
                }
            });
        }

        //endregion
    }

    /**
     * Section that displays a spacer footer below the recycler view entries
     */
    public static class FooterSpacerSection extends ObservableSection {
        /**
         * The section's only item; it is created with height 0 and given the real height in the
         * constructor.
         */
        private final SpacerViewModel viewModel = new SpacerViewModel(0);

        /**
         * Initializes a Footer with the given height
         *
         * @param height the height of the spacer footer section
         */
        public FooterSpacerSection(int height) {
            // The superclass starts with an empty list; the one-element list observed below is
            // what gives this section exactly one row.
            super(new PEListObservable<>(new ArrayList<>()));
            viewModel.height.setValue(height);

            // The double-brace block adds the spacer model to the new list before it is observed.
            PEListObservable<SpacerViewModel> localObservable = new PEListObservable<SpacerViewModel>(new ArrayList<SpacerViewModel>() {{
                add(viewModel);
            }});
            observe(localObservable);
        }

        /**
         * Indicates whether a section has a header to display
         *
         * @return <code>true</code> if the section should present a header
         */
        @Override
        public boolean hasHeader() {
            return false;
        }

        /**
         * @param itemPosition The position of the item within the adapter's data set
         * @return The view type integer associated with this section of rows
         */
        @Override
        public int getItemType(int itemPosition, Object item) {
            return getFooterViewType(itemPosition, (AppointmentDetailsItem) item);
        }

        /**
         * Sets the height of the footer
         * @param height the new height for this footer
         */
        public void setHeight(int height) {
            // Changes the height on the same spacer model that is already the section's single
            // item, rather than replacing the item.
            viewModel.height.setValue(height);
        }

        /**
         * Binds the given item to the footer's view holder.
         *
         * @param holder The view holder to bind
         * @param itemPosition The index of this item within the section
         * @param item The item to bind
         */
        @Override
        public void bindItem(@NonNull RecyclerView.ViewHolder holder, int itemPosition, Object item) {
            bindFooter(holder, itemPosition, (AppointmentDetailsItem) item);
        }

        public int getFooterViewType(int itemPosition, final AppointmentDetailsItem item) {
            // The type is fixed: it ignores both position and item, so every footer row uses the
            // spacer view.
            return AppointmentListItemType.FOOTER_SPACER.intValue();
        }

        public void bindFooter(@NonNull RecyclerView.ViewHolder holder, int itemPosition, final AppointmentDetailsItem item) {
            final View itemView = holder.itemView;
            // Unlike AppointmentListSection.bindItem, a view that cannot be bound is skipped here
            // without logging.
            if (itemView instanceof FutureDetailItemBindable) {
                ((FutureDetailItemBindable)itemView).setViewModel(item);
            }
        }
    }

    public static class RefreshingAppointmentSection extends AppointmentListSection {
        /**
         * Implicitly runs AppointmentListSection's no-argument constructor, so the section starts
         * with an empty item list until a view model is set.
         */
        public RefreshingAppointmentSection() {
        }

        @Override
        public void bindItem(@NonNull RecyclerView.ViewHolder holder, int indexInSection, Object item) {
            bindItem(holder, indexInSection, (AppointmentDetailsItem) item);
        }
        @Override
        public void bindItem(@NonNull RecyclerView.ViewHolder holder, int indexInSection, final AppointmentDetailsItem item) {
            // The normal binding always runs first. For example, an ActionableItemViewModel at
            // index 2 in a section whose model is an AppointmentGroupItem triggers a refresh,
            // while the same item at index 0 does not.
            super.bindItem(holder, indexInSection, item);
            // An actionable item below the first row makes a grouped section refresh itself
            if ((item instanceof ActionableItemViewModel) && (indexInSection != 0) &&
                    (sectionViewModel instanceof AppointmentGroupItem)) {
                ((AppointmentGroupItem) sectionViewModel).refresh();
            }
        }
    }
}
