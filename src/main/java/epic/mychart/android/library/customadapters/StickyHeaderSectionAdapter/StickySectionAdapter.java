package epic.mychart.android.library.customadapters.StickyHeaderSectionAdapter;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.model.PEIndexRange;
import com.brivitra.patientengagement.core.mvvmObserver.IPEListEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;
import com.brivitra.patientengagement.core.mvvmObserver.PEListObservable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses {@link RecyclerView.Adapter} by providing support for sticky section headers. Extensions of this class
 * will be expected to present implementations of the methods defined.
 * <p>
 * The adapter is composed of multiple sections, each made of an optional header followed by its items.
 */
public abstract class StickySectionAdapter extends RecyclerView.Adapter implements StickyHeaderAdapter
{
    public List<Section> sections = new ArrayList<>();
    /**
     * Flat list of rows, headers and items, in display order. RecyclerView position n is entry n.
     */
    public final ItemCache itemCache = new ItemCache();
    /**
     * Weak so the adapter does not keep the RecyclerView alive. It is empty until attach, and
     * every notify helper returns early while it is empty.
     */
    public WeakReference<RecyclerView> recyclerRef = new WeakReference<>(null);
    public final TouchInterceptor touchInterceptor = new TouchInterceptor();
    private StickyHeaderDecoration decoration;


    /**
     * One view is shared by all sections; setupHeader rebinds it for whichever section is pinned.
     */
    public final View headerView;

    public StickySectionAdapter(Context context) {

        // This is called from the base constructor, so a subclass's field initializers and
        // constructor body have not run yet when buildHeaderView executes.
        this.headerView = buildHeaderView(context);
    }
    //region QuickConfiguration
    /**
     * Inflate a view for sticky headers to be displayed. This method will adjust the header rather than
     * build a new one with each new section.  We are only concerned with the currently 'active' section, so we'll
     * allocate a single header to be reused.
     */
    public abstract View buildHeaderView(Context context);

    /**
     * Replaces the sections shown by this adapter.
     * @param sections The sections to display.
     */
    public final void setSections(List<Section> sections)
    {
        // Copy into our own ArrayList so the caller's list is never shared.
        this.sections = new ArrayList<>(sections);
        // Attaching gives each section the adapter it dispatches its own changes through. A
        // section that is never attached never notifies.
        for (Section section : sections) { section.attach(this); }
        // The cache must be rebuilt before notifying, because getItemCount and getItemViewType
        // read from it.
        ItemCache.refreshCache(itemCache);
        notifyDataSetChanged();
    }
    //endregion

    //region Structural RecyclerView.Adapter final methods
    @Override
    public final int getItemCount() { return itemCache.size2(); }

    @Override
    public final int getItemViewType(int position)
    {
        return itemCache.getEntry(position).viewType;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerRef = new WeakReference<>(recyclerView);
        // The decoration calls back into this adapter to draw the shared header and to register
        // header touches.
        decoration = new StickyHeaderDecoration(this);
        recyclerView.addItemDecoration(decoration);
        ItemCache.refreshCache(itemCache);
        notifyDataSetChanged();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView)
    {
        super.onDetachedFromRecyclerView(recyclerView);
        if (decoration != null)
        {
            recyclerView.removeItemDecoration(decoration);
            decoration = null;
        }
    }

    //endregion

    //region SectionAdapter abstraction subclasses and interface

    @Override
    public final View createHeaderView(Context context, int currentSectionIndex)
    {
        return headerView;
    }

    @Override
    public final void setupHeader(View header, int currentSectionIndex)
    {
        if (currentSectionIndex >= 0 && currentSectionIndex < sections.size())
        {
            Section section = sections.get(currentSectionIndex);
            section.onHeaderBound(header);
        }
    }

    @Override
    public final boolean hasHeader(int headerPosition)
    {
        // Out-of-range indexes, including the -1 "no section" value, have no header.
        if (headerPosition < 0 || headerPosition >= sections.size()) { return false; }
        return this.sections.get(headerPosition).hasHeader();
    }

    @Override
    public final int getSectionIndex(int position)
    {
        // -1 signals a position with no row; the decoration clears the header when it sees it.
        if (position < 0 || position >= this.itemCache.size2()) { return -1; }

        ItemCache.CacheEntry positionEntry = this.itemCache.getEntry(position);

        return positionEntry.sectionIndex;
    }

