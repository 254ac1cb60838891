/*
 * Backs an expandable list in which each insurance plan is a group titled with its insuranceName
 * and has one child row per entry in detailLabels. detailLabels maps a detail key to the label
 * shown for it, and its insertion order sets the row order. Every group therefore has the same six
 * rows, whatever the plan's details map holds.
 */
package edu.ralritor.mobile.ui.insurance

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import edu.ralritor.mobile.R

class InsuranceListAdapter(val context: Context) : BaseExpandableListAdapter() {
    // region Data Members

    var insurances: List<InsuranceModel.Insurance> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * A LinkedHashMap keeps insertion order, so childPosition 0 always maps to insuranceName and 5
     * to subscriberName.
     */
    private val detailLabels: MutableMap<String, String> = LinkedHashMap()

    init {
        // The list is already empty; this assignment only triggers the setter's
        // notifyDataSetChanged.
        insurances = ArrayList()
        populateDetailLabels()
    }

    // endregion

    // region Methods

    private fun populateDetailLabels() {
        // The keys must match the reflected field names that InsuranceMapper stores in details.
        detailLabels["insuranceName"] = "InsuranceName"
        detailLabels["subscriberID"] = "SubscriberID"
        detailLabels["groupNumber"] = "GroupNumber"
        detailLabels["subscriberDOB"] = "SubscriberDOB"
        detailLabels["memberNumber"] = "MemberNumber"
        detailLabels["subscriberName"] = "SubscriberName"
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        // A key that is missing from this plan's details throws an IllegalStateException here.
        return insurances[groupPosition].details[detailLabels.keys.elementAt(childPosition)] ?: error("")
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        if (view == null) {
            view = View.inflate(context, R.layout.insurance_adapter_child_layout, null)
        }

        view!!.findViewById<TextView>(R.id.textView_insurance_child_attribute)!!.text = detailLabels[detailLabels.keys.elementAt(childPosition)]
        // Unlike getChild, a missing key passes null instead of throwing.
        view.findViewById<TextView>(R.id.textView_insurance_child_attribute_value)!!.text = insurances[groupPosition].details[detailLabels.keys.elementAt(childPosition)]

        return view

    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Always six, even if a plan's details map has fewer entries.
        return detailLabels.size
    }

    override fun getGroup(groupPosition: Int): Any {
        return insurances[groupPosition]
    }

    override fun getGroupCount(): Int {
        return insurances.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        // Ids are just positions, which matches hasStableIds returning false.
        return groupPosition.toLong()
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        var view = convertView

        if (view == null) {
            view = View.inflate(context, R.layout.insurance_adapter_group_layout, null)
        }
        view!!.findViewById<TextView>(R.id.txtview_insurance_name)!!.text = insurances[groupPosition].insuranceName

        return view
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return false
    }

    // endregion
}
