/*
 * Shows a fixed list of coverage entries as rows. Each row has a coverage-type heading and
 * description and a status heading and description. The list is given at construction and never
 * changes here. A row layout is inflated only when no recycled row is passed in, and its four text
 * views are kept in a ViewHolder stored as the view's tag.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import edu.ralritor.mobile.R

class PatientInfoListAdapter(private val context: Context, private val coverageDetails: List<Entry>) :
    BaseAdapter() {

    override fun getCount(): Int = coverageDetails.size

    override fun getItem(position: Int): Any = coverageDetails[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ViewHolder
        val view: View

        if (convertView == null) {
            val vi: LayoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = vi.inflate(R.layout.item_bb_patient_info, parent, false)
            holder = ViewHolder(view)
            view.tag = holder

        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }

        // The headings are set on every bind, so new and recycled rows both carry them.
        holder.coverageTypeHeading.text = context.getString(R.string.coverage_type)
        // Sub-group A and sub-plan B give "A B".
        holder.coverageTypeDescription.text =
            "${coverageDetails[position].resource.grouping.subGroup} ${coverageDetails[position].resource.grouping.subPlan}"
        holder.coverageStatusHeading.text = context.getString(R.string.status)
        holder.coverageStatusDescription.text = coverageDetails[position].resource.status

        return view
    }

    /**
     * The fields are non-null, so a null view or a missing id makes the cast throw while the
     * holder is built.
     */
    class ViewHolder(view: View?) {
        val coverageTypeHeading: TextView = view?.findViewById<TextView>(R.id.label_patient_coverage_type_heading) as TextView
        val coverageTypeDescription: TextView = view?.findViewById<TextView>(R.id.label_coverage_type_description) as TextView
        val coverageStatusHeading: TextView = view?.findViewById<TextView>(R.id.label_patient_coverage_status_heading) as TextView
        val coverageStatusDescription: TextView = view?.findViewById<TextView>(R.id.label_coverage_status_description) as TextView
    }
}
