/*
 * Draws the header of the section at the top of a RecyclerView pinned over the list. onDrawOver
 * finds the top child's adapter position, walks back to the nearest header, then binds and caches
 * a view holder for it. It draws that header at the top padding, or shifts it up when the next
 * header touches its bottom edge. currentHeader keeps one holder, so the header is built again
 * only when the top section changes.
 */
package org.test.filterdialogapp

import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the header row of the section at the top of the list pinned while its rows scroll
 * beneath it; the next header pushes it up. isHeader tells which adapter positions are headers.
 * With shouldFadeOutHeader the pinned header fades while it is pushed out.
 */
class SymptomsList(
    private val parent: RecyclerView,
    private val shouldFadeOutHeader: Boolean = false,
    private val isHeader: (itemPosition: Int) -> Boolean
) : RecyclerView.ItemDecoration() {

    /**
     * Caches the header's adapter position together with its off-screen holder.
     */
    private var currentHeader: Pair<Int, RecyclerView.ViewHolder>? = null

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        // An empty list draws nothing.
        val topChild = parent.getChildAt(0) ?: return
        val topChildPosition = parent.getChildAdapterPosition(topChild)
        if (topChildPosition == RecyclerView.NO_POSITION) return
        val headerView = headerViewFor(topChildPosition) ?: return
        // The header is laid out at y 0, so its bottom equals its height. For example, height 48
        // with paddingTop 8 gives a contact point of 56.
        val contactPoint = headerView.bottom + parent.paddingTop
        val childInContact = childInContact(parent, contactPoint)
        // Only a header row crossing that line pushes the pinned header, while ordinary rows pass
        // beneath it.
        if (childInContact != null && isHeader(parent.getChildAdapterPosition(childInContact))) {
            moveHeader(c, headerView, childInContact)
            return
        }
        drawHeader(c, headerView)
    }

    private fun headerViewFor(itemPosition: Int): View? {
        // The scan runs downward from the top position. With headers at 0 and 5 and the top row at
        // 7, it picks 5; if no header is found, nothing is drawn.
        val headerPosition = (itemPosition downTo 0).firstOrNull { isHeader(it) } ?: return null
        val adapter = parent.adapter ?: return null
        currentHeader?.let { if (it.first == headerPosition) return it.second.itemView }
        // The holder is created and bound by hand outside the recycler and never attached, so it
        // has to be measured and laid out here.
        val holder = adapter.createViewHolder(parent, adapter.getItemViewType(headerPosition))
        @Suppress("UNCHECKED_CAST")
        (adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).onBindViewHolder(holder, headerPosition)
        fixLayoutSize(holder.itemView)
        currentHeader = headerPosition to holder
        return holder.itemView
    }

    private fun drawHeader(c: Canvas, header: View) {
        c.save()
        c.translate(0f, parent.paddingTop.toFloat())
        header.draw(c)
        c.restore()
    }

    private fun moveHeader(c: Canvas, currentHeader: View, nextHeader: View) {
        c.save()
        if (shouldFadeOutHeader && currentHeader.height > 0) {
            // Alpha is the share of the header still visible. With height 48 and the next header's
            // top at 24, it is 127, clamped to 0 to 255.
            c.saveLayerAlpha(0f, 0f, c.width.toFloat(), c.height.toFloat(),
                ((nextHeader.top.toFloat() / currentHeader.height) * 255).toInt().coerceIn(0, 255))
        }
        // With the next header's top at 30 and height 48, this shift is -18, which puts the pinned
        // header's bottom on the next header's top.
        c.translate(0f, (nextHeader.top - currentHeader.height).toFloat())
        currentHeader.draw(c)
        c.restore()
    }

    private fun childInContact(parent: RecyclerView, contactPoint: Int): View? {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // This matches the child whose span holds the point, with top at or above the point
            // and bottom below it.
            if (child.bottom > contactPoint && child.top <= contactPoint) return child
        }
        return null
    }

    private fun fixLayoutSize(view: View) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        // Width is exactly the list's width less its padding, and height is unspecified so the
        // header takes its natural height. A header without layout params is treated as
        // match-parent wide and wrap-content high.
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        val lp = view.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.paddingLeft + parent.paddingRight, lp.width)
        val childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.paddingTop + parent.paddingBottom, lp.height)
        view.measure(childWidth, childHeight)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }
}
