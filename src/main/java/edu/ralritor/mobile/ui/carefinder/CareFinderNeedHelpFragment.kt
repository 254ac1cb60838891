/*
 * Runs a symptom search screen. When the view is created, it either binds the search listeners
 * straight away to the symptom list cached in RushApplication, or first observes the view model
 * and fetches the list. On success the fetched list is cached and the listeners are bound. Typed
 * text is matched against the cached symptoms and the matching names fill the autocomplete
 * dropdown. Choosing an item opens SymptomDetailsFragment with the matching symptom. searchQuery
 * is the state shared between the text watcher and the item click handler.
 */
package edu.ralritor.mobile.ui.carefinder

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.core.content.ContextCompat.getColor
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import dagger.android.support.AndroidSupportInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.databinding.CareFinderNeedHelpBinding
import edu.ralritor.mobile.ui.base.BaseFragment
import edu.ralritor.mobile.ui.carefinder.SymptomsListModel.Symptoms
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.ViewUtils
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress
import timber.log.Timber
import java.util.Locale
import javax.inject.Inject

class CareFinderNeedHelpFragment : BaseFragment() {

    companion object {
        fun newInstance() = CareFinderNeedHelpFragment()
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so viewModelFactory is set before onViewCreated
        // builds the view model from it.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    private lateinit var binding: CareFinderNeedHelpBinding
    /**
     * Holds the last non-blank text typed, untrimmed. The item click handler finds the symptom by
     * comparing names against this value, not by the clicked position.
     */
    private var searchQuery = ""
    /**
     * Replaced with a new adapter each time a non-blank query finds at least one match.
     */
    private var adapter: ArrayAdapter<String>? = null

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var careFinderViewModel: CareFinderViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CareFinderNeedHelpBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupFooterClicks()

        // Must run before the fetch branch below, because careFinderViewModel is lateinit and
        // observeViewModel and fetchSymptoms both read it.
        initViewModel()

        // Use the cached symptoms when available, otherwise fetch them.
        RushApplication.getSymptomsList()?.let {
            bindSearchListeners()
        } ?: run {
            observeViewModel()
            careFinderViewModel.fetchSymptoms()
        }
    }

    /**
     * Shows both labels while the search field is idle and removes them from the layout (GONE)
     * while the user is searching.
     */
    fun setListVisible(isVisible: Boolean) {
        if (isVisible) {
            binding.tvNeedHelpOnDemandLabel.visibility = View.VISIBLE
            binding.tvNeedHelpLabel.visibility = View.VISIBLE
        } else {
            binding.tvNeedHelpOnDemandLabel.visibility = View.GONE
            binding.tvNeedHelpLabel.visibility = View.GONE
        }

    }

    /**
     * The host activity must be a CareFinderLandingActivity, otherwise this cast throws
     * ClassCastException.
     */
    private fun setupFooterClicks() {
        (activity as CareFinderLandingActivity).handleFooterViewClicks(binding.layoutCareFinderFooter.root)
    }

    private fun initViewModel() {
        careFinderViewModel = ViewModelProvider(this, viewModelFactory)[CareFinderViewModel::class.java]
    }

    fun bindSearchListeners() {
        // Reads the cached list once, when this method is called; all the listeners below use this
        // reference.
        val mySymptoms: MutableList<Symptoms>? = RushApplication.getSymptomsList()

        // Losing focus restores the labels, sets a gray tint and hides the keyboard. Gaining focus
        // sets a green tint and hides the labels.
        binding.autocompleteWhatsWrong.setOnFocusChangeListener { view, focus ->
            if (!focus) {
                setListVisible(true)
                binding.autocompleteWhatsWrong.backgroundTintList =
                    ColorStateList.valueOf(getColor(requireActivity(),R.color.dark_gray))
                activity?.let { act ->
                    ViewUtils.hideSoftKeyboard(view, act)
                }
            } else {
                binding.autocompleteWhatsWrong.backgroundTintList =
                    ColorStateList.valueOf(getColor(requireActivity(),R.color.branding_green))
                setListVisible(false)
            }
        }

        binding.layoutRoot.setOnClickListener {
            // A tap on the root leaves search mode only when the keyboard is closed, so a tap with
            // the keyboard open keeps the field focused.
            if (!ViewUtils.isKeyboardOpen(activity)) {
                setListVisible(true)
                binding.autocompleteWhatsWrong.clearFocus()
            }
        }

        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels
        // Caps the dropdown at a third of the screen height; for example, 1920 px high gives 640
        // px.
        val maxHeight = height / 3

        binding.autocompleteWhatsWrong.setOnTouchListener { v, event ->
            binding.autocompleteWhatsWrong.requestFocus()
            binding.autocompleteWhatsWrong.isFocusable = true
            binding.autocompleteWhatsWrong.dropDownHeight = maxHeight
            v.performClick()
            setListVisible(false)
            // Returning false lets the field's own touch handling, such as cursor placement, still
            // run.
            false
        }

        binding.autocompleteWhatsWrong.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->

                val selectedSymptom: Symptoms? = mySymptoms?.firstOrNull { userSymptoms ->
                    userSymptoms.name.contentEquals(searchQuery)
                }
                // selectedSymptom is the first symptom whose name exactly equals searchQuery, case
                // included; if none matches, the bundle carries null.
                activity?.let {
                    ViewUtils.hideSoftKeyboard(view, it)
                }
                (activity as CareFinderLandingActivity).addFragment(
                    SymptomDetailsFragment.newInstance(),
                    bundleOf(Pair("SYMPTOMS_DETAILS", selectedSymptom)),
                    "care_finder",
                    R.id.fragment_container_main, parentFragmentManager
                )

            }

