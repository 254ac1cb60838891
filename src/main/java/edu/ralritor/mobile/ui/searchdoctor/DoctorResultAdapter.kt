/*
 * Binds a list of ProviderModel rows to a RecyclerView and can add one progress row at the end.
 * getItemCount and getItemViewType both count that extra row only while showLoadMore is true, and
 * onCreateViewHolder turns the view type into a doctor layout or a progress layout.
 * onBindViewHolder fills doctor rows from doctorList and sends each row's taps to
 * DoctorActionListener. Nothing in the adapter calls notify when doctorList or showLoadMore
 * change, so the caller must do that.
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

class DoctorResultAdapter(
        var context: Context?,
        var doctorList: ArrayList<ProviderModel>,
        private val clickListener: DoctorActionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes returned by getItemViewType. onCreateViewHolder treats any code other than
     * ITEM_TYPE as the progress row.
     */
    private val ITEM_TYPE = 1
    private val LOAD_TYPE = 0

    /**
     * When true, one position is added after the last doctor for the progress row.
     */
    var showLoadMore: Boolean = false

    /**
     * Each callback receives the model bound to the row that was tapped.
     */
    interface DoctorActionListener {
        fun onDetails(doctor: ProviderModel)
        fun onBook(doctor: ProviderModel)
        fun onCall(doctor: ProviderModel)
        fun onAddToList(doctor: ProviderModel)
    }

    override fun getItemCount(): Int {
        // Example: with 5 doctors and showLoadMore set, the count is 6 and position 5 is the
        // progress row.
        return if (showLoadMore) doctorList.size + 1 else doctorList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Since the count is at most size + 1, the only position that can reach this branch is the
        // final one.
        return if (showLoadMore && position >= doctorList.size) {
            LOAD_TYPE
        } else {
            ITEM_TYPE
        }
    }

    private fun onDetailsClicked(doctor: ProviderModel, view: View) {
        clickListener.onDetails(doctor)
    }

    private fun onBookClicked(doctor: ProviderModel, view: View) {
        clickListener.onBook(doctor)
    }

    private fun onCallClicked(doctor: ProviderModel, view: View) {
        clickListener.onCall(doctor)
    }


    private fun onAddToListClicked(doctor: ProviderModel, view: View) {
        clickListener.onAddToList(doctor)
    }

    /**
     * Listeners are set again on every bind, so a recycled holder reports the doctor it shows now
     * and not one it showed before.
     */
    private fun bindClickListeners(holder: DoctorViewHolder, model: ProviderModel) {
        holder.bookAppointmentButton.setOnClickListener { view -> onBookClicked(model, view) }
        holder.rootView.setOnClickListener { view -> onDetailsClicked(model, view) }
        holder.callButton.setOnClickListener { view -> onCallClicked(model, view) }
        holder.addToListButton.setOnClickListener { view -> onAddToListClicked(model, view) }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DoctorViewHolder) {
            // Only ITEM_TYPE positions get a DoctorViewHolder, so this index is always below
            // doctorList.size.
            val model = doctorList[position]
            val nameText = holder.nameText
            nameText.text = model.name?.displayName


            // The else branch clears the text so a recycled row doesn't keep an earlier doctor's
            // clinical area.
            if (model.clinicalArea.length > 0) {
                val clinicalArea = ArrayList<String>()
                holder.clinicalAreaText.text = model.clinicalArea
            } else {
                holder.clinicalAreaText.text = ""
            }

            val addresses = model.addresses
            // Only the first address is shown. An empty list clears the field for the same
            // recycling reason.
            if (addresses!!.isNotEmpty()) {
                val addressStringBuilder: java.lang.StringBuilder = buildAddressText(model)
                holder.addressText.text = addressStringBuilder.toString()
            } else {
                holder.addressText.text = ""
            }

            bindClickListeners(holder, model)

            // The favorite flag picks one of two glyph characters for the add-to-list button.
            if (model.isFavorite) {
                holder.addToListButton.text = "\ue94d"
            } else {
                holder.addToListButton.text = "\ue94c"
            }

            // No image is loaded while context is null. Otherwise the photo is circle-cropped into
            // the row.
            context?.let {
                Glide.with(it)
                        .load(model.photoUrl)
                        .apply(RequestOptions.circleCropTransform())
                        .into(holder.doctorImage)
            }
        } else if (holder is ProgressViewHolder) {
            // The progress row takes no data from the list.
            holder.progressBar
        }
    }

    /**
     * Joins the first address's non-blank parts. Example: "12 Main St", blank, "Springfield",
     * "IL", "62701" gives "12 Main St, Springfield, IL 62701".
     */
    private fun buildAddressText(model: ProviderModel): java.lang.StringBuilder {
        val addresses = model.addresses
        // Every part reads index 0, so the caller must check that the list is not empty first.
        val line1 = addresses?.get(0)?.address1
        val line2 = addresses?.get(0)?.address2
        val city = addresses?.get(0)?.city
        val state = addresses?.get(0)?.state
        val zip = addresses?.get(0)?.zipCode

        val addressStringBuilder = java.lang.StringBuilder()

        if (line1 != null && !line1.isBlank()) {
            addressStringBuilder.append(line1)
        }

        if (line2 != null && !line2.isBlank()) {
            addressStringBuilder.append(", ").append(line2)
        }

        if (city != null && !city.isBlank()) {
            addressStringBuilder.append(", ").append(city)
        }

        if (state != null && !state.isBlank()) {
            addressStringBuilder.append(", ").append(state)
        }

        if (zip != null && !zip.isBlank()) {
            addressStringBuilder.append(" ").append(zip)
        }

        return addressStringBuilder
    }

    /**
     * attachToRoot is false because RecyclerView adds the returned item view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == ITEM_TYPE) {
            viewHolder = DoctorViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_search_provider_result_list, parent, false))
        } else {
            viewHolder = ProgressViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.progressbar, parent, false))
        }
        return viewHolder
    }

    /**
     * Each view is looked up once per holder, so binding never searches the view tree again.
     */
    class DoctorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val doctorImage: ImageView = itemView.findViewById(R.id.imageview_doc_search_result_doc_inner_image)!!
        val nameText: TextView = itemView.findViewById(R.id.textView_doc_search_result_doc_name)!!
        val clinicalAreaText: TextView = itemView.findViewById(R.id.textView_doc_search_result_clinicalarea)!!
        val addressText: TextView = itemView.findViewById(R.id.textView_doc_search_result_address)!!
        val bookAppointmentButton: TextView = itemView.findViewById(R.id.textView_doc_search_result_book_appointment)!!
        /**
         * The whole row is the tap target for opening details.
         */
        val rootView: View = itemView;
        val callButton: TextView = itemView.findViewById(R.id.textView_doc_search_result_call)!!
        val addToListButton: TextView = itemView.findViewById(R.id.textView_doc_search_result_add_to_list)!!
    }

    class ProgressViewHolder(progressView: View) : RecyclerView.ViewHolder(progressView) {
        val progressBar: ProgressBar = progressView.findViewById(R.id.progressBar_list)!!
    }
}
