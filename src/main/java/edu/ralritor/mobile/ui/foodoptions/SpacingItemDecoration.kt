package edu.ralritor.mobile.ui.foodoptions

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Helper class for managing list item spacing.
 *
 * @param context: Used for resource access
 * @param spacingDp: Size of padding in dp
 */
class SpacingItemDecoration(private val context: Context, private val spacingDp: Int) : RecyclerView.ItemDecoration() {

    /**
     * Converted once at construction. For example, 12 dp at density 2.0 gives 24 px.
     */
    private val spacingPx: Int = dpToPx(context, spacingDp)

    /**
     * Converts a device independent pixel (dp) value to pixels
     *
     * @param px: Input size in dp
     * @return value in pixels
     */
    fun dpToPx(context: Context, px: Int): Int {
        // toInt truncates, so 12 dp at density 2.625 gives 31.5, which becomes 31 px.
        return (px * context.resources.displayMetrics.density).toInt()
    }

    /**
     * Writes padding sizes to outRect
     *
     * @param outRect: Rect structure to write to
     * @param view: Target item view to manipulate
     * @param parent: RecyclerView itself
     *
     * Note: order does not matter
     */
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.left = spacingPx
        outRect.right = spacingPx
        outRect.bottom = spacingPx

        // Only the first item gets top spacing. The others rely on the bottom spacing of the item
        // above, so the gaps between items are not doubled.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = spacingPx
        }
    }
}
