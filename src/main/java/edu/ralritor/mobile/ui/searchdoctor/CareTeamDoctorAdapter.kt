/*
 * Shows a list of care-team doctors in a RecyclerView, with one spinner row added after the last
 * doctor while showProgressFooter is true. getItemCount and getItemViewType agree on that extra
 * position, so onCreateViewHolder inflates either a doctor row or the progress layout, and
 * onBindViewHolder fills doctor rows from the doctors list. Each bound row forwards its taps, with
 * the row's doctor, to the DoctorActionListener. The adapter reads doctors and showProgressFooter
 * directly, so callers that change them must notify the adapter before the list redraws.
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
import com.bumptech.glide.request.RequestOptions

import edu.ralritor.mobile.R
import edu.ralritor.mobile.data.remote.model.CareTeamEntity

class CareTeamDoctorAdapter(var context: Context, var doctors: ArrayList<CareTeamEntity.Doctor>,
                           var clickListener: DoctorActionListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * When true, one extra position past the end of doctors is reported and drawn as a progress
     * footer; e.g. 10 doctors give 11 items, and position 10 has view type 0.
     */
    var showProgressFooter: Boolean = false

    override fun getItemCount(): Int {
        if (showProgressFooter) {
            return doctors.size + 1
        } else {
            return doctors.size
        }
    }

    // 0 = progress footer, 1 = doctor row
    override fun getItemViewType(position: Int): Int {
        // A position at or past doctors.size can only occur while the footer is on, since
        // getItemCount adds just one item; every other position maps to a doctor row.
        return if (showProgressFooter && position >= doctors.size) {
            0
        } else {
            1
        }
    }

    /**
     * Listeners are set again on every bind and replace those left by the doctor a recycled holder
     * showed before, so each lambda captures the current doctor. The book and more texts both lead
     * to onBookAppointment; a tap on the row outside the texts with their own listeners goes to
     * onItemClick.
     */
    fun bindClickListeners(holder: DoctorViewHolder, doctor: CareTeamEntity.Doctor) {
        holder.bookAppointmentText.setOnClickListener {
            clickListener.onBookAppointment(doctor)
        }

        holder.moreText.setOnClickListener {
            clickListener.onBookAppointment(doctor)
        }

        holder.rootView.setOnClickListener {
            clickListener.onItemClick(doctor)
        }

        holder.callText.setOnClickListener {
            clickListener.onCall(doctor)
        }

        holder.addToListText.setOnClickListener {
            clickListener.onAddToList(doctor)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DoctorViewHolder) {
            // The index is in range because type 1 positions are always below doctors.size.
            val doctor = doctors[position]
            holder.nameText.text = doctor.displayName

            // specialties and addresses must be non-null because of the !! assertions. Names are
            // joined with the default ", " separator, so two specialties "A" and "B" give "A, B".
            if (doctor.specialties!!.isNotEmpty()) {
                val specialities = mutableListOf<String>()
                doctor.specialties.forEach {
                    specialities.add(it.specialtyName)
                }
                holder.specialityText.text = specialities.joinToString()
            } else {
                // Cleared on purpose so a recycled row does not keep the previous doctor's text.
                holder.specialityText.text = ""
            }

            if (doctor.addresses!!.isNotEmpty()) {
                val address = buildAddressText(doctor)
                holder.addressText.text = address.toString()
            } else {
                holder.addressText.text = ""
            }

            bindClickListeners(holder, doctor)

            // One of two private-use characters is shown, chosen by isFavorite.
            if (doctor.isFavorite) {
                holder.addToListText.text = '\ue94d'.toString()
            } else {
                holder.addToListText.text = '\ue94c'.toString()
            }

            // Visibility is reset on every bind so recycled rows all look alike: of these five
            // views only the book-appointment text stays visible.
            holder.firstSlotTimeText.visibility = View.GONE
            holder.firstSlotIconText.visibility = View.GONE
            holder.moreArrowText.visibility = View.GONE
            holder.bookAppointmentText.visibility = View.VISIBLE
            holder.moreText.visibility = View.GONE

            // Glide loads the photo asynchronously and crops it to a circle; loading into the same
            // ImageView again replaces its earlier request.
            Glide.with(context).load(doctor.imageUrl)
                .apply(RequestOptions.circleCropTransform())
                .into(holder.photoView)

        } else if (holder is ProgressViewHolder) {
            holder.progressBar
        }
    }

    /**
     * viewType 1 gives a doctor row, and any other value, here the footer's 0, gives the progress
     * layout. Inflating with attachToRoot false leaves adding the view to RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1) {
            val rootView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_search_doc_result_list, parent, false)
            return DoctorViewHolder(rootView)
        } else {
            val rootView = LayoutInflater.from(parent.context)
                .inflate(R.layout.progressbar, parent, false)
            return ProgressViewHolder(rootView)
        }
    }

    /**
     * Each child view is looked up once, when the holder is created; the !! asserts that the
     * layout contains every id.
     */
    inner class DoctorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val photoView: ImageView = itemView.findViewById(R.id.imageview_doc_search_result_doc_inner_image)!!
        val nameText: TextView = itemView.findViewById(R.id.textView_doc_search_result_doc_name)!!
        val specialityText: TextView = itemView.findViewById(R.id.textView_doc_search_result_speciality)!!
        val addressText: TextView = itemView.findViewById(R.id.textView_doc_search_result_address)!!
        val bookAppointmentText: TextView = itemView.findViewById(R.id.textView_doc_search_result_book_appointment)!!
        val rootView: View = itemView
        val callText: TextView = itemView.findViewById(R.id.textView_doc_search_result_call)!!
        val addToListText: TextView = itemView.findViewById(R.id.textView_doc_search_result_add_to_list)!!
        val firstSlotTimeText: TextView = itemView.findViewById(R.id.textView_doc_search_first_slot_time)!!
        val firstSlotIconText: TextView = itemView.findViewById(R.id.textView_doc_search_first_slot_icon)!!
        val moreArrowText: TextView = itemView.findViewById(R.id.textView_more_right_arrow)!!
        val moreText: TextView = itemView.findViewById(R.id.textView_doc_search_result_more)!!
    }

    inner class ProgressViewHolder(progressView: View) : RecyclerView.ViewHolder(progressView) {
        val progressBar: ProgressBar = progressView.findViewById(R.id.progressBar_list)!!
    }

    interface DoctorActionListener {
        fun onBookAppointment(doctor: CareTeamEntity.Doctor)
        fun onItemClick(doctor: CareTeamEntity.Doctor)
        fun onCall(doctor: CareTeamEntity.Doctor)
        fun onAddToList(doctor: CareTeamEntity.Doctor)
    }

    /**
     * Formats only the first address and skips null or blank parts, joining them with ", " and the
     * zip code with a space. For example "1 Main St", a blank addr2, "Springfield", "IL" and
     * "62701" give "1 Main St, Springfield, IL 62701". onBindViewHolder calls it only when
     * addresses is non-empty, so index 0 exists.
     */
    fun buildAddressText(doctor: CareTeamEntity.Doctor): StringBuilder {
        val address = doctor.addresses!![0]
        val addr1 = address.address1
        val addr2 = address.address2
        val city = address.city
        val state = address.state
        val zip = address.zipCode

        val addressStr = StringBuilder()
        if (!addr1.isNullOrBlank()) {
            addressStr.append(addr1)
        }

        if (!addr2.isNullOrBlank()) {
            addressStr.append(", ").append(addr2)
        }

        if (!city.isNullOrBlank()) {
            addressStr.append(", ").append(city)
        }

        if (!state.isNullOrBlank()) {
            addressStr.append(", ").append(state)
        }

        if (!zip.isNullOrBlank()) {
            addressStr.append(" ").append(zip)
        }
        return addressStr
    }
}