    @Override
    public final void bindHeaderTouch(int headerPosition, int bottom, View headerView)
    {
        touchInterceptor.reset();

        RecyclerView recycler = recyclerRef.get();
        if (recycler != null)
        {
            // Removing first keeps the single interceptor registered at most once, since this runs
            // on every frame the header is drawn.
            recycler.removeOnItemTouchListener(touchInterceptor);
            touchInterceptor.setPendingHeader(headerPosition, bottom, headerView);
            recycler.addOnItemTouchListener(touchInterceptor);
        }
    }

    /**
     * Called when the sticky header is clicked.
     * @param position the index of the header that was clicked.
     */
    public abstract void onHeaderClick(int position, View view);

    @Override
    public final void clearHeader()
    {
        touchInterceptor.reset();

        RecyclerView recycler = recyclerRef.get();
        if (recycler != null)
        {
            recycler.removeOnItemTouchListener(touchInterceptor);
        }
    }

    /**
     * TouchInterceptor class to decide whether the touch events intersect the header view.
     */
    public class TouchInterceptor implements RecyclerView.OnItemTouchListener
    {
        public boolean pressed = false;
        public int headerBottom = 0;
        public int headerPosition = -1;
        public View headerView;

        /**
         * pressed is left alone, so a press that began before a redraw can still complete a click.
         * With headerBottom at 0, no y counts as inside the header.
         */
        public void reset(){
            this.headerView = null;
            this.headerPosition = -1;
            this.headerBottom = 0;
        }
        public void setPendingHeader(int headerPosition, int headerBottom, View headerView){
            this.headerBottom = headerBottom;
            this.headerPosition = headerPosition;
            this.headerView = headerView;
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e)
        {
            boolean intercepted = false;
            switch (e.getAction())
            {
                case (MotionEvent.ACTION_DOWN):
                {
                    // Only the y coordinate is checked, because the header spans the full width.
                    if (e.getY() < headerBottom) {pressed = true;}
                    break;
                }
                case (MotionEvent.ACTION_UP):
                {
                    // Consuming the up event over the header means the row underneath gets a
                    // cancel instead of a tap, whether or not a click fired.
                    if (e.getY() < headerBottom) {
                        // A click needs the down and the up both inside the header area, plus a
                        // bound header.
                        if (pressed && headerView != null && headerPosition >= 0){
                            onHeaderClick(headerPosition, headerView);
                        }
                        intercepted = true;
                    }
                    pressed = false;
                    break;
                }
                case (MotionEvent.ACTION_CANCEL):
                {
                    pressed = false;
                    break;
                }
            }
            return intercepted;
        }
        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) { }
        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) { }
    }
    //endregion

    //region Derived Subclasses

    public static abstract class Section
    {
        public StickySectionAdapter adapter;

        public final void attach(StickySectionAdapter adapter)
        {
            this.adapter = adapter;
        }

        public abstract boolean hasHeader();
        /**
         * Default view type for header rows when a section does not override it.
         */
        public int getHeaderType() { return -1; }
        public abstract int getItemType(int itemIndex);
        public abstract int getDataSize();

        public final int getDisplayCount()
        {
            int size = getDataSize();
            // An empty section shows nothing, not even its header. Example: 3 items with a header
            // give 4 rows.
            if (size <= 0) {return 0;}

            return hasHeader() ? size + 1 : size;
        }
        public void onHeaderBound(View header) {};
        /**
         * Call for {@link StickySectionAdapter} to bind data to its header's {@link RecyclerView.ViewHolder} at the
         * specified position.
         */
        public void onBindHeader(RecyclerView.ViewHolder holder) {}

        /**
         * Call for {@link StickySectionAdapter} to bind data to its item's {@link RecyclerView.ViewHolder} at the
         * specified position.
         */
        public abstract void onBindItem(RecyclerView.ViewHolder holder, int itemIndex);

        /**
         * Notifies the assigned StickySectionAdapter, if any, to change the assigned section's header item.
         */
        public final void notifyHeaderChanged()
        {
            if (adapter == null) { return; }

            // The header is row 0 of the section and exists only while the section has data.
            if (hasHeader() && getDataSize() > 0)
            {
                dispatchChange(adapter, this, 0, 1);
            }
        }
    }

    public static abstract class ObservableSection extends Section
    {

        public PEListObservable observable = new PEListObservable<>(new ArrayList<>());

        public ObservableSection(PEListObservable observable)
        {
            super();
            // A null observable is replaced by an empty list, so getDataSize never sees null.
            if (observable == null)
            {
                observable = new PEListObservable<>(new ArrayList<>());
            }
            // The adapter is still null here, so any change forwarded while binding is dropped
            // rather than dispatched.
            observe(observable);
        }

        @Override
        public final int getDataSize()
        {
            return observable.size();
        }

        public abstract int getItemType(int position, Object item);
        public abstract void bindItem(RecyclerView.ViewHolder holder, int position, Object item);

        @Override
        public final int getItemType(int itemIndex)
        {
            Object item = getItem(itemIndex);
            if (item != null)
            {
                return getItemType(itemIndex, item);
            }
            // Integer.MIN_VALUE marks a row to leave out of the item cache, so subclass item types
            // must not use that value.
            return Integer.MIN_VALUE;
        }
        @Override
        public void onBindItem(RecyclerView.ViewHolder holder, int itemIndex)
        {
            Object item = getItem(itemIndex);
            if (item != null)
            {
                bindItem(holder, itemIndex, item);
            }
        }
        //endregion

        //region Observable Properties and events
        public final void observe(PEListObservable observable)
        {
            this.observable = observable;
            PEBindingManager.removeBindingsFromObserver(this);
            // Bind the list so that if updates are made to the list, the recyclerview will be able to handle that
            this.observable.bindAndFire(this, new IPEListEventListener<ObservableSection, Object>()
            {
                @Override
                public void onChange(ObservableSection source, List oldItems, List newItems)
                {
                    forwardReset(source, oldItems);
                }

                @Override
                public void onInsert(ObservableSection source, List oldItems, List newItems, PEIndexRange newItemsRange)
                {
                    forwardInsert(source, oldItems, newItemsRange.getLowerBound(), newItemsRange.getLength());
                }

                @Override
                public void onDelete(ObservableSection source, List oldItems, List newItems, PEIndexRange oldItemsRange)
                {
                    forwardRemove(source, oldItems, oldItemsRange.getLowerBound(), oldItemsRange.getLength());
                }

                @Override
                public void onReplace(ObservableSection source, List oldItems, List newItems,
                                      PEIndexRange oldItemsRange, PEIndexRange newItemsRange)
                {
                    // When the old and new ranges start at different indexes, one remove and
                    // insert at a single position can't express the change, so the whole section
                    // is reset.
                    if (oldItemsRange.getLowerBound() != newItemsRange.getLowerBound())
                    {
                        forwardReset(source, oldItems);
                    }
                    else
                    {
                        forwardReplace(source, oldItems, oldItemsRange.getLowerBound(), oldItemsRange.getLength(),
                                newItemsRange.getLength());
                    }
                }
            });
        }

        /**
         * Removes the items from the adapter, or resets the whole section if the section is now empty.
         *
         * @param oldItems the old items before the change occured
         * @param position the section based position of the recyclerview
         * @param count the count starting at the given {@code position}
         */
        public final void removeItems(List oldItems, int position, int count)
        {
            // Once the list is empty, the section's header disappears too, which a plain range
            // removal would not reflect.
            if(observable.size() == 0){
                resetItems(oldItems);
                return;
            }
            // position is a data index. A header row shifts every item one row down within the
            // section.
            int start = position;
            if (hasHeader())
            {
                start++;
            }
            if(adapter != null) {
                dispatchRemove(this.adapter, this, start, count);
            }
        }

        /**
         * Replaces the items in the adapter, or resets the whole section if either the old items or the current items
         * are empty.
         *
         * @param oldItems the old items before the change occurred
         * @param position the section based position of the recyclerview
         * @param removeCount the count of how many items were replaced
         * @param insertCount the count of how many items were inserted
         */
        public final void replaceItems(List oldItems, int position, int removeCount, int insertCount)
        {

            // Going from or to an empty list adds or removes the header row, so a full reset is
            // used.
            if (oldItems == null || oldItems.size() == 0 || observable.size() == 0)
            {
                resetItems(oldItems);
                return;
            }
            int start = position;
            if (hasHeader())
            {
                start++;
            }
            if(adapter != null) {
                dispatchReplace(this.adapter, this, start, removeCount, insertCount);
            }
        }

        /**
         * Resets all the items from the given old items list, this is used for fail safe protection measures to prevent
         * breakage in the adapter.
         *
         * @param oldItems the old items before the change occurred
         */
        public final void resetItems(List oldItems)
        {
            // Replaces the section's whole old row range with the new one. Example: a header with
            // 3 old and 5 new items replaces 4 rows at the section start with 6.
            int oldSize = this.countWithHeader(oldItems);
            int newSize = this.countWithHeader(observable.getList());
            if(adapter != null) {
                dispatchReplace(this.adapter, this, 0, oldSize, newSize);
            }
        }

        /**
         * Inserts the items into the adapter, or resets the whole section if there were no old items.
         *
         * @param oldItems the old items before the change occured
         * @param position the section based position of the recyclerview
         * @param count the count starting at the given {@code position}
         */
        public final void insertItems(List oldItems, int position, int count)
        {
            // Inserting into an empty list also brings the header row into view, so a reset is
            // used.
            if (oldItems == null || oldItems.size() == 0)
            {
                resetItems(oldItems);
                return;
            }

            int start = position;
            if (hasHeader())
            {
                start++;
            }
            if(adapter != null) {
                dispatchInsert(this.adapter, this, start, count);
            }
        }

        /**
         * Returns the section size of the list given adding one for the header if present, otherwise just the section
         * size.
         *
         * @param items the section based recyclerview item list
         * @return the size of the section
         */
        public final int countWithHeader(List items)
        {
            // A null list counts as no rows, header included.
            if (items == null)
            {
                return 0;
            }

            int count = items.size();

            if (hasHeader())
            {
                count++;
            }
            return count;
        }
        //endregion

        /**
         * Forwards a removal reported by the observable list to the section.
         */
        public static void forwardRemove(ObservableSection section, List oldItems, int startIndex, int number)
        {
            section.removeItems(oldItems, startIndex, number);
        }

        public static void forwardReplace(ObservableSection section, List oldItems, int startIndex, int oldCount, int newCount)
        {
            section.replaceItems(oldItems, startIndex, oldCount, newCount);
        }

        public static void forwardReset(ObservableSection section, List oldItems)
        {
            section.resetItems(oldItems);
        }

        public static void forwardInsert(ObservableSection section, List oldItems, int startIndex, int number)
        {
            section.insertItems(oldItems, startIndex, number);
        }

        /**
         * index is a data index, not a RecyclerView position.
         */
        public final Object getItem(int index)
        {
            return this.observable.get(index);
        }
    }
    //endregion

    //region Adapter event notification methods

    /**
     * Helper method to lookup the position in the recycler view given the section relative index
     * @param section the section object that is inside internal model of adapter
     * @return a nullable index of the position of the first item in the given section that is inside the adapter
     */
    public final Integer indexOfSection(Section section)
    {
        // List.indexOf finds the section by equals. A section that is not in this adapter gives
        // null.
        int index = sections.indexOf(section);

        if(index == -1) {return null;}

        return findFirstEntryAtSection(index);
    }

    public static void dispatchRemove(StickySectionAdapter self, Section section, int recyclerStart, int count)
    {
        self.removeRange(section, recyclerStart, count);
    }

    public static void dispatchReplace(StickySectionAdapter self, Section section, int recyclerStart,
                                        int oldCount, int newCount)
    {
        self.replaceRange(section, recyclerStart, oldCount, newCount);
    }

    public static void dispatchInsert(StickySectionAdapter self, Section section, int recyclerStart, int count)
    {
        self.insertRange(section, recyclerStart, count);
    }

    public static void dispatchChange(StickySectionAdapter self, Section section, int recyclerStart, int count)
    {
        self.changeRange(section, recyclerStart, count);
    }

    public static List getSections(StickySectionAdapter self)
    {
        return self.sections;
    }

    public static ItemCache getItemCache(StickySectionAdapter self)
    {
        return self.itemCache;
    }

    public static Integer findSectionPosition(StickySectionAdapter self, Section section)
    {
        return self.indexOfSection(section);
    }

    /**
     * A helper function used to map a section index to the adapter position of the first entry in that section
     *
     * @param recyclerStart the index of the section to look up
     * @return the adapter position of the section's first entry, or the item count if there is none
     */
    public final int findFirstEntryAtSection(int recyclerStart)
    {
        Integer entry = null;

        int index = 0;

        // Relies on rebuild adding rows in ascending section order. Example: sections of 3 rows
        // and 2 rows put section 1 at position 3. A section with no rows maps to the next
        // section's first row, or to the item count.
        while (index < itemCache.size2() && itemCache.getEntry(index).sectionIndex < recyclerStart) { index++; }

        if (index < itemCache.size2()) { entry = index; }

        return entry == null ? itemCache.size2() : entry;
    }
    /**
     * Helper class for the handling of dynamic layouts
     */
    public class ItemCache
    {
        public class CacheEntry
        {
            public int sectionIndex = -1;
            public int itemIndex = -1;
            public boolean isHeader = false;
            public int viewType = -1;
        }

        public List<CacheEntry> entries = new ArrayList<>();

        /**
         * Rebuilds the given cache after structural changes have been made to the sections.
         */
        public static void refreshCache(ItemCache cache)
        {
            cache.rebuild();
        }

        public int size2()
        {
            return this.entries.size();
        }

        public CacheEntry getEntry(int index)
        {
            // An index past the cache triggers one rebuild. If the index is still out of range, or
            // is negative, List.get throws.
            if (index >= entries.size())
            {
                rebuild();
            }
            return entries.get(index);
        }

        /**
         * Recalculates the list of {@link CacheEntry} that describes the content and structure of the section
         * adapter's items list as it appears to the {@link RecyclerView}.
         */
        public final void rebuild()
        {
            this.entries.clear();

            for (int sectionIndex = 0; sectionIndex < sections.size(); sectionIndex++)
            {
                Section section = sections.get(sectionIndex);
                boolean hasHeader = section.hasHeader();

                // getDisplayCount is re-evaluated on each pass, so it reflects the section's data
                // at rebuild time.
                for (int displayIndex = 0; displayIndex < section.getDisplayCount(); displayIndex++)
                {
                    CacheEntry entry = new CacheEntry();
                    entry.sectionIndex = sectionIndex;
                    entry.isHeader = hasHeader && displayIndex == 0;
                    if (entry.isHeader)
                    {
                        entry.viewType = section.getHeaderType();
                        entry.itemIndex = -1;
                    }
                    else
                    {
                        // With a header, display row 1 is data item 0.
                        int itemIndex = hasHeader ? displayIndex - 1 : displayIndex;
                        int itemType = section.getItemType(itemIndex);

                        // A skipped row leaves no entry, so later positions shift up by one.
                        if (itemType == Integer.MIN_VALUE) { continue; }

                        entry.viewType = itemType;
                        entry.itemIndex = itemIndex;
                    }
                    this.entries.add(entry);
                }
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ItemCache.CacheEntry entry = itemCache.getEntry(position);

        // The cache can lag behind a new sections list until a posted refresh runs. Binding is
        // skipped rather than reading a missing section.
        if (entry.sectionIndex >= sections.size())
        {
            Log.e("MyChartError", "StickyHeaderSectionAdapter - item cache out of date");
            return;
        }
        Section section = sections.get(entry.sectionIndex);

        if (entry.isHeader)
        {
            section.onBindHeader(holder);
        }
        else
        {
            section.onBindItem(holder, entry.itemIndex);
        }
    }

    /**
     * Notifies the adapter that {@code number} items of the given section changed, starting at {@code startIndex}.
     *
     * @param section the section to perform the change on
     * @param startIndex the position relative to the section, the section header is accounted for
     * @param number total size of the range to be applied to the adapter
     */
    public final void changeRange(final Section section, final int startIndex, final int number)
    {

        final RecyclerView recycler = recyclerRef.get();
        if(recycler == null) {return;}

        // Posting defers the cache rebuild and notify to a later pass of the main loop, after any
        // layout in progress. The section's position is looked up then, against the sections
        // current at that time.
        recycler.post(new Runnable()
        {
            @Override
            public void run()
            {
                ItemCache.refreshCache(getItemCache(StickySectionAdapter.this));
                // The pool is cleared so holders built for old view types are not reused at
                // positions whose type has changed.
                recycler.getRecycledViewPool().clear();
                int index = 0;
                Integer found = findSectionPosition(StickySectionAdapter.this, section);

                if (found != null)
                {
                    index = found;
                }
                else
                {
                    // A section no longer in this adapter can't be located, so everything is
                    // refreshed.
                    notifyDataSetChanged();
                    return;
                }
                // startIndex is relative to the section's first row, which already counts its
                // header.
                notifyItemRangeChanged(index + startIndex, number);
            }
        });
    }

    /**
     * Notifies the adapter that {@code number} items were inserted into the given section at {@code startIndex}.
     *
     * @param section the section to perform the change on
     * @param startIndex the position relative to the section, the section header is accounted for
     * @param number total size of the range to be applied to the adapter
     */
    public final void insertRange(final Section section, final int startIndex, final int number)
    {
        final RecyclerView recycler = recyclerRef.get();
        if(recycler == null){return;}

        recycler.post(new Runnable()
        {
            @Override
            public void run()
            {

                int oldSize = itemCache.size2();
                ItemCache.refreshCache(getItemCache(StickySectionAdapter.this));
                recycler.getRecycledViewPool().clear();
                if (itemCache.size2() != oldSize + number)
                {
                    // Other posted changes are already in the cache, so the counts no longer match.
                    notifyDataSetChanged();
                    return;
                }
                int index = 0;
                Integer found = findSectionPosition(StickySectionAdapter.this, section);

                if (found != null)
                {
                    index = found;
                }
                else
                {
                    notifyDataSetChanged();
                    return;
                }
                notifyItemRangeInserted(index + startIndex, number);
            }
        });
    }

    /**
     * Notifies the adapter that {@code oldCount} items of the given section starting at {@code startIndex}
     * were replaced with {@code newCount} items.
     *
     * @param section the section to perform the change on
     * @param startIndex the position relative to the section, the section header is accounted for
     * @param oldCount total size of the range to be removed from the adapter
     * @param newCount total size of the range to be added to the adapter
     */
    public final void replaceRange(final Section section, final int startIndex, final int oldCount, final int newCount)
    {
        final RecyclerView recycler = recyclerRef.get();
        if(recycler == null){return;}

        recycler.post(new Runnable()
        {
            @Override
            public void run()
            {
                ItemCache.refreshCache(getItemCache(StickySectionAdapter.this));
                recycler.getRecycledViewPool().clear();
                int index = 0;
                Integer found = findSectionPosition(StickySectionAdapter.this, section);

                if (found != null)
                {
                    index = found;
                }
                else
                {
                    // The section is not part of this adapter's sections
                    notifyDataSetChanged();
                    return;
                }

                // The offset is read before the notifies, since removing and inserting rows
                // changes it.
                int scrollOffset = recycler.computeVerticalScrollOffset();
                // The counts were taken when the rows changed, before other sections' posted changes
                // ran, and may not match the rows now: all rows are bound again.
                notifyDataSetChanged();
                // Keep the list at the top if it was scrolled to the top before the change
                if(scrollOffset == 0)
                {
                    recycler.scrollToPosition(0);
                }
            }
        });
    }
    /**
     * Notifies the adapter that {@code count} items were removed from the given section at {@code startIndex}.
     *
     * @param section the section to perform the change on
     * @param startIndex the position relative to the section, the section header is accounted for
     * @param count total size of the range to be removed from the adapter
     */
    public final void removeRange(final Section section, final int startIndex, final int count)
    {

        final RecyclerView recycler = recyclerRef.get();
        if(recycler == null){return;}

        recycler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // As in the other helpers, the cache is rebuilt before the position lookup, so the
                // removed rows are already gone from it.
                int oldSize = itemCache.size2();
                ItemCache.refreshCache(getItemCache(StickySectionAdapter.this));
                recycler.getRecycledViewPool().clear();
                if (itemCache.size2() != oldSize - count)
                {
                    // Other posted changes are already in the cache, so the counts no longer match.
                    notifyDataSetChanged();
                    return;
                }

                int index = 0;
                Integer found = findSectionPosition(StickySectionAdapter.this, section);
                if (found != null)
                {
                    index = found;
                }
                else
                {
                    // The section is not part of this adapter's sections
                    notifyDataSetChanged();
                    return;
                }

                notifyItemRangeRemoved(index + startIndex, count);
            }
        });
    }

    //endregion
}
