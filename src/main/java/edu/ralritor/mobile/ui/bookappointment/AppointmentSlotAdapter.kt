/*
 * Shows a mixed list of SlotModel rows in a RecyclerView: view type 1 rows are part-of-day headers
 * and view type 2 rows are time buttons. Selection is single-choice and lives in each
 * SlotTimeModel's isSelected flag, with selectedPosition pointing at the chosen row; a tap clears
 * the old row, marks the new one, tells the SlotClickListener, then rebinds everything so both
 * buttons redraw.
 */
package edu.ralritor.mobile.ui.bookappointment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import edu.ralritor.mobile.R

class AppointmentSlotAdapter(private val slots: ArrayList<SlotModel>, private val clickListener: SlotClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * -1 means no time picked yet; otherwise it indexes a SlotTimeModel, since only time-button
     * taps set it.
     */
    var selectedPosition = -1

    override fun getItemViewType(position: Int): Int {
        return slots[position].viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts below hold because each model's viewType matches its class: headers report 1,
        // times report 2.
        when (getItemViewType(position)) {
            1 -> {
                val headerHolder = (holder as HeaderViewHolder)
                val headerModel = slots[position] as SlotHeaderModel

                headerHolder.dayIconView.text = headerModel.icon
                headerHolder.dayView.text = headerModel.partOfDay
            }
            2 -> {
                val timeHolder = (holder as TimeViewHolder)
                val timeModel = slots[position] as SlotTimeModel

                timeHolder.timeButton.isSelected = timeModel.isSelected
                timeHolder.timeButton.text = timeModel.time

                // This replaces the listener set in TimeViewHolder's init, since a view keeps only
                // one click listener; the captured position stays current because every tap
                // rebinds all rows.
                timeHolder.timeButton.setOnClickListener {
                    onTimeClick(position, timeModel, it)
                }
            }
        }
    }

    private fun onTimeClick(position: Int, timeModel: SlotTimeModel, view: View) {
        if (selectedPosition != -1) {
            (slots[selectedPosition] as SlotTimeModel).isSelected = false
        }
        selectedPosition = position
        timeModel.isSelected = true
        clickListener.onSlotSelected(timeModel)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // Any type other than 1 gets the time-button layout.
        if (viewType == 1) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_appointment_details_slot_header, parent, false)
            holder = HeaderViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_appointment_details_slot_time, parent, false)
            holder = TimeViewHolder(view)
        }
        return holder
    }

    override fun getItemCount(): Int {
        return slots.size
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val dayIconView: TextView = view.findViewById(R.id.textView_appointment_details_part_day_icon)!!
        val dayView: TextView = view.findViewById(R.id.textView_appointment_details_part_day)!!
    }

    class TimeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val timeButton: Button = view.findViewById(R.id.button_appointment_details_time)!!

        init {
            timeButton.setOnClickListener {
                onTimeButtonClick(it)
            }
        }

        /**
         * Changes only the button's look; the model and selectedPosition stay untouched.
         */
        private fun onTimeButtonClick(view: View) {
            timeButton.isSelected = true
        }
    }

    interface SlotClickListener {
        fun onSlotSelected(slotTimeModel: SlotTimeModel)
    }
}
