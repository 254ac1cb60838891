/*
 * Shows each medication as a row with its name, prescriber and directions, and reports row taps to
 * OnItemClickListener with the row's adapter position. The activity replaces the medications list
 * and must then call notifyDataSetChanged itself, because assigning the property does not refresh
 * the rows.
 */
package edu.ralritor.mobile.ui.goodRx

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import edu.ralritor.mobile.R
import edu.ralritor.mobile.domain.model.goodRx.Medications

class MedicationAdapter(medicationList: List<Medications.Medication>, private val itemClickListener: OnItemClickListener)
    : RecyclerView.Adapter<MedicationAdapter.MedicationViewHolder>() {

    var medications: List<Medications.Medication> = medicationList

    class MedicationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Because of the !! calls, a row layout that lacks any of these three ids fails when the
         * holder is created.
         */
        val nameView: TextView = view.findViewById<TextView>(R.id.textView_medication_list_drug_name)!!
        val prescriberView: TextView = view.findViewById<TextView>(R.id.textView_medication_list_drug_prescriber)!!
        val directionView: TextView = view.findViewById<TextView>(R.id.textView_medication_list_drug_direction)!!

        /**
         * Only this constructor attaches the click listener, and onCreateViewHolder uses it;
         * adapterPosition is read at tap time, not when the row is built.
         */
        constructor(view: View, itemClickListener: OnItemClickListener): this(view) {
            view.setOnClickListener{
                itemClickListener.onItemClick(it, adapterPosition)
            }
        }
    }

    override fun getItemCount(): Int {
        return medications.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MedicationViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_medications_list, parent, false)

        return MedicationViewHolder(view, itemClickListener)
    }

    override fun onBindViewHolder(holder: MedicationViewHolder, position: Int) {
        bindMedication(holder, position)
    }

    private fun bindMedication(holder: MedicationViewHolder, position:Int) {
        // The position indexes whatever list is in medications at bind time.
        val medication = medications[position]
        holder.nameView.text = medication.medname
        // The label string and the provider are joined directly, so any spacing between them must
        // already be in the label resource.
        holder.prescriberView.text = holder.nameView.context.getString(R.string.prescriber) + medication.provider
        holder.directionView.text = holder.nameView.context.getString(R.string.medication_direction) + medication.summary
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
