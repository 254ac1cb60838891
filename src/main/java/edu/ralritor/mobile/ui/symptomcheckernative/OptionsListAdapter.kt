/*
 * Shows one question's options as tappable rows and, on a tap, reports the option text together
 * with the index of the chat message it belongs to. The index is found by scanning the shared chat
 * message list for a message whose options contain the tapped text and whose text equals that of
 * the last BOT message. The result goes to SymptomProgressCallback.onProgress.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import edu.ralritor.mobile.R

class OptionsListAdapter (
    private val mContext: Context,
    private val symptomList: ArrayList<String>,
    private val cb_interface: SymptomProgressCallback,
    private val chatList: ArrayList<ChatMessage>
) : BaseAdapter() {
    /**
     * Stays -1 until a tap finds a match, then keeps the latest match, so a tap with no match
     * reports the previous index or -1.
     */
    private var selectedIndex: Int = -1

    override fun getCount(): Int {
        return symptomList.size
    }

    override fun getItem(position: Int): Any {
        return symptomList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(index: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        val viewHolder = ViewHolder()
        // A recycled row is reused; only a missing one is inflated.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_chat_bot_options_list, null)
        }

        viewHolder.textView = view!!.findViewById<TextView>(R.id.options_item)!!
        viewHolder.textView.text = symptomList[index]
        viewHolder.textView.setOnClickListener {
            for ((i, h) in chatList.withIndex()) {
                if(h.mcOptions != null && h.mcOptions?.contains(viewHolder.textView.text as String)!!) {
                    // last throws NoSuchElementException if the chat list holds no BOT message.
                    if (chatList.last{p -> p.type == ChatType.BOT}.text == h.text){
                        selectedIndex = i
                        break
                    }
                }
            }
            cb_interface.onProgress(viewHolder.textView.text as String, selectedIndex)
        }

        return view
    }



    private class ViewHolder {
        internal lateinit var textView: TextView
    }

}
