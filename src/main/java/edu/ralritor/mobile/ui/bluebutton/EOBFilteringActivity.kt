/*
 * Lets the user set claim-list filters in an expandable list of five groups (claim type, start
 * date, end date, lower cost, upper cost) and returns them to the caller. The caller's values and
 * claim-type map are handed to the adapter, which holds the state that the group listeners, the
 * reset action and the apply button all read and change. Apply checks the date range, then
 * finishes with the chosen filters as result extras.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.app.Activity
import android.content.Intent
import android.icu.text.SimpleDateFormat
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.EobFilteringBinding
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import edu.ralritor.mobile.util.DialogHelper
import java.util.Locale

class EOBFilteringActivity : BaseInjectionActivity() {

    lateinit var binding: EobFilteringBinding
    internal lateinit var eobFilteringAdapter: EOBFilteringListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EobFilteringBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setToolbarTitle(getString(R.string.bb_eob_filtering_title), true)

        // Group order fixes the indexes used below: 0 claim type, 1 start date, 2 end date, 3
        // lower cost, 4 upper cost. The values list passed in must line up with this order and
        // hold at least five entries.
        val groupList = arrayListOf(getString(R.string.bb_eob_filtering_group_item_claim_type), getString(R.string.bb_eob_filtering_group_item_start_date), getString(R.string.bb_eob_filtering_group_item_end_date), getString(R.string.bb_eob_filtering_group_item_lower_cost), getString(R.string.bb_eob_filtering_group_item_upper_cost))
        val valueList = intent?.getStringArrayListExtra("header_value_id") ?: arrayListOf()
        // The caller must supply this extra, and the cast expects a HashMap from claim-type keys
        // to their checked states.
        val selectionMap = intent.getSerializableExtra("claim_type_id") as HashMap<String, Boolean>
        eobFilteringAdapter = EOBFilteringListAdapter(this, groupList)
        eobFilteringAdapter.values = valueList
        eobFilteringAdapter.selections = selectionMap
        binding.expandablelistviewEobFilteringList.setAdapter(eobFilteringAdapter)
        binding.expandablelistviewEobFilteringList.setOnGroupExpandListener { groupPosition -> onGroupExpanded(groupPosition) }
        binding.expandablelistviewEobFilteringList.setOnGroupCollapseListener { groupPosition -> onGroupCollapsed(groupPosition) }
        binding.buttonSearchDocSearch.setOnClickListener { view -> onApplyClicked(view) }
    }

    /**
     * Keeps only one group open at a time. For example, expanding group 2 collapses groups 0, 1, 3
     * and 4 and sets the end-date picker flag.
     */
    private fun onGroupExpanded(groupPosition: Int) {
        // Collapse all groups other than one that has been expanded
        (0 until eobFilteringAdapter.groupCount).forEach { i ->
            if (groupPosition == i) {
                if (i == 1) eobFilteringAdapter.showStartDatePicker = true
                if (i == 2) eobFilteringAdapter.showEndDatePicker = true
            } else {
                binding.expandablelistviewEobFilteringList.collapseGroup(i)
            }
        }
    }

    private fun onGroupCollapsed(groupPosition: Int) {
        // Only collapsing the claim-type group refreshes the adapter's summary.
        if (groupPosition == 0) {
            eobFilteringAdapter.updateSummaryValue()
        }
    }

    private fun onApplyClicked(view: View) {
        // The summary is refreshed here as well, so the result includes claim-type choices even
        // while that group is still expanded.
        eobFilteringAdapter.updateSummaryValue()
        val intent = Intent()
        // The single-letter day pattern still parses two-digit days, so stored dates with or
        // without a leading zero are both accepted.
        val dateFormat = SimpleDateFormat("yyyy-MM-d", Locale.US)

        // TODO: make string
        if (eobFilteringAdapter.values[1] != "Select Dates" && eobFilteringAdapter.values[2] != "Select Dates") {
            // Dates are compared only when neither is the "Select Dates" placeholder. Equal dates
            // pass because after() is strict.
            val startDate = dateFormat.parse(eobFilteringAdapter.values[1])
            val endDate = dateFormat.parse(eobFilteringAdapter.values[2])

            if (startDate.after(endDate)) {
                val buttonText = getString(R.string.ok)
                DialogHelper.showSimpleDialog(this, "You must have a start date that is earlier than the end date", buttonText, null)
                // Returning before setResult keeps the screen open so the user can correct the
                // range.
                return
            }
        }

        // These keys are what the caller reads back. Costs and dates stay as strings, so
        // placeholders such as "Enter Values" pass through unchanged.
        intent.putExtra("Claim Type", eobFilteringAdapter.selections)
        intent.putExtra("Start Date", eobFilteringAdapter.values[1])
        intent.putExtra("End Date", eobFilteringAdapter.values[2])
        intent.putExtra("Lower Cost", eobFilteringAdapter.values[3])
        intent.putExtra("Upper Cost", eobFilteringAdapter.values[4])
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.toolbar_menu, menu)
        val action = menu?.findItem(R.id.toolbar_action_reset)
        action?.isVisible = true
        // Tints the reset title green through the HTML-based extension defined below.
        action?.tintMenuTitle(ContextCompat.getColor(this@EOBFilteringActivity, R.color.colorGreen))
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.toolbar_action_reset -> {
                // These placeholders match the one checked in onApplyClicked, so after a reset the
                // date-range check is skipped.
                eobFilteringAdapter.values = arrayListOf("Select Values", "Select Dates", "Select Dates", "Enter Values", "Enter Values")
                // All eight claim-type flags are cleared in the adapter's existing map rather than
                // by replacing it.
                eobFilteringAdapter.selections["inPatient"] = false
                eobFilteringAdapter.selections["homeHealth"] = false
                eobFilteringAdapter.selections["skilledNursing"] = false
                eobFilteringAdapter.selections["hospice"] = false
                eobFilteringAdapter.selections["outPatient"] = false
                eobFilteringAdapter.selections["professional"] = false
                eobFilteringAdapter.selections["medicalEquipment"] = false
                eobFilteringAdapter.selections["pharmacy"] = false
                // Redraws every group so the reset placeholders and cleared selections show at
                // once.
                eobFilteringAdapter.notifyDataSetChanged()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun String.fromHtml(): Spanned {
        return Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    }

    fun MenuItem.tintMenuTitle(color: Int) {
        // Drops the alpha byte of the ARGB int. For example, opaque green 0xFF00FF00 becomes
        // "FF00FF00" and then "00FF00" for the font tag.
        val hexColor = Integer.toHexString(color).uppercase().substring(2)
        this.title = "<font color='#$hexColor'>$title</font>".fromHtml()
    }
}
