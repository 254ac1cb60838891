package epic.mychart.android.library.customadapters.StickyHeaderSectionAdapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Interface implemented by a RecyclerView.Adapter subclass that has section
 * headers that "stick" as the user scrolls downward.
 */
public interface StickyHeaderAdapter
{
    /**
     * Defines the view that sticks at the top of the RecylcerView as you scroll.
     * @param context The context which the view will belong to.
     * @param headerPosition the zero-based index of the header in the adapter's dataset.
     */
    @Nullable View createHeaderView(Context context, int headerPosition);

    /**
     * Defines which view holders are to be used as headers.
     * @param headerPosition the zero-based index of the header in the adapter's dataset.
     * @return true if this position has a matching sticky header view (for example a folder section header is a
     * sticky header view)
     */
    boolean hasHeader(int headerPosition);

    /**
     * Binds the header view for the given section before it is measured and drawn.
     * @param headerPosition the zero-based index of the header in the adapter's dataset.
     */
    void setupHeader(View headerView, int headerPosition);

    /**
     * Returns the section index that the given recyclerview item belongs associated with.
     *
     * @param position the place of the data element in the recyclerview item list.
     *
     * @return index of the section it belongs to.
     */
    int getSectionIndex(int position);

    /**
     * Sets up listener to the header to perform an action when onClick or onTouch event is reported on view.
     *
     * @param headerPosition is the index of the header, value of -1 lets the Adapter know to not process the event.
     * @param bottom is the value of the bottom coordinate of the header, used to check the position of the y
     *  coordinate of the onTouch event.
     * @param headerView is the view that is used for the header.
     */
    void bindHeaderTouch(int headerPosition, int bottom, View headerView);

    /**
     * Clears the current header and its touch handling.
     */
    void clearHeader();
}