        binding.autocompleteWhatsWrong.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            // Builds the match list in three passes, kept in order and without duplicates. First
            // come names containing the query, then names starting with it, then symptoms with any
            // keyword starting with it. The query is trimmed and both sides are lowercased with
            // Locale.US. Example: typing " Hea" with symptoms "Headache" and "Migraine" (keyword
            // "head") yields Headache from the first pass and Migraine from the keyword pass.
            override fun afterTextChanged(s: Editable?) {
                val tempSet: MutableList<String> = mutableListOf()

                when {
                    // Blank input only closes the dropdown; searchQuery and the current adapter
                    // are left unchanged.
                    s.toString().trim().isEmpty() || s.toString().trim().isBlank() -> {
                        tempSet.clear()
                        binding.autocompleteWhatsWrong.dismissDropDown()
                    }
                    else -> {
                        // Check symptom names.
                        mySymptoms?.forEach { symptoms ->
                            if (symptoms.name.lowercase(Locale.US).contains(s.toString().lowercase(Locale.US).trim())) {
                                if (!tempSet.contains(symptoms.name)) {
                                    tempSet.add(symptoms.name)
                                }
                            }
                        }

                        // Check prefix of syptom names.
                        mySymptoms?.forEach { symptoms ->
                            if (symptoms.name.lowercase(Locale.US).startsWith(s.toString().lowercase(Locale.US).trim())) {
                                if (!tempSet.contains(symptoms.name)) {
                                    tempSet.add(symptoms.name)
                                }
                            }
                        }

                        // Check additional keywords.
                        mySymptoms?.forEach { symptoms ->
                            symptoms.keywords.forEach { keyword ->
                                if (keyword.lowercase(Locale.US).startsWith(s.toString().lowercase(Locale.US).trim())) {
                                    if (!tempSet.contains(symptoms.name)) {
                                        tempSet.add(symptoms.name)
                                    }
                                }
                            }
                        }

                        Timber.d("SymptomSelected %s", s.toString())
                        searchQuery = ""
                        // Stores the untrimmed text, so leading or trailing spaces will stop the
                        // exact name match on item click.
                        searchQuery = s.toString()

                        // When nothing matches, the previous adapter and its suggestions stay in
                        // place. If the activity is gone, the new adapter is null and the field
                        // gets no adapter.
                        if (tempSet.isNotEmpty()) {
                            adapter?.clear()
                            adapter = activity?.let { ArrayAdapter(it,R.layout.layout_symptoms_details_list_item, R.id.tv_symptom_item_title, tempSet) }
                            binding.autocompleteWhatsWrong.setAdapter(adapter)
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }

            }

        })

        // The Enter key or the Done action restores the labels and lets the dropdown grow to its
        // content. Returning false keeps the default editor action handling.
        binding.autocompleteWhatsWrong.setOnEditorActionListener { v, actionId, event ->
            if (((event?.keyCode == KeyEvent.KEYCODE_ENTER) || (actionId == EditorInfo.IME_ACTION_DONE))) {

                setListVisible(true)
                binding.autocompleteWhatsWrong.dropDownHeight = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            false
        }
    }

    /**
     * Observes with viewLifecycleOwner, so updates stop when the view is destroyed. LOADING shows
     * the progress bar. SUCCESS hides it, caches the list and binds the listeners, or shows a
     * toast if the list is null. ERROR hides the progress bar and shows a toast.
     */
    fun observeViewModel() {
        careFinderViewModel.getSymptomsResult().observe(viewLifecycleOwner, { resource ->
            when (resource.status) {
                ResourceState.SUCCESS -> {
                    val data = resource.data as SymptomsListModel?
                    binding.progressBarCareFinder.hideProgress(activity)
                    Timber.d("symptom: success")
                    data?.symptomsList?.let {
                        RushApplication.setSymptomsList(it)
                        bindSearchListeners()
                    } ?: kotlin.run {
                        activity?.let { act ->
                            Toast.makeText(act, "Symptoms list is empty...", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                ResourceState.LOADING -> binding.progressBarCareFinder.showProgress(activity)
                ResourceState.ERROR -> {
                    binding.progressBarCareFinder.hideProgress(activity)
                    activity?.let { act ->
                        Toast.makeText(act, "Unable to fetch symptoms list", Toast.LENGTH_SHORT).show()
                    }
                }
                else -> {}
            }
        })
    }
}
