/*
 * Turns a mutable list of EOBAttributesEntry items into list rows. A row layout is inflated only
 * when no recycled row is passed in, and its three text views are kept in a ViewHolder stored as
 * the view's tag. Each row shows the resource id, the billing period as "start to end", and the
 * payment amount followed by its code. The adapter never calls notifyDataSetChanged itself, so
 * whoever changes items must do so.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import edu.ralritor.mobile.R

class EOBInfoListAdapter(private val context: Context) : BaseAdapter() {

    /**
     * getCount and getView read this list on each call, so replacing or filling it shows only
     * after the list is refreshed.
     */
    var items = ArrayList<EOBAttributesEntry>()

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any {
        return items[position]
    }

    /**
     * The position doubles as the id, so an id does not stay with an entry when the list changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val eobInfoViewHolder: ViewHolder
        var view: View? = convertView
        // With no recycled row, a new one is inflated with attachToRoot false, which leaves the
        // ListView to attach it.
        if (view == null) {
            val vi: LayoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = vi.inflate(R.layout.item_bb_eob_list, parent, false)
            eobInfoViewHolder = ViewHolder(view)
            view.tag = eobInfoViewHolder
        } else {
            // A recycled row was built by the branch above, so its tag holds a ViewHolder.
            eobInfoViewHolder = view.tag as ViewHolder
        }

        // A null resource gives null text, which the TextView shows as empty.
        eobInfoViewHolder.resourceView?.text = items[position].resource?.id

        // Start S and end E give "S to E"; a null start or end appears as the word null inside the
        // text.
        if (items[position].resource?.billablePeriod != null) {
            eobInfoViewHolder.periodView?.text =
                "${items[position].resource?.billablePeriod?.start} to ${items[position].resource?.billablePeriod!!.end}"
        } else {
            // Rows are recycled, so the empty text clears a period left over from an earlier item.
            eobInfoViewHolder.periodView?.text = ""
        }

        // Value 12.5 with code USD gives "12.5 USD"; a null amount gives "null null".
        if (items[position].resource?.payment != null) {
            eobInfoViewHolder.paymentView?.text =
                "${items[position].resource?.payment!!.amount?.value} ${items[position].resource?.payment!!.amount?.code}"
        } else {
            eobInfoViewHolder.paymentView?.text = ""
        }
        return view!!
    }

    /**
     * Caches the row's text views so a recycled row skips findViewById; with a null view all three
     * stay null, and getView's safe calls skip them.
     */
    class ViewHolder(view: View?) {
        var resourceView: TextView? = null
        var periodView: TextView? = null
        var paymentView: TextView? = null

        init {
            view?.let {
                resourceView = it.findViewById<View>(R.id.eob_resource_id) as TextView
                periodView = it.findViewById<View>(R.id.eob_billing_period_description) as TextView
                paymentView = it.findViewById<View>(R.id.eob_payment_description) as TextView
            }
        }
    }
}
