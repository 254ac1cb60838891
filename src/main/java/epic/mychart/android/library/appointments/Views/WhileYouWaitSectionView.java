/*
 * Compound view that shows an optional section header above a column of item views, each created
 * by reflection from the item type of a WhileYouWaitSectionViewModel entry. setViewModel ignores
 * other view model types, clears earlier bindings and then observes the header and the item list.
 * The list listener applies each insert, delete or replace range to the same indexes in
 * detailContainer, and a full change rebuilds it, so container children stay in step with list
 * positions. Every item view is wrapped in an ItemWithSeparatorView that puts a thin separator
 * beneath it, and entries without an observer are still added but hidden, which keeps the indexes
 * aligned.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.model.PEIndexRange;
import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.IPEListEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.AppointmentObserver;
import epic.mychart.android.library.appointments.ViewModels.WhileYouWaitBaseViewModel;
import epic.mychart.android.library.appointments.ViewModels.WhileYouWaitItemType;
import epic.mychart.android.library.appointments.ViewModels.WhileYouWaitSectionViewModel;
import epic.mychart.android.library.appointments.ViewModels.WhileYouWaitSectionViewModel.Items;
import epic.mychart.android.library.shared.ViewModels.OrganizationSectionViewModel;
import epic.mychart.android.library.shared.Views.SectionHeaderView;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * A reusable view that displays a header and a list of appointment observers that will be used for
 * whle you wait items.
 *
 */
public class WhileYouWaitSectionView extends LinearLayout implements WhileYouWaitBindable {

    //region View elements

    public SectionHeaderView sectionHeaderView;
    /**
     * Children match list entries one to one, hidden ones included, so range indexes from the list
     * can address them directly.
     */
    public LinearLayout detailContainer;

    //endregion

    //region Constructors

    @Keep
    public WhileYouWaitSectionView(Context context){
        super(context);
        // Every constructor runs initViews, so both fields are set before setViewModel is called.
        initViews();
    }

    public WhileYouWaitSectionView(Context context, AttributeSet attrs){
        super(context, attrs);
        initViews();
    }

    public WhileYouWaitSectionView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Initializes views by inflating layout and grabing view references from resolved view.
     *
     */
    private void initViews()
    {
        // Attaches the layout to this view, so the lookups below search inside it.
        View.inflate(getContext(), R.layout.wp_while_you_wait_section_view, this);

        sectionHeaderView = (SectionHeaderView)findViewById(R.id.wp_section_header_view);
        detailContainer = (LinearLayout)findViewById(R.id.wp_detail_view_container);
    }

    /**
     * Dynamically creates a view for an observer based on their item type.
     *
     */
    public final WhileYouWaitItemView instantiateItemView(WhileYouWaitItemType itemType)
    {
        // The generic cast is not checked at run time; the real check is the cast of the created
        // instance further down.
        @SuppressWarnings("unchecked")
        Class<? extends WhileYouWaitItemView> clazz = (Class<? extends WhileYouWaitItemView>)itemType.getItemViewClass();

        try
        {
            // Looks up a constructor taking exactly one Context; the new instance must also
            // implement WhileYouWaitItemView for the cast to succeed.
            Constructor<?> itemViewConstructor = clazz.getDeclaredConstructor(Context.class);
            return (WhileYouWaitItemView) itemViewConstructor.newInstance(getContext());
        }
        catch (Exception e)
        {
            // Any failure inside the try, including a missing constructor, an exception thrown by
            // the constructor or a failed cast, becomes an Error, which handlers catching
            // Exception will not catch.
            throw new java.lang.Error(
                    "WhileYouWaitSectionView - classes that implement IWhileYouWaitItemView must extend from View and they must include the constructor that accepts a single Context parameter. This is needed for abstract instantiation via reflection.");
        }
    }

    //endregion

    //region Public interface -- bindable

