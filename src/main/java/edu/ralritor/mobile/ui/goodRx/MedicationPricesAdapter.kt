/*
 * Shows a medication's pharmacy prices in a RecyclerView, one row per Price. onCreateViewHolder
 * inflates each row and wires its coupon label to the listener given to the adapter.
 * onBindViewHolder fills the pharmacy, price and saving texts from medicationPrices at that
 * position. The coupon label is shown only for entries whose type is "coupon", and a tap on it
 * reports the view and the row's adapter position back to the caller.
 */
package edu.ralritor.mobile.ui.goodRx

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableRow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import edu.ralritor.mobile.R
import edu.ralritor.mobile.domain.model.goodRx.MedicinePrices.Data.Price

class MedicationPricesAdapter(medicationPricesList: List<Price>,
                              private val itemClickListener: MedicationPricesAdapter.OnItemClickListener) : RecyclerView.Adapter<MedicationPricesAdapter.PriceViewHolder>() {

    /**
     * Backing list read on every count and bind; assigning a new list here does not by itself
     * notify the RecyclerView.
     */
    var medicationPrices = medicationPricesList

    override fun getItemCount(): Int {
        return medicationPrices.size
    }

    override fun onBindViewHolder(holder: PriceViewHolder, position: Int) {
        bindMedication(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PriceViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_prices_list, parent, false)

        return PriceViewHolder(view, itemClickListener)
    }

    private fun bindMedication(holder: PriceViewHolder, position: Int) {

        val currentData = medicationPrices[position]

        holder.pharmacyNameView.text = currentData.pharmacy

        // A null price or saving is shown as a dash after its label, so an entry with no price
        // reads as the price label followed by "-".
        val price = currentData.price ?: "-"
        holder.priceView.text = holder.pharmacyNameView.context.getString(R.string.medication_price) + price

        val saving = currentData.savings ?: "-"
        holder.savingView.text = holder.pharmacyNameView.context.getString(R.string.medication_saving) + saving

        // Visibility is set in both branches because holders are recycled and may still carry the
        // previous row's state; INVISIBLE keeps the label's space so rows stay aligned.
        when (currentData.type) {

            "coupon" -> {
                holder.couponView.visibility = TextView.VISIBLE
            }
            else -> {
                holder.couponView.visibility = TextView.INVISIBLE
            }
        }
    }

    class PriceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val pharmacyNameView = itemView.findViewById<View>(R.id.textView_medication_pharmacy_name) as TextView
        val priceView = itemView.findViewById<View>(R.id.textView_medication_price) as TextView
        val savingView = itemView.findViewById<View>(R.id.textView_medication_saving) as TextView
        val couponView = itemView.findViewById<View>(R.id.textView_medication_coupon) as TextView
        val priceRow = itemView.findViewById<View>(R.id.tableRow_medication_price) as TableRow

        /**
         * Only this constructor attaches the click handler, and onCreateViewHolder always uses it.
         */
        constructor(view: View, itemClickListener: OnItemClickListener) : this(view) {

            couponView.setOnClickListener {
                itemClickListener.onItemClick(it, adapterPosition)
            }
        }

    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

}
