/*
 * Shows a title and a message while a registration step is in progress. newInstance stores both
 * strings in the fragment arguments, which the fragment manager keeps when it recreates the
 * fragment. onCreateView reads them back to fill the two TextViews of the loading layout.
 */
package edu.ralritor.mobile.ui.patientregistration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import edu.ralritor.mobile.R

class LoadingFragment: Fragment() {

    companion object{
        @JvmField
        val TAG = LoadingFragment::class.java.canonicalName!!

        fun newInstance(title: String, message: String): LoadingFragment{

            val args = Bundle()
            args.putString("title", title)
            args.putString("message", message)

            return LoadingFragment().apply {
                arguments = args
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Missing arguments give null, which leaves the matching TextView empty.
        val title:String? = arguments?.getString("title")
        val message:String? = arguments?.getString("message")

        val view = inflater.inflate(R.layout.fragment_patient_registration_loading, container, false)
        view?.findViewById<TextView>(R.id.textView_fragment_registration_loading_title)?.text = title
        view?.findViewById<TextView>(R.id.textView_fragment_registration_loading_message)?.text = message
        return view
    }
}
