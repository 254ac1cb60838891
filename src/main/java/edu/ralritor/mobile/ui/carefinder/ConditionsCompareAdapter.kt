/*
 * Expandable list in which each group is a condition and each child is one service id from that
 * condition's availableServices. A child row finds the matching entry in a separate services list
 * to show its headline and description. setGroups redraws the list, but setServices does not, so
 * services must be set before the rows are drawn. Tapping a child that has a matching service
 * calls onServiceSelected.
 */
package edu.ralritor.mobile.ui.carefinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.LayoutConditionsCompareListParentBinding

class ConditionsCompareAdapter(val onServiceSelected: (ServicesModel.CareOptions) -> Unit) : BaseExpandableListAdapter() {

  /**
   * The conditions shown as groups; each one supplies the ids for its children.
   */
  private var groups: List<ConditionsTreatedListModel.CareOptions> = mutableListOf()
  /**
   * The lookup table used to resolve child ids; it is never shown directly.
   */
  private var services: List<ServicesModel.CareOptions> = mutableListOf()

  /**
   * The model is null when no service matched the child's id, and then the tap is ignored.
   */
  private fun onServiceClick(model: ServicesModel.CareOptions?, view: View) {
    if (model != null) {
      onServiceSelected(model)
    }
  }

  /**
   * Returns the group's whole id list, not one entry; getChildView picks this row's entry using
   * childPosition.
   */
  override fun getChild(groupPosition: Int, childPosition: Int): List<String>? {
    return groups[groupPosition].availableServices
  }

  fun setGroups(value: List<ConditionsTreatedListModel.CareOptions>) {
    groups = value
    notifyDataSetChanged()
  }

  fun setServices(c: List<ServicesModel.CareOptions>) {
    // Does not notify, so rows already drawn keep their old lookups until the next redraw.
    services = c
  }

  override fun getChildId(groupPosition: Int, childPosition: Int): Long {
    return childPosition.toLong()
  }

  override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
    val services = getChild(groupPosition, childPosition) as ArrayList<String>
    // A new view is inflated on every call, and convertView is not reused.
    val view = LayoutInflater.from(parent.context)
        .inflate(R.layout.layout_conditions_compare_list_child_view, parent, false)
    val childView = view.findViewById<ConstraintLayout>(R.id.cl_conditions_treated_list_child_main)
    val headline = view.findViewById<AppCompatTextView>(R.id.tv_conditions_compare_child_service_headline)
    val description = view.findViewById<AppCompatTextView>(R.id.tv_conditions_compare_child_service_description)
    // look up the service whose id matches this child's entry
    val service = this.services.find { it.id == services[childPosition] }

    // If no id matches, service is null and both texts are set to null, which leaves them blank.
    headline?.text = service?.headline
    description?.text = service?.description
    childView?.setOnClickListener { onServiceClick(service, it) }

    return view
  }

  override fun getChildrenCount(groupPosition: Int): Int {
    // One child row per id, so a group with three ids shows three rows.
    return groups[groupPosition].availableServices.size
  }

  override fun getGroup(groupPosition: Int): Any {
    return groups[groupPosition]
  }

  override fun getGroupCount(): Int {
    return groups.size
  }

  override fun getGroupId(groupPosition: Int): Long {
    return groupPosition.toLong()
  }

  override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
    val condition = getGroup(groupPosition) as ConditionsTreatedListModel.CareOptions

    val binding = LayoutConditionsCompareListParentBinding.inflate(LayoutInflater.from(parent.context),
        parent, false)
    binding.tvConditionsCompareHeaderTitle.text = condition.name

    // Shows the minus icon for an expanded group and the plus icon for a collapsed one.
    when (isExpanded) {
      true -> binding.tvConditionsCompareHeaderIcon.text = parent.context.getString(R.string.icon_minus)
      else -> binding.tvConditionsCompareHeaderIcon.text = parent.context.getString(R.string.icon_plus)
    }

    return binding.root
  }

  override fun hasStableIds(): Boolean {
    // The ids are positions, so they do not follow items when the data changes.
    return false
  }

  override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
    return true
  }
}
