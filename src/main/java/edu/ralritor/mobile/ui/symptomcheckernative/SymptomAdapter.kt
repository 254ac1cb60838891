/*
 * Backs a list of yes/no symptom questions. Each row shows one option's text, severity image and a
 * radio group. On each answer the adapter records the choice, moves the option's concept id into
 * either the yes or the no list, and rewrites its label. The row for the last option shows a Next
 * button that hands the labels and both concept lists to the callback.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.bumptech.glide.Glide
import edu.ralritor.mobile.R

class SymptomAdapter(var mContext: Context,
                     var symptomList: ArrayList<ChatOption>,
                     var cb_interface: SymptomSelectionCallback) : BaseAdapter() {

    /**
     * Set to true when a row gets an answer; nothing here sets it back to false.
     */
    var checked = ArrayList<Boolean>()
    // each label is prefixed with its answer: "( )", "(Yes)" or "(No)"
    var labels = ArrayList<String>()
    /**
     * One entry per row: the row index and its answer, where -1 means unanswered, 0 means Yes and
     * 1 means No.
     */
    var selections = ArrayList<Pair<Int, Int>>()
    /**
     * Concept ids answered Yes; the No list below is kept in step, so an id answered by a click
     * sits in only one of them.
     */
    var yesConcepts = ArrayList<String>()
    var noConcepts = ArrayList<String>()

    init {
        // All per-row lists are filled in the same order as symptomList, so a row position indexes
        // every list.
        for ((i, x) in symptomList.withIndex()) {
            checked.add(false)
            selections.add(Pair(i, -1))
            val sb = StringBuilder("( )")
            sb.append(" ")
            sb.append(x.text)
            labels.add(sb.toString())
        }
    }

    override fun getCount() = symptomList.size

    override fun getItem(position: Int) = symptomList[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val viewHolder = ViewHolder()
        val view: View = convertView ?: (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_chat_bot_multiple_choice_multiple_reply_list, parent, false)
        viewHolder.radioGroup = view.findViewById<RadioGroup>(R.id.radio_group)!!
        viewHolder.yesButton = view.findViewById<RadioButton>(R.id.radio_button_yes)!!
        viewHolder.noButton = view.findViewById<RadioButton>(R.id.radio_button_no)!!
        viewHolder.severity = view.findViewById<ImageView>(R.id.imageView_multiple_choice2_severity)!!
        viewHolder.nextButton = view.findViewById<Button>(R.id.multiple_choice_next_button)!!
        // Rows are rebuilt on every getView, so the stored answer is re-applied to the radio group
        // here. A value of -1 clears the group.
        viewHolder.radioGroup.setOnCheckedChangeListener(null)
        if (selections[position].second == 0) {
            viewHolder.radioGroup.check(R.id.radio_button_yes)
        } else if (selections[position].second == 1) {
            viewHolder.radioGroup.check(R.id.radio_button_no)
        } else {
            viewHolder.radioGroup.clearCheck()
        }
        viewHolder.radioGroup.setOnCheckedChangeListener { group, checkedId ->
            if (group.checkedRadioButtonId != -1) {
                checked[position] = true
            }
            if (checkedId == R.id.radio_button_yes) {
                // Removing the id from the opposite list before adding it keeps a changed answer
                // from being counted twice.
                noConcepts.remove(symptomList[position].conceptId)
                if (!yesConcepts.contains(symptomList[position].conceptId)) yesConcepts.add(symptomList[position].conceptId)
                selections[position] = Pair(position, 0)
                // Both replacements run so a label moves to Yes from either state, e.g. "( )
                // Fever" or "(No) Fever" becomes "(Yes) Fever".
                labels[position] = labels[position].replace("( )", "(Yes)")
                labels[position] = labels[position].replace("(No)", "(Yes)")
            } else if (checkedId == R.id.radio_button_no) {
                yesConcepts.remove(symptomList[position].conceptId)
                if (!noConcepts.contains(symptomList[position].conceptId)) noConcepts.add(symptomList[position].conceptId)
                selections[position] = Pair(position, 1)
                labels[position] = labels[position].replace("( )", "(No)")
                labels[position] = labels[position].replace("(Yes)", "(No)")
            }
        }
        viewHolder.textView = view.findViewById<TextView>(R.id.textView_multiple_choice2)!!
        viewHolder.textView.text = symptomList[position].text
        // With 3 options only position 2 shows Next; every other row hides it.
        if (symptomList.size - 1 == position) {
            viewHolder.nextButton.visibility = View.VISIBLE
        } else {
            viewHolder.nextButton.visibility = View.GONE
        }
        // The adapter's own list objects are passed, not snapshots, so later answers still change
        // what the callback holds.
        viewHolder.nextButton.setOnClickListener {
            cb_interface.onSymptomsSelected(labels, yesConcepts, noConcepts)
        }
        // Glide loads the option's severity image from its URL into the row's ImageView.
        Glide.with(mContext).load(Uri.parse(symptomList[position].severityUrl)).into(viewHolder.severity)
        return view
    }

    class ViewHolder{
        lateinit var radioGroup : RadioGroup
        lateinit var yesButton: RadioButton
        lateinit var noButton: RadioButton
        lateinit var textView: TextView
        lateinit var severity : ImageView
        lateinit var nextButton : Button
    }
}
