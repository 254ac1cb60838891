/*
 * Shows a full-screen dialog of filter checkboxes grouped under Gender, Languages and Accepted
 * Insurance headers, with a toggle row after the languages and the insurances to show all entries
 * or only the first 10. The adapter flattens the caller's DoctorSearchFilter lists into the shared
 * items list, which is also read by the header decoration. Labels are looked up from the genders,
 * languages and insurances lists by each filter's index. Checking a box writes checked back into
 * the caller's filter object, passes it through the adapter's itemClickListener to
 * selectionListener, and closes the dialog; the clear button resets every filter and calls
 * clearListener.
 */
package org.test.filterdialogapp

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import edu.ralritor.mobile.R
import edu.ralritor.mobile.domain.model.SearchGender
import edu.ralritor.mobile.domain.model.SearchInsurances
import edu.ralritor.mobile.domain.model.SearchLanguages

/**
 * The three filter lists hold the objects the dialog mutates in place, so the caller sees checked
 * changes without copying. Both languagesFilter and insurancesFilter must hold at least 10
 * entries, because subList(0,10) throws IndexOutOfBoundsException otherwise.
 */
class SearchFilterDialog(
    context: Context,
    private val gendersFilter: List<DoctorSearchFilter>,
    private val languagesFilter: List<DoctorSearchFilter>,
    private val insurancesFilter: List<DoctorSearchFilter>,
    private val genders: List<SearchGender>,
    private val insurances: List<SearchInsurances>,
    private val languages: List<SearchLanguages>,
) : Dialog(context) {

    /**
     * Flat row model, owned by the dialog and read by both the adapter and the item decoration.
     * Order is Gender header, all genders, Languages header, languages, languages toggle,
     * Insurance header, insurances, insurances toggle; the gender loop in bindItem depends on
     * genders sitting at positions 1..genders.size.
     */
    private val items = ArrayList<DoctorSearchFilter>()
    private lateinit var button_close: ImageButton
    private lateinit var button_clear: Button
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: FilterAdapter

    /**
     * Called after the clear button has reset every filter, just before the dialog closes.
     */
    var clearListener: (() -> Unit)? = null
    /**
     * Receives the filter whose checkbox changed, after its checked flag and any gender
     * exclusivity have been applied.
     */
    var selectionListener: ((item: DoctorSearchFilter) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The window feature must be requested before setContentView, or Android throws when it is
        // requested afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_search_filter)
        this.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // Back presses and outside touches do not close the dialog, so only the close button,
        // clear button or a checkbox change ends it.
        this.setCancelable(false)

        button_close = findViewById<ImageButton>(R.id.button_close)!!
        // Throttled, so repeated taps within 600 ms run the action only once.
        button_close.setThrottledClickListener {
            dismiss()
        }

        button_clear = findViewById<Button>(R.id.clear)!!
        button_clear.paintFlags = button_clear.paintFlags or UNDERLINE_FLAG
        // The reset goes through the filter objects themselves, so it also affects any rows that
        // are not currently displayed.
        button_clear.setThrottledClickListener {
            // clear all selections
            for (item in gendersFilter) {
                item.checked = false
            }
            for (item in languagesFilter) {
                item.checked = false
            }
            for (item in insurancesFilter) {
                item.checked = false
            }
            clearListener?.invoke()
            dismiss()
        }

        // Must be built before the decoration below is added, since the adapter's init block fills
        // items, which the decoration lambda reads by position.
        adapter = FilterAdapter()

        recyclerView = findViewById<RecyclerView>(R.id.recyclerView)!!
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The lambda tells the decoration whether a position is a header row; it reads items, so
        // it follows every rebuild done by the toggle rows.
        recyclerView.addItemDecoration(SymptomsList(recyclerView, false, { position ->
            items[position].header
        }))
        recyclerView.adapter = adapter
        // A checkbox change both reports the item to the caller and closes the dialog.
        adapter.itemClickListener = {
            selectionListener?.invoke(it)
            dismiss()
        }

    }

    // expanded = if expanded, display all languages, insurances otherwise display 10 of them
    inner class MoreLess(var expanded: Boolean, var level: Int)

    /**
     * Maps view type 0 to header rows, 1 to checkbox rows, 2 to the languages toggle and 3 to the
     * insurances toggle; all types share one layout and bindItem shows only the matching child
     * view.
     */
    inner class FilterAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Expansion state for each section; each toggle click rebuilds items from both flags, so
         * expanding one section keeps the other's state.
         */
        internal var languagesExpanded = false
        internal var insurancesExpanded = false

        inner class FilterViewHolder internal constructor(view: View) :
            RecyclerView.ViewHolder(view) {
            val checkBox: AppCompatCheckBox = view.findViewById<AppCompatCheckBox>(R.id.checkBox)!!
            val moreLessButton: Button = view.findViewById<Button>(R.id.button_more_less)!!
            val headerText: TextView = view.findViewById<TextView>(R.id.textView_header)!!

        }

        var itemClickListener: ((item: DoctorSearchFilter) -> Unit)? = null

        /**
         * Example: with 2 genders, 25 languages and 30 insurances this builds 1+2+1+10+1+1+10+1 =
         * 27 rows.
         */
        init {
            // Initialize items
            DoctorSearchFilter().apply {
                header = true
                title = "Gender"
                items.add(this)
            }

            items.addAll(gendersFilter)

            DoctorSearchFilter().apply {
                header = true
                title = "LANGUAGES"
                items.add(this)
            }

            items.addAll(languagesFilter.subList(0,10)) // show first 10 by default

            DoctorSearchFilter().apply {
                header = false
                kind = DoctorSearchFilter.FilterKind.SHOWALL_LANGUAGES
                items.add(this)
            }

            DoctorSearchFilter().apply {
                header = true
                title = "ACCEPTED INSURANCE"
                items.add(this)
            }

            items.addAll(insurancesFilter.subList(0,10)) // show first 10 by default

            DoctorSearchFilter().apply {
                header = false
                kind = DoctorSearchFilter.FilterKind.SHOWALL_INSURANCES
                items.add(this)
            }

        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * A non-header row whose kind is null falls into the else branch and is drawn as the
         * insurances toggle.
         */
        override fun getItemViewType(position: Int): Int {

            if (items[position].header) { // ui header
                return 0
            } else {
                return when (items[position].kind) {
                    DoctorSearchFilter.FilterKind.LANGUAGES, DoctorSearchFilter.FilterKind.INSURANCES, DoctorSearchFilter.FilterKind.GENDERS ->
                        1
                    DoctorSearchFilter.FilterKind.SHOWALL_LANGUAGES ->
                        2
                    DoctorSearchFilter.FilterKind.SHOWALL_INSURANCES ->
                        3
                    else -> 3
                }
            }

        }

        /**
         * Each branch sets the visibility of all three child views, because recycled holders keep
         * whatever state the last bind left.
         */
        fun bindItem(holder: FilterViewHolder, position: Int) {

            when (getItemViewType(position)) {
                0 -> {
                    holder.headerText.visibility = View.VISIBLE
                    holder.moreLessButton.visibility = View.GONE
                    holder.checkBox.visibility = View.GONE
                    holder.headerText.text = items[position].title
                }
                1 -> {
                    holder.headerText.visibility = View.GONE
                    holder.moreLessButton.visibility = View.GONE
                    holder.checkBox.visibility = View.VISIBLE
                    val item = items[position]

                    // Any kind other than GENDERS or LANGUAGES reads its label from insurances;
                    // item.index must be a valid position in the chosen list.
                    val text = if (item.kind == DoctorSearchFilter.FilterKind.GENDERS)
                        genders[item.index].gender
                    else if (item.kind == DoctorSearchFilter.FilterKind.LANGUAGES)
                        languages[item.index].languageDesc
                    else
                        insurances[item.index].name

                    holder.checkBox.text = text
                    // The tag lets the shared listener find the item bound to this holder at click
                    // time rather than the one captured at an earlier bind.
                    holder.checkBox.tag = items[position]
                    // The old listener is removed first so that setting isChecked during binding
                    // does not report a selection and close the dialog.
                    holder.checkBox.setOnCheckedChangeListener(null)
                    holder.checkBox.isChecked = item.checked
                    // Skips the check-mark animation so recycled rows show their state at once.
                    holder.checkBox.jumpDrawablesToCurrentState()

                    holder.checkBox.setOnCheckedChangeListener { compoundButton, isChecked ->
                        val item = compoundButton.tag as DoctorSearchFilter

                        item.checked = isChecked

                        // Walks positions 1..genders.size, where the gender rows sit right after
                        // the Gender header, and unchecks every gender with a different index; it
                        // stops early at the first row that is not a gender. Only the model is
                        // changed, since the dialog closes right after.
                        if (item.kind == DoctorSearchFilter.FilterKind.GENDERS) {
                            // keep only one gender selected
                            for (i in 1..genders.size) {
                                val curItem = items[i]
                                if (curItem.kind == DoctorSearchFilter.FilterKind.GENDERS) {
                                    if (curItem.index != item.index)
                                        curItem.checked = false
                                } else {
                                    break
                                }
                            }
                        }


                        // The adapter listener itself also dismisses; the call below closes the
                        // dialog when no listener is set.
                        itemClickListener?.invoke(item)
                        dismiss()

                    }

                }
                2 -> {
                    holder.headerText.visibility = View.GONE
                    holder.moreLessButton.visibility = View.VISIBLE
                    holder.checkBox.visibility = View.GONE
                    holder.moreLessButton.paintFlags =
                        holder.moreLessButton.paintFlags or UNDERLINE_FLAG
                    holder.moreLessButton.text =
                        if (languagesExpanded) "show less" else "show all"


                    // Example: with languagesExpanded false and no tag, the tag becomes
                    // MoreLess(true, 0), the flag becomes true, and the rebuild adds all
                    // languages, so the rebound button reads "show less".
                    holder.moreLessButton.setOnClickListener {
                        // there are 10 languages, insurances in UI initially
                        val moreLess: MoreLess
                        // Each click flips the adapter flag. The tag holds the new state.
                        if (it.tag == null) {
                            it.tag = MoreLess(!languagesExpanded, 0)
                            moreLess = it.tag as MoreLess
                        } else {
                            moreLess = it.tag as MoreLess
                            // On a recycled holder the tag may come from an earlier click, so
                            // expanded is always set from the adapter flag, never from the tag's
                            // old value.
                            if (languagesExpanded) {
                                moreLess.expanded = false
                            } else {
                                moreLess.expanded = true
                            }
                        }

                        languagesExpanded = moreLess.expanded

                        // The whole list is rebuilt in the same order as the init block, so row
                        // positions and the gender loop stay consistent.
                        items.clear()

                        DoctorSearchFilter().apply {
                            header = true
                            title = "Gender"
                            items.add(this)
                        }
                        items.addAll(gendersFilter)
                        DoctorSearchFilter().apply {
                            header = true
                            title = "LANGUAGES"
                            items.add(this)
                        }

                        if (languagesExpanded) {
                            items.addAll(languagesFilter) // update all
                        } else
                            items.addAll(languagesFilter.subList(0,10)) // show first 10 by default

                        DoctorSearchFilter().apply {
                            header = false
                            kind = DoctorSearchFilter.FilterKind.SHOWALL_LANGUAGES
                            items.add(this)
                        }
                        DoctorSearchFilter().apply {
                            header = true
                            title = "ACCEPTED INSURANCE"
                            items.add(this)
                        }

                        // The insurance section keeps its current state, so toggling languages
                        // does not collapse an expanded insurance list.
                        if (insurancesExpanded) {
                            items.addAll(insurancesFilter)
                        } else
                            items.addAll(insurancesFilter.subList(0,10)) // show first 10 by default

                        DoctorSearchFilter().apply {
                            header = false
                            kind = DoctorSearchFilter.FilterKind.SHOWALL_INSURANCES
                            items.add(this)
                        }


                        // Item counts change by the difference between the full list and 10, so
                        // the whole list is redrawn, including this button's text.
                        notifyDataSetChanged()

                    }
                }
                else -> {
                    holder.headerText.visibility = View.GONE
                    holder.moreLessButton.visibility = View.VISIBLE
                    holder.checkBox.visibility = View.GONE
                    holder.moreLessButton.paintFlags =
                        holder.moreLessButton.paintFlags or UNDERLINE_FLAG
                    holder.moreLessButton.text =
                        if (insurancesExpanded) "show less" else "show all"


                    // Same flip as the languages toggle: each click negates insurancesExpanded,
                    // whether the tag is new or reused.
                    holder.moreLessButton.setOnClickListener {
                        // there are 10 languages, insurances in UI initially
                        val moreLess: MoreLess
                        if (it.tag == null) {
                            it.tag = MoreLess(!insurancesExpanded, 0)
                            moreLess = it.tag as MoreLess
                        } else {
                            moreLess = it.tag as MoreLess
                            if (insurancesExpanded) {
                                moreLess.expanded = false
                            } else {
                                moreLess.expanded = true
                            }
                        }

                        insurancesExpanded = moreLess.expanded

                        items.clear()

                        DoctorSearchFilter().apply {
                            header = true
                            title = "Gender"
                            items.add(this)
                        }
                        items.addAll(gendersFilter)
                        DoctorSearchFilter().apply {
                            header = true
                            title = "LANGUAGES"
                            items.add(this)
                        }

                        if (languagesExpanded) {
                            items.addAll(languagesFilter)
                        } else
                            items.addAll(languagesFilter.subList(0,10)) // show first 10 by default

                        DoctorSearchFilter().apply {
                            header = false
                            kind = DoctorSearchFilter.FilterKind.SHOWALL_LANGUAGES
                            items.add(this)
                        }

                        DoctorSearchFilter().apply {
                            header = true
                            title = "ACCEPTED INSURANCE"
                            items.add(this)
                        }

                        // moreLess.expanded has just been copied into insurancesExpanded, so this
                        // matches the flag used in the init-like rebuild above.
                        if (moreLess.expanded) {
                            items.addAll(insurancesFilter)
                        } else
                            items.addAll(insurancesFilter.subList(0,10)) // show first 10 by default

                        DoctorSearchFilter().apply {
                            header = false
                            kind = DoctorSearchFilter.FilterKind.SHOWALL_INSURANCES
                            items.add(this)
                        }


                        notifyDataSetChanged()

                    }

                }

            }

        }

        // Create new views (invoked by the layout manager)
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): FilterViewHolder {

            // create a new view
            val adapterLayout =
                LayoutInflater.from(parent.context).inflate(R.layout.dialog_search_filter_item, parent, false)

            // One layout serves every view type; viewType is not needed because bindItem picks the
            // visible child per position.
            return FilterViewHolder(adapterLayout)
        }

        /**
         * Every holder comes from onCreateViewHolder, so the cast to FilterViewHolder always
         * holds.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = holder as FilterViewHolder
            bindItem(item, position)
        }

    }

    companion object {
        /**
         * OR-ed into the paintFlags of the clear and toggle buttons so their text is drawn
         * underlined, leaving their other flags set.
         */
        private const val UNDERLINE_FLAG = 8
    }
}
