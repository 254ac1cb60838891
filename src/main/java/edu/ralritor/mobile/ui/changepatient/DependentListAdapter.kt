/*
 * Shows a list of ChangePatientModel entries as RecyclerView rows, each with a name, an image and
 * a colored ring, and passes taps to two listeners the caller supplies. onCreateViewHolder
 * inflates a row, and the holder looks up its views once. onBindViewHolder hands off to bindItem,
 * which fills those views from the entry at the position and sets both click handlers. The item
 * count and every bind read the stored list at the time of the call.
 */
package edu.ralritor.mobile.ui.changepatient

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import edu.ralritor.mobile.R

class DependentListAdapter(private var dependentList: ArrayList<ChangePatientModel>, private var itemClick: ItemClickListener, private var colorPickerClick: ColorPickerClickListener):
    RecyclerView.Adapter<DependentListAdapter.DependentViewHolder>() {

    interface ItemClickListener {
        fun onItemClick(item: ChangePatientModel)
    }

    interface ColorPickerClickListener {
        fun onColorPickerClick(item: ChangePatientModel)
    }

    class DependentViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val innerImage: ImageView
        val outRing: ImageView
        val nameText: TextView
        private val addressText: TextView
        val colorPickerText: TextView

        init {
            // The non-null assertions make a row layout that lacks any of these ids throw here,
            // when the holder is built, rather than later during binding.
            innerImage = itemView.findViewById(R.id.imageview_dependentlist_inner_image)!!
            outRing = itemView.findViewById(R.id.imageview_dependentlist_out_ring)!!
            nameText = itemView.findViewById(R.id.textview_dependentlist_name)!!
            addressText = itemView.findViewById(R.id.textview_dependentlist_address)!!
            colorPickerText = itemView.findViewById(R.id.textview_dependentlist_color_picker)!!
        }
    }


    override fun getItemCount(): Int {
        return  dependentList.size
    }

    /**
     * Both listeners are set again on every bind, so a recycled holder reports the item it now
     * shows, not one it showed before.
     */
    fun bindItem (holder: DependentViewHolder, position: Int) {
        val item = dependentList[position]
        holder.nameText.text = item.name
        // A null photo or color clears the view's image or background.
        holder.innerImage.setImageBitmap(item.photo)
        holder.outRing.setBackgroundColor(item.color ?: Color.TRANSPARENT)

        // The color-picker text has its own click listener, which consumes that tap, so the row
        // listener below does not also fire.
        holder.colorPickerText.setOnClickListener {
            colorPickerClick.onColorPickerClick(item)
        }
        holder.itemView.setOnClickListener {
            itemClick.onItemClick(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DependentViewHolder {
        // Passing the parent with attachToRoot false applies the row's layout params, and the
        // RecyclerView still adds the view itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.activity_dependent_listitem, parent, false)
        return DependentViewHolder(view)
    }

    override fun onBindViewHolder(holder: DependentViewHolder, position: Int) {
        bindItem(holder, position)
    }


}
