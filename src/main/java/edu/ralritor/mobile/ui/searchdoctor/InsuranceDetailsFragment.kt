/*
 * Shows a single "Insurances Accepted" row for a doctor passed in through the fragment arguments.
 * newInstance stores the DoctorModel under a key that onCreate reads back, and onCreateView, which
 * runs after onCreate, builds a one-item list for OverviewAdapter. The plans are sorted by name
 * and joined into one text, and a fallback text is used when no plans are present.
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

class InsuranceDetailsFragment : BaseFragment() {
    companion object {
        fun newInstance(doctor: DoctorModel): InsuranceDetailsFragment {
            val fragment = InsuranceDetailsFragment()

            val args = Bundle()
            // The key must match the one read in onCreate, and DoctorModel has to be Parcelable
            // for putParcelable to accept it.
            args.putParcelable("selected_doctor", doctor)
            fragment.arguments = args

            return fragment
        }
    }

    private var selectedDoctor: DoctorModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays null when no arguments were set, and that leads to the fallback row.
        selectedDoctor = arguments?.getParcelable("selected_doctor")
    }

    override fun onResume() {
        super.onResume()
    }

    class InsurancePlanComparator : Comparator<DoctorModel.InsurancePlan> {
        override fun compare(o1: DoctorModel.InsurancePlan, o2: DoctorModel.InsurancePlan): Int {
            return compareValues(o1.insurancePlanName, o2.insurancePlanName)
        }
    }

    object InsurancePlanNameMapper {
        fun getPlanName(it: DoctorModel.InsurancePlan): CharSequence {
            return it.insurancePlanName
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_doc_details_insurance, container, false)
        populateInsurances(view)
        return view
    }

    private fun populateInsurances(view: View) {
        // The !! throws if the inflated layout has no view with this id.
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView_doc_details_insurance)!!
        val items: ArrayList<DoctorDetailsOverviewModel> = ArrayList()
        // Example: plans named Beta and Alpha give "Alpha," then a line break, then "Beta". A null
        // doctor or a null plan list gives null, and an empty list gives an empty string; both
        // take the fallback branch below.
        val available = selectedDoctor?.insurancePlans?.sortedWith(InsurancePlanComparator())?.joinToString(transform = InsurancePlanNameMapper::getPlanName,
                separator = ",\n")
        if(available.isNullOrBlank()){
            items.add(DoctorDetailsOverviewModel("\ue908", "Insurances Accepted", "Insurance Not Available"))
        }else{
            items.add(DoctorDetailsOverviewModel("\ue908", "Insurances Accepted", available))
        }
        val adapter = OverviewAdapter(items)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
    }
}
