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
    notifyDataSetChanged()
  }

  inner class CareOptionViewHolder(private val binding: VisitOptionsListItemsBinding) :
      RecyclerView.ViewHolder(binding.root) {

    fun bind(careOptions: CareOptions) {
      binding.visitsTitle.text = careOptions.headline
      binding.visitDescription.text = careOptions.description
      // An empty mobileLabel falls back to the general label.
      if (careOptions.officeHours.mobileLabel.isNotEmpty()) {
        binding.visitHoursLabel.text = careOptions.officeHours.mobileLabel
      } else {
        binding.visitHoursLabel.text = careOptions.officeHours.label
      }
      // longer wait time texts get a smaller font
      if (careOptions.waitTimeText.length > 4) {
        // A six-character text gets 16sp; four characters or fewer keep 36sp.
        binding.costTimeVisitType.tvWaitTimeTextValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
      } else {
        binding.costTimeVisitType.tvWaitTimeTextValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36f)
      }

      // Multi-line hours go through formatHtmlLines first; a null result clears the text.
      if (careOptions.officeHours.text.contains("\n")) {
        val html = ViewUtils.formatHtmlLines(careOptions.officeHours.text)
        binding.visitHoursValue.text = if (html != null) ViewUtils.toSpanned(html) as CharSequence? else null
      } else {
        binding.visitHoursValue.text = ViewUtils.toSpanned(careOptions.officeHours.text) as CharSequence?
      }
      binding.costTimeVisitType.costText.text = careOptions.costText
      binding.costTimeVisitType.tvWaitTimeTextValue.text = careOptions.waitTimeText
      binding.costTimeVisitType.callToActionText.text = careOptions.callToActionText
      binding.paymentMethod.text = careOptions.paymentOptionsText
      // Listeners are reset on every bind so a recycled holder always acts on its current item.
      binding.costTimeVisitType.layout.setOnClickListener {
        onCareOptionSelected(careOptions)
      }
      binding.costTimeVisitType.callActionButton.setOnClickListener {
        // Passes the id and headline, not the whole option, to the call-action handler.
        onServiceCallActionSelected(careOptions.id, careOptions.headline)
      }
    }
  }
}
