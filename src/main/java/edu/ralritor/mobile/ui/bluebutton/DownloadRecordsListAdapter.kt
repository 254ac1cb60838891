/*
 * Shows file names as list rows, each without its last extension. A row is inflated from
 * item_download_records only when no recycled view is offered. A ViewHolder stored in the view's
 * tag caches the label, so recycled rows skip the findViewById lookup.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import edu.ralritor.mobile.R

class DownloadRecordsListAdapter(private val context: Context) : BaseAdapter() {

    /**
     * Must be assigned before the adapter is attached, because getCount reads it and an unassigned
     * lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var downloadRecordsList: ArrayList<String>

    override fun getCount(): Int {
        return downloadRecordsList.size
    }

    override fun getItem(i: Int): Any {
        return downloadRecordsList[i]
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(i: Int, view: View?, viewGroup: ViewGroup?): View {

        var viewProvider = view
        val inflater: LayoutInflater?

        val holder: DownloadRecordsListAdapter.ViewHolder?

        if (viewProvider == null) {
            inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            viewProvider = inflater.inflate(R.layout.item_download_records, viewGroup, false)
            holder = ViewHolder(viewProvider)
            viewProvider.tag = holder
        } else {
            // A recycled view still carries the holder that was set when it was first inflated.
            holder = viewProvider.tag as DownloadRecordsListAdapter.ViewHolder
        }

        // substringBeforeLast drops only the final extension: "scan.part1.pdf" becomes
        // "scan.part1", and a name with no dot is shown whole.
        holder!!.label.text = downloadRecordsList[i].substringBeforeLast(".")

        return viewProvider
    }

    class ViewHolder(view: View?) {
        val label: TextView = view!!.findViewById<View>(R.id.label_medicare_item) as TextView
    }
}
