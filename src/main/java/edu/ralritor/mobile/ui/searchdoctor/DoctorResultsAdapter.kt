/*
 * Shows doctor search results in a RecyclerView, with an optional trailing loader row. showLoader
 * decides whether getItemCount adds one extra row, and getItemViewType tags that last row as type
 * 0. onCreateViewHolder then inflates the progress layout for type 0 and the doctor card layout
 * for type 1. onBindViewHolder fills each card from docList: it formats the first address and the
 * first open slot, loads the avatar with Glide and routes taps to the DoctorClickListener. Callers
 * that replace docList or change showLoader must notify the adapter themselves, since neither
 * property triggers a refresh.
 */
package edu.ralritor.mobile.ui.searchdoctor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import edu.ralritor.mobile.R
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DoctorResultsAdapter(
        var context: Context?,
        var docList: @JvmWildcard ArrayList<DoctorModel>,
        var clickListener: DoctorClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var showLoader: Boolean = false

    override fun getItemCount(): Int =
            if (showLoader) {
                docList.size.inc() // + loader
            } else {
                docList.size
            }

    /**
     * Example: with 10 doctors and showLoader true, getItemCount is 11 and only position 10 gets
     * type 0. With showLoader false, every position is type 1.
     */
    override fun getItemViewType(position: Int) =
            if (showLoader && (position >= docList.size)) {
                0
            } else {
                1
            }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is DoctorViewHolder -> {
                // Holders are recycled, so each view touched below is set in both branches of its
                // check. This clears text and visibility left behind by a previously bound doctor.
                docList[position].run {

                    holder.nameView.text = displayName
                    if (!specialities.isEmpty()) {
                        // Null specialty names are dropped before joining with the default ", "
                        // separator.
                        val specialityList = specialities.mapNotNull { it.specialtyName }
                        holder.specialtyView.text =specialityList.joinToString()
                    } else {
                        holder.specialtyView.text = ""
                    }

                    if (!addresses.isEmpty()) {
                        // getAddress reads addresses[0], which is why it is only called after the
                        // non-empty check.
                        val sb = getAddress(this)
                        holder.addressView.text = sb.toString()
                    } else {
                        holder.addressView.text = ""
                    }

                    setClickListeners(holder, this)

                    if (isFavorite) {
                        holder.addToListView.text = "\ue94d"
                    } else {
                        holder.addToListView.text = "\ue94c"

                    }

                    // Copied to a local so the null check smart-casts it for setSlotText. With a
                    // slot, the time row, arrow and More link are shown and Book is hidden;
                    // without one, all five visibilities are reversed.
                    val slot = firstSlot
                    if (slot != null) {
                        setSlotText(holder.firstSlotTimeView, slot)
                        holder.firstSlotIconView.visibility = View.VISIBLE
                        holder.firstSlotTimeView.visibility = View.VISIBLE
                        holder.moreArrowView.visibility = View.VISIBLE
                        holder.bookView.visibility = View.GONE
                        holder.moreView.visibility = View.VISIBLE
                    } else {
                        holder.firstSlotIconView.visibility = View.GONE
                        holder.firstSlotTimeView.visibility = View.GONE
                        holder.moreArrowView.visibility = View.GONE
                        holder.bookView.visibility = View.VISIBLE
                        holder.moreView.visibility = View.GONE


                    }
                    // The avatar is requested only when a context was supplied. With a null
                    // context, no image request is made for this row.
                    context?.let {
                        Glide.with(it)
                                .load(imageUrl)
                                .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                                .into(holder.avatarView)
                    }

                }
            }

            is ProgressViewHolder -> {
                holder.progressBar
            }
        }
    }

    private fun setClickListeners(holder: DoctorViewHolder, model: DoctorModel) {
        // Book and More both lead to onDoctorClicked. Listeners are reassigned on every bind so
        // that each lambda captures the model now shown in this recycled holder.
        holder.bookView.setOnClickListener {
            clickListener.onDoctorClicked(model)
        }
        holder.moreView.setOnClickListener {
            clickListener.onDoctorClicked(model)
        }

        holder.rootView.setOnClickListener { clickListener.onCallDoctor(model) }
        holder.callView.setOnClickListener { clickListener.onAddDoctor(model) }
        holder.addToListView.setOnClickListener { clickListener.onShowMore(model) }
    }

    // Builds a one-line address from the doctor's first address
    private fun getAddress(model: DoctorModel): StringBuilder {
        val address1 = model.addresses[0].address1
        val address2 = model.addresses[0].address2
        val city = model.addresses[0].city
        val state = model.addresses[0].state
        val zipCode = model.addresses[0].zipCode

        val sb = StringBuilder()
        if (!address1.isNullOrBlank()) {
            sb.append(address1)
        }
        if (!address2.isNullOrBlank()) {
            sb.append(", ")
            sb.append(address2)
        }
        if (!city.isNullOrBlank()) {
            sb.append(", ")
            sb.append(city)
        }

        if (!state.isNullOrBlank()) {
            sb.append(", ")
            sb.append(state)
        }
        // Example: address1 "A St", blank address2, city "Town", state "ST" and zip "00000" give
        // "A St, Town, ST 00000". The zip is joined by a space and the other parts by ", ".
        if (!zipCode.isNullOrBlank()) {
            sb.append(" ")
            sb.append(zipCode)
        }
        return sb
    }


    private fun setSlotText(firstSlotTimeView: TextView, slot: String) {
        // slot must contain "T": the text after it is read as a time and the text before it as a
        // date. Without a "T", indexOf returns -1 and the substring(0, -1) below throws.
        val timeString = slot.substring(slot.indexOf("T") + 1)
        val slotTimeFormatter = SimpleDateFormat("HH:mm:ss", Locale.US);
        var finalTimeFormatter = SimpleDateFormat("hh:mm a", Locale.US);
        val symbols = DateFormatSymbols(Locale.getDefault());
        // Replaces the default AM/PM markers with lowercase "am" and "pm".
        symbols.amPmStrings = arrayOf("am", "pm")
        finalTimeFormatter.setDateFormatSymbols(symbols)

        // Example: a time part of "14:30:00" is parsed with the 24-hour pattern and printed with
        // the 12-hour pattern as "02:30 pm".
        val slotTimeFormatted: String = finalTimeFormatter.format(slotTimeFormatter.parse(timeString) ?: Date()).toString()

        val dateString = slot.substring(0, slot.indexOf("T"))

        val slotDayFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.US);
        val slotDayFormatted = SimpleDateFormat("EEE", Locale.US);
        // The yyyy-MM-dd date part becomes a three-letter English weekday, so the view shows text
        // such as "Tue, 02:30 pm".
        val slotDayFormat: String = slotDayFormatted.format(slotDayFormatter.parse(dateString) ?: Date()).toString()
        firstSlotTimeView.text = "$slotDayFormat, $slotTimeFormatted"
    }

    /**
     * viewType 1 gets a doctor card. Any other value, which in practice is the 0 from
     * getItemViewType, gets the loader row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == 1) {
            holder = DoctorViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_search_doc_result_list, parent, false))
        } else {
            holder = ProgressViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.progressbar, parent, false))
        }
        return holder
    }

    interface DoctorClickListener {
        fun onShowMore(rrDoctor: DoctorModel)

        fun onDoctorClicked(rrDoctor: DoctorModel)

        fun onCallDoctor(rrDoctor: DoctorModel)
        fun onAddDoctor(rrDoctor: DoctorModel)


    }

    /**
     * Looks up each child view once, when the holder is created. The !! makes a layout that lacks
     * any of these ids fail at creation rather than at bind time.
     */
    class DoctorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val avatarView = itemView.findViewById<ImageView>(R.id.imageview_doc_search_result_doc_inner_image)!!
        val nameView = itemView.findViewById<TextView>(R.id.textView_doc_search_result_doc_name)!!
        val specialtyView = itemView.findViewById<TextView>(R.id.textView_doc_search_result_speciality)!!
        val addressView = itemView.findViewById<TextView>(R.id.textView_doc_search_result_address)!!
        val bookView = itemView.findViewById<TextView>(R.id.textView_doc_search_result_book_appointment)!!
        val rootView = itemView
        val callView = itemView.findViewById<TextView>(R.id.textView_doc_search_result_call)!!
        val addToListView = itemView.findViewById<TextView>(R.id.textView_doc_search_result_add_to_list)!!
        val firstSlotTimeView = itemView.findViewById<TextView>(R.id.textView_doc_search_first_slot_time)!!
        val firstSlotIconView = itemView.findViewById<TextView>(R.id.textView_doc_search_first_slot_icon)!!
        val moreArrowView = itemView.findViewById<TextView>(R.id.textView_more_right_arrow)!!
        val moreView = itemView.findViewById<TextView>(R.id.textView_doc_search_result_more)!!
    }

    class ProgressViewHolder(progressView: View) : RecyclerView.ViewHolder(progressView) {
        val progressBar = progressView.findViewById<ProgressBar>(R.id.progressBar_list)!!
    }
}
