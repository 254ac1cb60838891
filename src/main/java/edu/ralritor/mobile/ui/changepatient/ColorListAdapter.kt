/*
 * Shows each color option as a tinted button in a horizontal list, marks the selected one with a
 * glyph, and passes taps to the listener. The adapter only reads each item's selected flag, so
 * callers must change the flags and then redraw the list.
 */
package edu.ralritor.mobile.ui.changepatient

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import edu.ralritor.mobile.R

class ColorListAdapter(
    private val context: Context,
    private val colorList: ArrayList<ChangePatientItem>,
    private val listener: ColorSelectListener
) : RecyclerView.Adapter<ColorListAdapter.ColorViewHolder>() {
    override fun getItemCount(): Int = colorList.size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val view: View =
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.bottom_sheet_list_item, parent, false)
        return ColorViewHolder(view)
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        val color = colorList[position]

        // The background is mutated before tinting so that this button's tint does not spread to
        // other views sharing the same drawable state.
        val wrappedDrawable: Drawable = DrawableCompat.wrap(holder.button.background.mutate())
        wrappedDrawable.setTint(color.color)
        // Selected items show a fixed glyph string and all others are cleared, which matters
        // because recycled holders keep their old text.
        if (color.selected) {
            holder.button.text = "\ue925"
        } else {
            holder.button.text = ""
        }

        // The listener receives the item object itself, so any flag it changes shows up on the
        // next bind.
        holder.button.setOnClickListener { listener.onColorSelected(color) }
    }

    class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val button: Button = itemView.findViewById<Button>(R.id.button_list_item_bottom_sheet)!!
    }

    interface ColorSelectListener {
        fun onColorSelected(color: ChangePatientItem)
    }
}
