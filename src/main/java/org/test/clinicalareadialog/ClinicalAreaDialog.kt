/*
 * Shows a full-screen, non-cancellable dialog that lists the clinical areas in list and narrows
 * them as the user types in the search field. The dialog and its inner adapter share filteredList:
 * the dialog fills it with every entry in onCreate, filterItems rebuilds it from list on each text
 * change, and the adapter binds rows and resolves clicks from it. A tap on a row passes that entry
 * to onItemSelected and then dismisses the dialog. The close button dismisses without making a
 * selection.
 */
package org.test.clinicalareadialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import edu.ralritor.mobile.R
import edu.ralritor.mobile.domain.model.SearchClinicalAreas
import org.test.filterdialogapp.setThrottledClickListener as setDebouncedClickListener

class ClinicalAreaDialog(context: Context, val list: List<SearchClinicalAreas>) : Dialog(context) {
    private lateinit var adapter: ClinicalAreaAdapter
    private lateinit var recyclerView: RecyclerView
    var onItemSelected: ((SearchClinicalAreas) -> Unit)? = null
    /**
     * Owned by the dialog but read and rewritten by the inner adapter. Row positions index into
     * this list, never into list, so it must hold every entry before the adapter first asks for
     * its item count.
     */
    private lateinit var filteredList: MutableList<SearchClinicalAreas>
    private lateinit var button_close: ImageButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_clinical_area)
        window?.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // With cancelling turned off, the back key and outside touches do not close the dialog.
        // Only the close button or picking an item dismisses it.
        setCancelable(false)

        button_close = findViewById<ImageButton>(R.id.button_close)!!
        button_close.setDebouncedClickListener {
            dismiss()
        }

        val searchField = findViewById<EditText>(R.id.editText_search)!!
        // The watcher reads adapter, which is assigned further down in this method. It only fires
        // when the text changes, which happens after onCreate has returned.
        searchField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                adapter.filterItems(s.toString())
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Starts as a copy of the whole list, so every area is shown before anything is typed.
        filteredList = ArrayList()
        filteredList.addAll(list)

        recyclerView = findViewById<RecyclerView>(R.id.recyclerView)!!
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = ClinicalAreaAdapter()
        recyclerView.adapter = adapter

        // The selection callback runs before dismiss, so the receiver gets the item while the
        // dialog is still showing.
        adapter.onItemClickListener = {
            onItemSelected?.invoke(it)
            dismiss()
        }
    }

    inner class ClinicalAreaAdapter : RecyclerView.Adapter<ClinicalAreaAdapter.ClinicalAreaViewHolder>() {
        var onItemClickListener: ((SearchClinicalAreas) -> Unit)? = null

        /**
         * Rebuilds filteredList from the full list with a case-insensitive substring test, so
         * earlier narrowing never hides an item. For example, "CARD" matches "Cardiology". An
         * empty string matches every name and brings back the whole list.
         */
        fun filterItems(text: String) {
            filteredList.clear()

            for (item in list) {
                if (item.name.lowercase().contains(text.lowercase())) {
                    filteredList.add(item)
                }
            }

            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ClinicalAreaViewHolder {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.dialog_clinical_area_item, parent, false)

            return ClinicalAreaViewHolder(view!!)
        }

        override fun onBindViewHolder(
            holder: ClinicalAreaViewHolder, position: Int
        ) {
            holder.itemLabel.text = filteredList[position].name
        }

        override fun getItemCount(): Int = filteredList.size

        inner class ClinicalAreaViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val itemLabel: TextView = view.findViewById<TextView>(R.id.textView_item)!!

            init {
                itemView.setOnClickListener({
                    // adapterPosition is read at click time, so the item is looked up in the
                    // filtered list as it currently stands.
                    onItemClickListener?.invoke(filteredList[adapterPosition])
                })
            }
        }
    }
}
