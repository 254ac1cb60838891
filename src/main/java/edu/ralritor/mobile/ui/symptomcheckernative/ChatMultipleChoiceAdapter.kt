/*
 * Backs a list of single-choice chat answers. Each row shows an option's text on a radio button, a
 * severity image loaded with Glide, and the option's selected flag. Toggling a row reports its
 * text, concept id and new checked state to the ChatMessageCallback. The adapter itself never
 * writes back to the ChatOption, so the selected flags only change if the callback's owner updates
 * them.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RadioButton
import com.bumptech.glide.Glide
import edu.ralritor.mobile.R
import java.util.ArrayList

class ChatMultipleChoiceAdapter(mContext: Context, symptomList: ArrayList<ChatOption>, cbInterface: ChatMessageCallback)
    : BaseAdapter() {


    var context: Context
    var options: ArrayList<ChatOption>
    var callback: ChatMessageCallback

    init {
        context = mContext
        options = symptomList
        callback = cbInterface
    }

    override fun getCount(): Int {
        return options.size
    }

    override fun getItem(position: Int): Any {
        return options[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class MultipleChoiceViewHolder {
        lateinit var checkBox: RadioButton
        lateinit var severity: ImageView
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder = MultipleChoiceViewHolder()
        var view: View? = convertView

        if(view == null) {
            view = View.inflate(context, R.layout.item_chat_bot_multiple_choice_list, null)
        }

        holder.checkBox = view!!.findViewById<RadioButton>(R.id.checkBox_multiple_choice)!!
        // Detach the previous listener first, so that setting isChecked below on a recycled row
        // does not fire the callback for the option that row showed before.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.text = options[position].text
        holder.severity = view.findViewById<ImageView>(R.id.imageView_multiple_choice_severity)!!
        holder.checkBox.isSelected = options[position].selected
        holder.checkBox.isChecked = options[position].selected
        // The concept id rides on the button's tag so the listener can read it back when the row
        // is toggled.
        holder.checkBox.setTag(options[position].conceptId)

        Glide.with(context).load(Uri.parse(options[position].severityUrl)).into(holder.severity)

        holder.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            val itemSelected = buttonView.text as String
            val tag = holder.checkBox.getTag() as String
            callback.onChatAction(itemSelected, tag, isChecked)
        }
        return view
    }
}
