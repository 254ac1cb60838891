/*
 * A RecyclerView with a grid layout whose column count follows its measured width divided by the
 * columnWidth attribute from XML.
 */
package edu.ralritor.mobile.ui.bookappointment

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class AutofitRecyclerView:RecyclerView {
    private var layoutManager: GridLayoutManager? = null
    /**
     * -1 means no column width was given; onMeasure then leaves the span count at 1.
     */
    private var columnWidth = -1

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        readAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val attrsArray = intArrayOf(
                android.R.attr.columnWidth
            )
            val array = context.obtainStyledAttributes(attrs, attrsArray)
            columnWidth = array.getDimensionPixelSize(0, -1)
            array.recycle()
        }
        // The grid is created with one span even when attrs is null, so onMeasure can always
        // update it.
        layoutManager = GridLayoutManager(getContext(), 1)
        setLayoutManager(layoutManager)
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        if (columnWidth > 0) {
            // the span count is computed from the measured width
            val spanCount = Math.max(1, measuredWidth / columnWidth)
            layoutManager!!.spanCount = spanCount
        }
    }
}
