/*
 * Binds each of a doctor's addresses to a row showing the full address, phone, fax, mileage and a
 * directions link. bindItem builds the address text and wires the clicks. A phone click runs
 * showCallDialog and then dialPhone. A directions click runs openDirections, which geocodes the
 * text with geocodeAddress on a worker thread and goes back to the UI thread to start the map
 * intent. The companion helpers take the adapter as a parameter to reach its activity and
 * geocoder.
 */
package edu.ralritor.mobile.ui.searchdoctor

import android.app.Activity
import android.content.Intent
import android.location.Geocoder
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import edu.ralritor.mobile.R
import edu.ralritor.mobile.ui.waittimes.CommonMapIntents
import edu.ralritor.mobile.ui.waittimes.DirectionsERWaitTimesEntityPosition
import edu.ralritor.mobile.util.DialogHelper
import java.io.IOException

class LocationListAdapter(
    val activity: Activity?,
    private var doctor: DoctorModel?,
    private val mileages: List<String>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() : Int {
        return doctor?.addresses?.size!!
    }

        class LocationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemDetails: TextView = itemView.findViewById(R.id.textView_doc_details_location_item_details)!!
        val phoneValue: TextView = itemView.findViewById(R.id.textView_doc_details_location_phone_value)!!
        val faxValue: TextView = itemView.findViewById(R.id.textView_doc_details_location_fax_value)!!
        val mileage: TextView = itemView.findViewById(R.id.textView_doc_details_location_mileage)!!
        val direction: TextView = itemView.findViewById(R.id.textView_doc_details_location_direction)!!

    }

    companion object {

        /**
         * The dialog's text is the phone number itself. Only its Call button runs dialPhone, and
         * no dialog appears when the adapter has no activity.
         */
        private fun showCallDialog(adapter: LocationListAdapter, address: DoctorModel.Address, view: View) {
            val listener = View.OnClickListener { dialPhone(address, adapter, it) }

            val activity = adapter.activity
            if (activity != null) {
                DialogHelper.showCancelableDialog(activity, address.phone, false, activity.getString(R.string.call), activity.getString(R.string.cancel), listener, null)
            }
        }

        /**
         * ACTION_DIAL opens the dialer with the number filled in. The user still has to place the
         * call.
         */
        private fun dialPhone(address: DoctorModel.Address, adapter: LocationListAdapter, view: View) {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:" + address.phone)
            adapter.activity?.startActivity(intent)
        }

        private fun openDirections(adapter: LocationListAdapter, desAddress: String, view: View) {
            // Geocoding can block on the network, so it runs off the main thread. Starting the
            // activity has to be posted back with runOnUiThread.
            Thread {
                val position: DirectionsERWaitTimesEntityPosition
                val latitude : Double
                val longitude : Double
                // Nothing to open when the address could not be resolved
                val location = adapter.geocodeAddress(desAddress) ?: return@Thread
                latitude = location.latitude
                longitude = location.longitude
                position = DirectionsERWaitTimesEntityPosition(latitude, longitude, 0)
                val activity = adapter.activity
                if (activity != null) {
                    activity.runOnUiThread { activity.startActivity(CommonMapIntents.createIntent(activity, position)) }
                }
            }.start()
        }
    }



    /**
     * Asks the Geocoder for up to 5 matches and uses only the first one. It returns null when
     * there is no match or when an IOException is thrown, and the exception is printed and
     * swallowed.
     */
    fun geocodeAddress(address: String): LatLng? {

        val geocoder = Geocoder(activity!!)
        var latLng: LatLng? = null
        try {
            val addressList = geocoder.getFromLocationName(address, 5)

            if (addressList == null || addressList.isEmpty()) {
                return null
            }
            val location = addressList[0]
            val latitude: Double = location.latitude
            val longitude: Double = location.longitude
            latLng = LatLng(latitude, longitude)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return latLng

    }


     private fun bindItem(holder: LocationViewHolder,  position: Int) {

        val address = doctor?.addresses!![position]

         // Formats the address as "a1, a2 c, s z". The same string is shown in the row and later
         // sent to the geocoder for directions.
         val desAddress = address.address1 + ", " + address.address2 + " "  +  address.city + ", "  +  address.state  + " "  +  address.zipCode


         holder.itemDetails.text = desAddress
        holder.phoneValue.text = address.phone
        holder.phoneValue.setOnClickListener {
            showCallDialog(this, address, it)
        }
        holder.faxValue.text = address.fax



         // Mileages are matched to addresses by list position. With no mileage list, or an empty
         // one, the mileage view keeps whatever text it already had.
         if(mileages!=null && !mileages.isEmpty()) {

             holder.mileage.text = mileages.get(position)
         }

         holder.direction.setOnClickListener {

             openDirections(this, desAddress, it)

         }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.item_doc_details_location_list, parent, false)
        return LocationViewHolder(layout)
    }

    override fun onBindViewHolder(holderRec: RecyclerView.ViewHolder, position: Int) {
        bindItem(holderRec as LocationViewHolder, position)
    }

}
