/*
 * Hosts the doctor search tab by inflating a plain layout and, once its view exists, adding a
 * DoctorSearchFragment to the activity's container under the tag search_doctor_tab. onDestroyView
 * removes that fragment again, so the add and the remove follow the lifetime of this fragment's
 * view.
 */
package edu.ralritor.mobile.ui.searchdoctor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import edu.ralritor.mobile.R
import edu.ralritor.mobile.ui.base.BaseFragment

class SearchDoctorFragment : BaseFragment() {
    companion object {
        fun newInstance(): SearchDoctorFragment {
            return SearchDoctorFragment()
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_doctor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showSearchDoctorTab()
    }


    private fun showSearchDoctorTab(){
        // Uses the activity's fragment manager, so the tab goes into the activity's
        // fragment_container_main. Nothing happens when there is no activity or the tab is already there.
        val fm = activity?.supportFragmentManager ?: return
        if (fm.findFragmentByTag("search_doctor_tab") != null) return
        fm.beginTransaction().add(R.id.fragment_container_main,
                DoctorSearchFragment.newInstance(), "search_doctor_tab").commit()
    }

    /**
     * commitAllowingStateLoss lets the removal go through even after the activity has saved its
     * state, where commit would throw; without the removal, the search fragment would stay in the
     * activity's container after this page's view is gone.
     */
    override fun onDestroyView() {
        activity?.supportFragmentManager?.let { fm ->
            fm.findFragmentByTag("search_doctor_tab")?.let {
                fm.beginTransaction().remove(it).commitAllowingStateLoss()
            }
        }
        super.onDestroyView()
    }
}