    @Override
    public void setViewModel(WhileYouWaitBaseViewModel viewModel) {
        // Other view model types return before anything else, leaving the current bindings and
        // children untouched.
        if (!(viewModel instanceof WhileYouWaitSectionViewModel)) {
            return;
        }

        WhileYouWaitSectionViewModel sectionViewModel = (WhileYouWaitSectionViewModel) viewModel;

        // Drops bindings from an earlier view model so two models cannot both drive the header and
        // the container.
        PEBindingManager.removeBindingsFromObserver(this);

        //bind the header
        sectionViewModel.headerObservable.bindAndFire(this, new IPEChangeEventListener<WhileYouWaitSectionView, OrganizationSectionViewModel>() {
            @Override
            public void onChange(WhileYouWaitSectionView changeListener, OrganizationSectionViewModel oldValue, OrganizationSectionViewModel newValue) {
                // A null header hides the header view; otherwise it is shown and filled from the
                // new value.
                if (newValue == null) {
                    getSectionHeaderView(WhileYouWaitSectionView.this).setVisibility(View.GONE);
                }
                else {
                    getSectionHeaderView(WhileYouWaitSectionView.this).setVisibility(View.VISIBLE);

                    getSectionHeaderView(WhileYouWaitSectionView.this).setViewModel(newValue);
                }
            }
        });

        // bindAndFire reports the current list right away and later edits as index ranges, which
        // the callbacks below apply to the container.
        sectionViewModel.itemsObservable.itemsList.bindAndFire(this, new IPEListEventListener<WhileYouWaitSectionView, Items.Item>() {
            @Override
            public void onInsert(WhileYouWaitSectionView changeListener, @Nullable List<Items.Item> oldList, @NonNull List<Items.Item> newList, @NonNull PEIndexRange rangeInserted) {
                insertItems(changeListener, oldList, newList, rangeInserted);
            }

            @Override
            public void onReplace(WhileYouWaitSectionView changeListener, @Nullable List<Items.Item> oldList, @NonNull List<Items.Item> newList, @NonNull PEIndexRange rangeDeleted, @NonNull PEIndexRange rangeInserted) {
                replaceItems(changeListener, oldList, newList, rangeDeleted, rangeInserted);
            }

            @Override
            public void onDelete(WhileYouWaitSectionView changeListener, @NonNull List<Items.Item> oldList, @NonNull List<Items.Item> newList, @NonNull PEIndexRange rangeDeleted) {
                removeItems(changeListener, oldList, newList, rangeDeleted);
            }

            @Override
            public void onChange(WhileYouWaitSectionView changeListener, @Nullable List<Items.Item> oldList, @NonNull List<Items.Item> newList) {
                populateItems(changeListener, oldList, newList);
            }

            public void removeItems(WhileYouWaitSectionView view, @NonNull List<Items.Item> oldList, @NonNull List<Items.Item> newList, @NonNull PEIndexRange rangeDeleted){
                // Removes from the highest index down so each removal leaves the lower indexes
                // still to be removed in place; a range from 2 up to 5 exclusive removes children
                // 4, then 3, then 2.
                for(int i = rangeDeleted.getUpperBoundExclusive() - 1; i >= rangeDeleted.getLowerBound(); i--){
                    getDetailContainer(view).removeViewAt(i);
                }
            }

            public void replaceItems(WhileYouWaitSectionView view, @Nullable List<Items.Item> oldList, @NonNull List<Items.Item> newList, @NonNull PEIndexRange rangeDeleted, @NonNull PEIndexRange rangeInserted){
                // Deletion runs first, top down, then insertion at the new list's indexes, so the
                // container matches newList once both loops finish.
                for(int i = rangeDeleted.getUpperBoundExclusive() - 1; i >= rangeDeleted.getLowerBound(); i--){
                    getDetailContainer(view).removeViewAt(i);
                }

                for(int i = rangeInserted.getLowerBound(); i < rangeInserted.getUpperBoundExclusive(); i++){
                    Items.Item item = newList.get(i);
                    WhileYouWaitItemView itemView = createItemView(view, item.itemType);
                    View itemContainerView = new ItemWithSeparatorView(view.getContext(), itemView);

                    AppointmentObserver itemObserver = item.observer;
                    // An entry without an observer still gets a child, hidden, so container
                    // positions keep matching list positions.
                    if(itemObserver == null){
                        itemContainerView.setVisibility(GONE);
                    }
                    else{
                        itemView.setViewModel(item.observer);
                    }
                    getDetailContainer(view).addView(itemContainerView, i,  new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }

            public void insertItems(WhileYouWaitSectionView view, @Nullable List<Items.Item> oldList, @NonNull List<Items.Item> newList, @NonNull PEIndexRange rangeInserted){
                // Inserting in ascending order at index i places each new child right after the
                // previous one; inserting the range 1 to 3 into [A, B] gives [A, x1, x2, B].
                for(int i = rangeInserted.getLowerBound(); i < rangeInserted.getUpperBoundExclusive(); i++){
                    Items.Item item = newList.get(i);
                    WhileYouWaitItemView itemView = createItemView(view, item.itemType);
                    View itemContainerView = new ItemWithSeparatorView(view.getContext(), itemView);

                    AppointmentObserver itemObserver = item.observer;
                    if(itemObserver == null){
                        itemContainerView.setVisibility(View.GONE);
                    }
                    else{
                        itemView.setViewModel(item.observer);
                    }

                    getDetailContainer(view).addView(itemContainerView, i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }

            public void populateItems(WhileYouWaitSectionView view, @Nullable List<Items.Item> oldList, @NonNull List<Items.Item> newList){
                // A full change drops every child and appends fresh ones in newList order, so no
                // range bookkeeping is needed.
                getDetailContainer(view).removeAllViews();

                for(Items.Item item: newList){
                    WhileYouWaitItemView itemView = createItemView(view, item.itemType);
                    View itemContainerView = new ItemWithSeparatorView(view.getContext(), itemView);

                    AppointmentObserver itemObserver = item.observer;
                    if(itemObserver == null){
                        itemContainerView.setVisibility(View.GONE);
                    }
                    else{
                        itemView.setViewModel(item.observer);
                    }
                    getDetailContainer(view).addView(itemContainerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        });
    }

    //endregion

    //region Static wrapper methods

    public static LinearLayout getDetailContainer(WhileYouWaitSectionView view){
        // These static accessors let the anonymous listeners reach this view's parts through the
        // view passed to their callbacks.
        return view.detailContainer;
    }

    public static SectionHeaderView getSectionHeaderView(WhileYouWaitSectionView view){
        return view.sectionHeaderView;
    }

    public static WhileYouWaitItemView createItemView(WhileYouWaitSectionView view, WhileYouWaitItemType itemType){
        // Delegates to instantiateItemView, so it throws the same Error when an item view class
        // cannot be created.
        return view.instantiateItemView(itemType);
    }

    //endregion

    //region Helper view

    public static class ItemWithSeparatorView extends LinearLayout{

        //region View elements

        public View separator;

        //endregion

        //region Constructors

        public ItemWithSeparatorView(Context context, WhileYouWaitItemView itemView){
            super(context);

            // Vertical orientation puts the separator directly under the item view.
            this.setOrientation(LinearLayout.VERTICAL);
            // An item view that is not a View is replaced by this empty placeholder, so the
            // wrapper always has one item child above the separator.
            View itemViewAsView = new View(context);

            if(itemView instanceof View){
                itemViewAsView = (View)itemView;
            }

            // Inflated with no parent; the addView call below supplies its layout params.
            separator = View.inflate(context, R.layout.wp_thin_separator, null);

            addView(itemViewAsView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // The separator height is the dimension resource rounded to whole pixels, for example
            // 1.5 px becomes 2.
            addView(separator, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Math.round(getResources().getDimension(R.dimen.wp_separator_height))));
        }

        //endregion
    }

    //endregion

}
