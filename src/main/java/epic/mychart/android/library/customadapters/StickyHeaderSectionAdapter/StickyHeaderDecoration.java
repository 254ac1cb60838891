package epic.mychart.android.library.customadapters.StickyHeaderSectionAdapter;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView.ItemDecoration subclass that has section
 * headers that "stick" as the user scrolls downward.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration
{
    public StickyHeaderAdapter adapter;

    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent,
                           @NonNull RecyclerView.State state)
    {
        // Drawing happens after the children, so the header covers whatever row lies under it.
        super.onDrawOver(canvas, parent, state);
        if (adapter == null) { return; }

        // Step 1: find the topmost visible child — this drives which header we show.
        // A header should only be present if there's an item.
        View pinnedChild = findPinnedChild(parent);
        // Every early return clears the header, which also drops its touch listener, so taps are
        // not caught by a header that is no longer drawn.
        if (pinnedChild == null) 
        { 
            adapter.clearHeader(); 
            return; 
        }
        // A child that is being removed or animated out can report NO_POSITION.
        int pinnedAdapterPos = parent.getChildAdapterPosition(pinnedChild);
        if (pinnedAdapterPos == RecyclerView.NO_POSITION) 
        { 
            adapter.clearHeader(); 
            return; 
        }

        // Step 2: look up the section of the pinned child and obtain its header view from the adapter.
        int sectionIndex = adapter.getSectionIndex(pinnedAdapterPos);
        if (sectionIndex == -1) 
        { 
            adapter.clearHeader();
            return; 
        }

        // If the user has specified that the section doesn't have a header, skip this
        if (!adapter.hasHeader(sectionIndex)){
            adapter.clearHeader();
            return;
        }
        // This view has no parent, so it is measured and laid out here on every frame before it is
        // drawn.
        View header = obtainHeaderView(sectionIndex, parent);
        if (header == null) 
        { 
            adapter.clearHeader();
            return; 
        }

        // Step 3: measure and layout so we know the header's height.
        measureHeader(parent, header);

        // Step 4: find the next section's header child — if it's close enough to
        // push our header, we shift our draw position upward (the "push" effect).
        View nextHeader = findNextHeaderChild(parent, sectionIndex);

        if (nextHeader == null)
        {
            // No next header exists, so we don't need to push anything!
            drawHeader(canvas, header, sectionIndex);
            return;
        }

        // The header sits at the origin, so its bottom equals its height. When the next section's
        // row overlaps it, the header is pushed up.
        if (header.getBottom() > nextHeader.getTop()) {
            // Partially push the previous header, obtaining its position and size parameters from the nextHeader
            drawPushedHeader(canvas, header, nextHeader, sectionIndex);
        } else {
            drawHeader(canvas, header, sectionIndex);
        }

    }

    // -------------------------------------------------------------------------
    // Inflation
    // -------------------------------------------------------------------------

    /**
     * Obtains the header view for the given position from the {@link StickyHeaderAdapter}.
     * This header is a persistent field in the StickySectionAdapter, so we don't need to create new view holders
     * but can use the one that the model uses itself.
     *
     * @param sectionIndex the index of the section we want to obtain the header view for
     * @param parent the RecyclerView to obtain the header view for
     *
     * @return a view to draw for the header
     */
    public final @Nullable View obtainHeaderView(int sectionIndex, @NonNull RecyclerView parent)
    {
        if (adapter == null) { return null; }

        View header = adapter.createHeaderView(parent.getContext(), sectionIndex);
        if (header == null) { return null; }

        adapter.setupHeader(header, sectionIndex);
        return header;
    }

    // -------------------------------------------------------------------------
    // Layout helpers
    // -------------------------------------------------------------------------

    /**
     * Decorations need to be fit to the RecyclerView they are encompassed by. This header will assume the size of
     * its parent to which it is applied.
     *
     * @param parent the recyclerview which will contain the decoration
     * @param header the view to adjust the size of
     */
    public final void measureHeader(@NonNull RecyclerView parent, @NonNull View header)
    {
        // EXACTLY makes the header fill the list width. UNSPECIFIED lets it take its own height
        // rather than the list's.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(),
                View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(),
                View.MeasureSpec.UNSPECIFIED);

        ViewGroup.LayoutParams lp = header.getLayoutParams();
        if (lp == null)
        {
            // getChildMeasureSpec reads width and height from these params. A header without
            // params gets MATCH_PARENT width and WRAP_CONTENT height.
            header.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        header.measure(
                ViewGroup.getChildMeasureSpec(widthSpec,
                        parent.getPaddingLeft() + parent.getPaddingRight(),
                        header.getLayoutParams().width),
                ViewGroup.getChildMeasureSpec(heightSpec,
                        parent.getPaddingTop() + parent.getPaddingBottom(),
                        header.getLayoutParams().height));
        // Laying out at the origin makes getBottom equal the measured height, which onDrawOver
        // compares with the next row's top.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    // -------------------------------------------------------------------------
    // Finding views
    // -------------------------------------------------------------------------

    /**
     * Finds the topmost child whose top edge is at or above the RecyclerView's visible top —
     * the view actually pinned against the top of the screen as the user scrolls through content.
     *
     * @param parent the recyclerview to search through
     * @return a view that has either its top off the screen, or right at it
     */
    public final @Nullable View findPinnedChild(RecyclerView parent)
    {
        // Returns the first child in child order that spans y = 0. A child starting at 0 counts;
        // one ending exactly at 0 does not. Parent padding is not considered.
        for (int i = 0; i < parent.getChildCount(); i++)
        {
            View child = parent.getChildAt(i);
            // child.getTop() <= 0 means at the top of the screen or above (i.e. scrolled past)
            if (child.getTop() <= 0 && child.getBottom() > 0) { return child; }
        }
        return null;
    }

    /**
     * Finds the header for the next section (the topmost child whose adapter position maps to
     * a later sectionIndex), so we know how close it is to pushing our current section off the screen.
     *
     * @param parent the recyclerview to search through
     * @param sectionIndex the section index we will search for the next header in
     * @return a view holding the next header, or null if there is none
     */
    public final @Nullable View findNextHeaderChild(RecyclerView parent, int sectionIndex)
    {
        View candidate = null;
        if (adapter == null){ return null; }

        // Any child of a later section qualifies, not only header rows. The one with the smallest
        // top is the first visible row after the current section.
        for (int i  = 0; i < parent.getChildCount(); i++){
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) { continue; }
            int section = adapter.getSectionIndex(position);
            if (section == -1) { continue; }

            // We're checking a separate section than the one that we currently are in
            if (section > sectionIndex)
            {
                if (candidate == null)
                {
                    candidate = child;
                }
                else
                {
                    // Grab whichever is higher on our screen (the closest one)
                    int distance = child.getTop();
                    int currentDist = candidate.getTop();
                    if (distance < currentDist) { candidate = child; }
                }
            }
        }

        return candidate;
    }

    // -------------------------------------------------------------------------
    // Canvas drawing
    // -------------------------------------------------------------------------

    /**
     * Draws the header without translation.
     *
     * @param canvas the canvas to draw the header onto
     * @param header the header to draw
     */
    public final void drawHeader(@NonNull Canvas canvas, @NonNull View header, int headerIndex)
    {
        canvas.save();
        canvas.translate(0, 0);
        header.draw(canvas);
        canvas.restore();

        if (adapter != null)
        {
            // The touch area runs from y = 0 down to the header height.
            adapter.bindHeaderTouch(headerIndex, header.getHeight(), header);
        }
    }

    /**
     * Draws the header with a translation based off how much space it takes up on the recyclerview itself, and how
     *  close the next header is to it.
     *
     * @param canvas the canvas to draw the header onto
     * @param header the header to draw
     * @param next the next header to adjust the header's position off of
     */
    public final void drawPushedHeader(@NonNull Canvas canvas, @NonNull View header, @NonNull View next, int headerIndex)
    {
        // pushDownBy is zero or negative here. Example: height 60 and next top 40 give -20, so the
        // header is drawn from -20 to 40 and 40 is passed as the touch bottom.
        int pushDownBy = next.getTop() - header.getHeight();
        canvas.save();
        canvas.translate(0, pushDownBy);
        header.draw(canvas);
        canvas.restore();

        if (adapter != null)
        {
            adapter.bindHeaderTouch(headerIndex, header.getHeight()+pushDownBy, header);
        }
    }
}
