/*
 * Shows the selected doctor's locations as a vertical list. newInstance stores the doctor under
 * "selected_doctor" in the arguments, and onCreate reads it back. onCreateView then hands that
 * doctor and its mileage list to a LocationListAdapter. Because onCreate runs before onCreateView,
 * the adapter always sees whatever doctor the arguments held, which may be null.
 */
package edu.ralritor.mobile.ui.searchdoctor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import edu.ralritor.mobile.R
import edu.ralritor.mobile.ui.base.BaseFragment

class DoctorLocationsFragment : BaseFragment() {

    private var selectedDoctor : DoctorModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the fragment was created without arguments, selectedDoctor stays null and the adapter
        // gets null for both doctor and mileages.
        arguments?.also {selectedDoctor = it.getParcelable("selected_doctor")}

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = inflater.inflate(R.layout.fragment_doc_details_location, container, false)

        val adapter = LocationListAdapter(activity, selectedDoctor, selectedDoctor?.mileageList)


        val list = layout.findViewById<RecyclerView>(R.id.recyclerView_doc_details_locations)!!

        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter

        return layout
    }



    override fun onResume() {
        super.onResume()
    }

    companion object {

        /**
         * Use this rather than the bare constructor so that onCreate can find the doctor under the
         * "selected_doctor" key.
         */
        fun newInstance(doctor: DoctorModel): DoctorLocationsFragment {
            return DoctorLocationsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("selected_doctor", doctor)
                }
            }
        }

    }
}
