/*
 * Displays demographic rows in a RecyclerView, each as a caption label plus one TextView per
 * value, built at bind time and stacked vertically inside a ConstraintLayout. Each row supplies
 * its own view type, but onCreateViewHolder inflates the same layout for every type. The two
 * typefaces are loaded in onCreateViewHolder and read in addValueView, so holder creation must
 * come before any bind. previousViewId is shared across the adapter, reset at the start of each
 * bind and updated by each added value so the next one is chained below it.
 */
package edu.ralritor.mobile.ui.myprofile

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import edu.ralritor.mobile.R

class DemographicsAdapter(
    private val context: Context,
    demographicsModelList: List<DemographicRow>) :
    RecyclerView.Adapter<ViewHolder>() {

    private val items: List<DemographicRow> = demographicsModelList
    /**
     * Assigned in onCreateViewHolder, which RecyclerView calls before the first bind; reloaded
     * each time a holder is created.
     */
    private lateinit var robotoRegular: Typeface
    private lateinit var robotoMedium: Typeface
    /**
     * Id of the last value TextView added to the holder being bound; NO_ID means the next value is
     * the first and gets no top constraint.
     */
    private var previousViewId = View.NO_ID

    class DemographicViewHolder(itemView: View) : ViewHolder(itemView) {

        val label: TextView = itemView.findViewById<TextView>(R.id.textView_demographic_label)!!
        val layout: ConstraintLayout =
            itemView.findViewById<ConstraintLayout>(R.id.constraint_layout_demographic_value)!!

    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].getViewType()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Every holder comes from onCreateViewHolder, which only creates DemographicViewHolder, so
        // this cast holds.
        holder as DemographicViewHolder
        val caption = items[position].caption
        val valuesList = items[position].value
        holder.label.text = caption
        // Holders are recycled, so value views from a previously bound row must be dropped or they
        // would stay on screen under this caption.
        holder.layout.removeAllViews()
        // Without this reset, the first value would be constrained to a view id from the previous
        // row, which is no longer in this layout.
        previousViewId = View.NO_ID

        for (value in valuesList) {
            addValueView(holder, caption, value)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DemographicViewHolder(LayoutInflater.from(parent.context).inflate(
            R.layout.item_demographic_list, parent, false
        ).also {
            robotoRegular = ResourcesCompat.getFont(parent.context, R.font.roboto_regular_font)!!
            robotoMedium = ResourcesCompat.getFont(parent.context, R.font.roboto_medium_font)!!
        })

    private fun addValueView(holder: DemographicViewHolder, caption: String, value: String) {
        val textView = TextView(context)
        // Name captions use the medium weight, everything else the regular one
        val currentTypeface = when (caption) {
            context.getString(R.string.family_name) -> robotoMedium
            context.getString(R.string.given_name) -> robotoMedium
            context.getString(R.string.middle_name) -> robotoMedium
            else -> robotoRegular
        }

        textView.apply {
            typeface = currentTypeface
            text = value
            id = View.generateViewId()
            setTextColor(ContextCompat.getColor(context, R.color.grey_dark))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f)
        }

        // Width 0 lets the constraints decide the width; height wraps the text.
        val layoutParams = ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
        holder.layout.addView(textView, layoutParams)

        // Stack each value below the previously added one
        if (previousViewId != View.NO_ID) {
            val constraintSet = ConstraintSet()
            constraintSet.run {
                clone(holder.layout)
                connect(textView.id, 3, previousViewId, 4)
                applyTo(holder.layout)
            }
        }
        previousViewId = textView.id
    }
}
