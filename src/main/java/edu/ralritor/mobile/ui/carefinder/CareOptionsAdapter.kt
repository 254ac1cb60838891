/*
 * Shows a list of CareOptions in a RecyclerView. Each row is filled from one option, and two kinds
 * of tap are routed to the callbacks passed into the constructor. setItems replaces the whole list
 * and redraws every row, so the rows always show the latest list passed in. The adapter keeps no
 * selection state; the caller handles what a tap means.
 */
package edu.ralritor.mobile.ui.carefinder

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import edu.ralritor.mobile.databinding.VisitOptionsListItemsBinding
import edu.ralritor.mobile.ui.carefinder.VisitOptionsDetailsModel.CareOptions
import edu.ralritor.mobile.util.ViewUtils

class CareOptionsAdapter(val onCareOptionSelected: (carOptions: CareOptions) -> Unit,
                         val onServiceCallActionSelected: (serviceId: String, serviceName: String) -> Unit) : RecyclerView.Adapter<CareOptionsAdapter.CareOptionViewHolder>() {
  /**
   * Starts empty, so getItemCount returns 0 until setItems is called.
   */
  private var items: List<CareOptions> = mutableListOf()

  override fun getItemCount(): Int = items.size

  override fun onBindViewHolder(holder: CareOptionViewHolder, position: Int) {
    holder.bind(items[position])
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CareOptionViewHolder {
    val inflater = LayoutInflater.from(parent.context)
    val binding = VisitOptionsListItemsBinding.inflate(inflater, parent, false)
    return CareOptionViewHolder(binding)
  }

  fun setItems(value: List<CareOptions>) {
    items = value
    // No diff is computed, so every visible row is rebound even if only one option changed.
    notifyDataSetChanged()
  }

  inner class CareOptionViewHolder(private val binding: VisitOptionsListItemsBinding) :
      RecyclerView.ViewHolder(binding.root) {

    fun bind(careOptions: CareOptions) {
      binding.tvVisitsTitle.text = careOptions.headline
      binding.tvVisitDescription.text = careOptions.description
      // A non-empty current status is shown in place of the office-hours title. An empty status
      // falls back to the title.
      if (careOptions.officeHours.currentStatusText.isNotEmpty()) {
        binding.tvVisitHoursLabel.text = careOptions.officeHours.currentStatusText
      } else {
        binding.tvVisitHoursLabel.text = careOptions.officeHours.officeHoursTitle
      }
      // longer wait time texts get a smaller font
      if (careOptions.waitTimeText.length > 4) {
        // Wait texts of five or more characters get 16sp, and texts of four or fewer get 36sp.
        // Both branches set the size because rows are recycled, and a size left from an earlier
        // binding would otherwise stay.
        binding.layoutCostTimeVisitType.waitTimeValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
      } else {
        binding.layoutCostTimeVisitType.waitTimeValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36f)
      }

      // Multi-line weekday text first goes through formatHtmlLines, and a null result clears the
      // hours value. Single-line text goes straight to formatLabel.
      if (careOptions.officeHours.weekdayText.contains("\n")) {
        val html = ViewUtils.formatHtmlLines(careOptions.officeHours.weekdayText)
        binding.tvVisitHoursValue.text = if (html != null) ViewUtils.formatLabel(html) as CharSequence? else null
      } else {
        binding.tvVisitHoursValue.text = ViewUtils.formatLabel(careOptions.officeHours.weekdayText) as CharSequence?
      }
      binding.layoutCostTimeVisitType.costValue.text = careOptions.costText
      binding.layoutCostTimeVisitType.waitTimeValue.text = careOptions.waitTimeText
      binding.layoutCostTimeVisitType.visitTypeLabel.text = careOptions.callToActionText
      binding.tvPaymentMethod.text = careOptions.paymentOptionsText
      // Listeners are set again on every bind, so a recycled row reports its current option and
      // not one it showed before.
      binding.layoutCostTimeVisitType.learnMoreButton.setOnClickListener {
        onCareOptionSelected(careOptions)
      }
      binding.layoutCostTimeVisitType.visitTypeLayout.setOnClickListener {
        // Only the id and the headline are passed, not the whole option.
        onServiceCallActionSelected(careOptions.id, careOptions.headline)
      }
    }
  }
}
