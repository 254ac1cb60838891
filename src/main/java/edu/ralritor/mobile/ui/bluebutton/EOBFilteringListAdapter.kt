/*
 * Drives an expandable filter panel where each group in groupArray is a header row showing its
 * label and the matching entry of values. Each group has exactly one child row, built from a
 * single layout that holds five filter sections. bindFilterRow shows only the section for the
 * group's position (0 claim types, 1 start date, 2 end date, 3 lower cost, 4 upper cost) and wires
 * its inputs to write back into selections or values. Most of those writes call
 * notifyDataSetChanged, which rebinds the rows so each header shows its new value. The checkbox
 * writes don't refresh on their own; the claim-type header changes only when updateSummaryValue
 * runs. Callers must size values to at least the group count and fill all eight selection keys
 * before updateSummaryValue runs.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.app.DatePickerDialog
import android.content.Context
import android.icu.text.DateFormat
import android.icu.text.SimpleDateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.BaseExpandableListAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children

import edu.ralritor.mobile.R

import java.util.Calendar
import java.util.Locale

/**
 * The position of each label decides which filter section its child shows. A position above 4
 * leaves every section hidden.
 */
internal class EOBFilteringListAdapter(
    private val context: Context,
    private val groupArray: ArrayList<String>
) : BaseExpandableListAdapter() {
    /**
     * Holds the header text for each group, indexed by group position. Index 0 is rewritten by
     * updateSummaryValue, 1 and 2 by the date pickers, and 3 and 4 by the cost editors. At 3 or 4,
     * the text "Enter Values" is treated as a placeholder and shown as an empty editor.
     */
    var values = arrayListOf<String>()
    /**
     * Holds checkbox states keyed by claim-type name. Once the map is non-empty, bindFilterRow
     * reads all eight keys with !!, so a partly filled map throws when the claim-type row binds.
     */
    var selections = hashMapOf<String, Boolean>()
    /**
     * Works as a one-shot request: when true, the next binding of group 1's child opens the date
     * picker and clears the flag, so later rebinds don't reopen it.
     */
    var showStartDatePicker = false
    /**
     * Works as the same one-shot request as showStartDatePicker, for group 2's end-date picker.
     */
    var showEndDatePicker = false

    /**
     * Sets the claim-type header to "Select Values" when no box is checked and to "Multiple
     * values" when at least one is, even if only one is. Every key must be present, because each
     * lookup uses !! and a missing key throws NullPointerException.
     */
    fun updateSummaryValue() {
        if (!selections["inPatient"]!! &&
            !selections["homeHealth"]!! &&
            !selections["skilledNursing"]!! &&
            !selections["hospice"]!! &&
            !selections["outPatient"]!! &&
            !selections["professional"]!! &&
            !selections["medicalEquipment"]!! &&
            !selections["pharmacy"]!!) {
            values[0] = "Select Values"
        }
        else {
            values[0] = "Multiple values"
        }
        // Triggers a rebind so getGroupView re-reads values[0].
        notifyDataSetChanged()
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        // Returns the group label whatever childPosition is; each group has a single child in any
        // case.
        return groupArray[groupPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    /**
     * A recycled view may have been bound for another group, which is why bindFilterRow hides
     * every section before showing one.
     */
    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        if (view == null) {
            val inflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.item_bb_eob_filtering_lower_date, null)
        }
        bindFilterRow(view!!, groupPosition)
        return view
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Gives each group one child, which is the whole filter editor for that group.
        return 1
    }

    override fun getGroup(groupPosition: Int): Any {
        TODO("not implemented")
    }

    override fun getGroupCount(): Int {
        return this.groupArray.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: HeadingViewHolder

        // Inflates once and caches the two TextViews in a holder stored on the tag, so recycled
        // views skip the lookups.
        if (convertView == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.group_eob_filtering, parent, false)
            holder = HeadingViewHolder(view)
            view.tag = holder
        }
        else {
            holder = convertView.tag as HeadingViewHolder
            view = convertView
        }

        holder.heading.text = this.groupArray[groupPosition]
        // values must have an entry for every group position, or this throws
        // IndexOutOfBoundsException.
        holder.value.text = this.values[groupPosition]
        return view
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * position here is the group position, not a child position.
     */
    private fun bindFilterRow(view: View, position: Int) {
        val filterClaimType = view.findViewById<View>(R.id.eob_filtering_claim_type) as ConstraintLayout
        val filterStartDateLayout = view.findViewById<View>(R.id.eob_filtering_start_date) as ConstraintLayout
        val filterEndDateLayout = view.findViewById<View>(R.id.eob_filtering_end_date) as ConstraintLayout
        val filterLowerCostLayout = view.findViewById<View>(R.id.eob_filtering_lower_cost) as ConstraintLayout
        val filterUpperCostLayout = view.findViewById<View>(R.id.eob_filtering_upper_cost) as ConstraintLayout

        // Clears focus in every section first, since a recycled view may last have shown another
        // group's section.
        filterClaimType.clearFocus()
        filterClaimType.children.forEach { it.clearFocus() }
        filterStartDateLayout.clearFocus()
        filterStartDateLayout.children.forEach { it.clearFocus() }
        filterEndDateLayout.clearFocus()
        filterEndDateLayout.children.forEach { it.clearFocus() }
        filterLowerCostLayout.clearFocus()
        filterLowerCostLayout.children.forEach { it.clearFocus() }
        filterUpperCostLayout.clearFocus()
        filterUpperCostLayout.children.forEach { it.clearFocus() }

        // Hides all five sections; the branch below turns on only the one for this group, so an
        // unmatched position shows an empty row.
        filterClaimType.visibility = View.GONE
        filterStartDateLayout.visibility = View.GONE
        filterEndDateLayout.visibility = View.GONE
        filterLowerCostLayout.visibility = View.GONE
        filterUpperCostLayout.visibility = View.GONE

        if (position == 0) {
            // Requests focus on the section and then on each of its children in turn.
            filterClaimType.requestFocus()
            filterClaimType.children.forEach { it.requestFocus() }
            filterClaimType.visibility = View.VISIBLE

            val inPatient = filterClaimType.findViewById<CheckBox>(R.id.eob_filtering_claim_type_in_patient)!!
            val homeHealth = filterClaimType.findViewById<CheckBox>(R.id.eob_filtering_claim_type_home_health)!!
            val skilledNursing = filterClaimType.findViewById<CheckBox>(R.id.eob_filtering_claim_type_skilled_nursing)!!
            val hospice = filterClaimType.findViewById<CheckBox>(R.id.eob_hospice_description)!!
            val outPatient = filterClaimType.findViewById<CheckBox>(R.id.eob_filtering_claim_type_out_patient)!!
            val professional = filterClaimType.findViewById<CheckBox>(R.id.eob_filtering_claim_type_professional)!!
            val medicalEquipment = filterClaimType.findViewById<CheckBox>(R.id.eob_filtering_claim_type_medical_equipment)!!
            val pharmacy = filterClaimType.findViewById<CheckBox>(R.id.eob_filtering_claim_type_pharmacy)!!

            // An empty map leaves the boxes as they are; otherwise all eight keys must be present.
            // Setting isChecked here can fire listeners left on a recycled view by an earlier
            // binding, and those write the same value back under the same key.
            if (selections.isNotEmpty()) {
                inPatient.isChecked = selections["inPatient"]!!
                homeHealth.isChecked = selections["homeHealth"]!!
                skilledNursing.isChecked = selections["skilledNursing"]!!
                hospice.isChecked = selections["hospice"]!!
                outPatient.isChecked = selections["outPatient"]!!
                professional.isChecked = selections["professional"]!!
                medicalEquipment.isChecked = selections["medicalEquipment"]!!
                pharmacy.isChecked = selections["pharmacy"]!!
            }

            // Each box writes its state into selections at once. The header text does not change
            // until updateSummaryValue is called.
            inPatient.setOnCheckedChangeListener { _, checked ->
                selections["inPatient"] = checked
            }
            homeHealth.setOnCheckedChangeListener { _, checked ->
                selections["homeHealth"] = checked
            }
            skilledNursing.setOnCheckedChangeListener { _, checked ->
                selections["skilledNursing"] = checked
            }
            hospice.setOnCheckedChangeListener { _, checked ->
                selections["hospice"] = checked
            }
            outPatient.setOnCheckedChangeListener { _, checked ->
                selections["outPatient"] = checked
            }
            professional.setOnCheckedChangeListener { _, checked ->
                selections["professional"] = checked
            }
            medicalEquipment.setOnCheckedChangeListener { _, checked ->
                selections["medicalEquipment"] = checked
            }
            pharmacy.setOnCheckedChangeListener { _, checked ->
                selections["pharmacy"] = checked
            }
        }
        else if (position == 1) {
            filterStartDateLayout.requestFocus()
            filterStartDateLayout.children.forEach { it.requestFocus() }
            filterStartDateLayout.visibility = View.VISIBLE

            // Starts from the current date, so the picker opens on today.
            val calendar = Calendar.getInstance()
            // DatePickerDialog and Calendar both count months from 0, so month is stored
            // unchanged. The pattern pads the month but not the day: month index 2 and day 5
            // format as the year followed by "-03-5".
            val listener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
                calendar.set(Calendar.YEAR, year)
                calendar.set(Calendar.MONTH, month)
                calendar.set(Calendar.DAY_OF_MONTH, day)
                val format: DateFormat = SimpleDateFormat("yyyy-MM-d", Locale.US)
                this.values[1] = format.format(calendar.time)
                // Rebinds the rows so the group 1 header shows the date. showStartDatePicker is
                // already false, so the dialog does not reopen.
                this.notifyDataSetChanged()
            }
            if (showStartDatePicker) {
                // Cleared before show so that the rebind after a date is set does not open a
                // second dialog.
                this.showStartDatePicker = false
                DatePickerDialog(this.context, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
            }
        }
        else if (position == 2) {
            filterEndDateLayout.requestFocus()
            filterEndDateLayout.children.forEach { it.requestFocus() }
            filterEndDateLayout.visibility = View.VISIBLE

            val calendar = Calendar.getInstance()
            // Follows the same flow as the start-date picker but writes to values[2].
            val listener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
                calendar.set(Calendar.YEAR, year)
                calendar.set(Calendar.MONTH, month)
                calendar.set(Calendar.DAY_OF_MONTH, day)
                val format: DateFormat = SimpleDateFormat("yyyy-MM-d", Locale.US)
                this.values[2] = format.format(calendar.time)
                this.notifyDataSetChanged()
            }

            if (showEndDatePicker) {
                this.showEndDatePicker = false
                DatePickerDialog(this.context, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
            }
        }
        else if (position == 3) {
            filterLowerCostLayout.requestFocus()
            filterLowerCostLayout.children.forEach { it.requestFocus() }
            filterLowerCostLayout.visibility = View.VISIBLE

            val lowerCostEditor = filterLowerCostLayout.findViewById<EditText>(R.id.editText_eob_filtering_lower_cost_amount_value)!!
            // Shows the placeholder "Enter Values" as an empty field; any other stored text is put
            // back into the editor.
            if (this.values[position] != "Enter Values") {
                lowerCostEditor.setText(this.values[position])
            }
            else {
                lowerCostEditor.setText("")
            }

            // Only the Done action commits: it stores the typed text as is (including empty or
            // non-numeric text), hides the keyboard and refreshes the header. Returning true marks
            // the action as handled; other actions return false and fall through to default
            // handling.
            lowerCostEditor.setOnEditorActionListener { v, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    this@EOBFilteringListAdapter.values[position] = lowerCostEditor.text.toString()
                    val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                    this.notifyDataSetChanged()
                    return@setOnEditorActionListener true
                }
                false
            }
        }
        else if (position == 4) {
            filterUpperCostLayout.requestFocus()
            filterUpperCostLayout.children.forEach { it.requestFocus() }
            filterUpperCostLayout.visibility = View.VISIBLE

            // Follows the same flow as the lower-cost editor, storing into values[4].
            val upperCostEditor = filterUpperCostLayout.findViewById<EditText>(R.id.editText_eob_filtering_upper_cost_amount_value)!!
            if (this.values[position] != "Enter Values") {
                upperCostEditor.setText(this.values[position])
            }
            else {
                upperCostEditor.setText("")
            }

            upperCostEditor.setOnEditorActionListener { v, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    this@EOBFilteringListAdapter.values[position] = upperCostEditor.text.toString()
                    val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                    this.notifyDataSetChanged()
                    return@setOnEditorActionListener true
                }
                false
            }
        }
    }

    /**
     * Caches the header's label and value TextViews. Both lookups use !! on the view, so a null
     * view throws.
     */
    private class HeadingViewHolder(view: View?) {
        val heading = view!!.findViewById<View>(R.id.heading_eob_filtering) as TextView
        val value = view!!.findViewById<View>(R.id.value_eob_filtering) as TextView
    }
}
