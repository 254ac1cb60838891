/*
 * Shows a symptom checker's recommended level of care: a title, a description and a coloured icon
 * chosen from a numeric score, plus up to five action buttons, all read from the launching intent.
 * On creation it requests care points for the primary concept, and each successful result is
 * turned into an HTML page that the advice button opens. Each action button carries a tag, and a
 * click on it is routed through onClick to handleRequiredButton. The find-a-doctor action picks a
 * specialty in another screen, and the result comes back through onActivityResult. That triggers a
 * doctor search whose LiveData result either opens the search results or shows a dialog.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import dagger.android.AndroidInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.databinding.RecommendedCareBinding
import edu.ralritor.mobile.domain.model.symptomchecker.AnatomicListParam
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import edu.ralritor.mobile.ui.careteam.createCareTeamIntent
import edu.ralritor.mobile.ui.directions.createLocationsIntent
import edu.ralritor.mobile.ui.searchdoctor.DoctorSearchModel
import edu.ralritor.mobile.ui.searchdoctor.DoctorSearchParamModel
import edu.ralritor.mobile.ui.searchdoctor.SearchDocIntents
import edu.ralritor.mobile.ui.searchdoctor.DoctorSearchViewModel
import edu.ralritor.mobile.ui.waittimes.ERWaitTimesIntents
import edu.ralritor.mobile.util.Actions
import edu.ralritor.mobile.util.BodyImageUtils
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.MyChartNavigator
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.ViewUtils
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress
import javax.inject.Inject

class RecommendedCareActivity : BaseInjectionActivity(), View.OnClickListener {

	/**
	 * Stays null until a care points request succeeds; until then the advice button does nothing.
	 */
	var htmlString: String? = null
	lateinit var searchViewModel: DoctorSearchViewModel
	/**
	 * Assigned only in onActivityResult, just before the doctor search it describes is started, so
	 * the success branch of handleDoctorSearchResult can forward it.
	 */
	lateinit var searchParamModel: DoctorSearchParamModel
	var selectedSpecialty: SCSpecialtyListModel? = null
	var pregnancyStatus: String? = null
	/**
	 * Null when the intent has no "menu_items_array" extra, in which case bindMenuButtons shows no
	 * action buttons.
	 */
	var menuItems: ArrayList<MenuItem>? = null

	lateinit var binding: RecommendedCareBinding

	@Inject
	lateinit var viewModelFactory: ViewModelProvider.Factory

	lateinit var symptomCheckerCarePointsViewModel: SymptomListViewModel
	lateinit var primaryConceptID: String
	lateinit var ageInDays: String
	lateinit var gender: String

	override fun onCreate(savedInstanceState: Bundle?) {
		// Dagger injection must run before super.onCreate so viewModelFactory is set before it is
		// used below.
		AndroidInjection.inject(this)
		super.onCreate(savedInstanceState)
		binding = RecommendedCareBinding.inflate(layoutInflater)
		setContentView(binding.root)
		val toolbarTitleLable = getString(R.string.title_activity_recommended_care)
		setToolbarTitle(toolbarTitleLable, true)

		// Missing extras become empty strings so these lateinit fields are always initialised;
		// pregnancyStatus, by contrast, may stay null.
		primaryConceptID = intent.getStringExtra("concept_id") ?: ""
		ageInDays = intent.getStringExtra("age_in_days") ?: ""
		gender = intent.getStringExtra("gender") ?: ""
		pregnancyStatus = intent.getStringExtra("PregnancyStatus")
		menuItems = intent.getParcelableArrayListExtra<Parcelable>("menu_items_array") as? ArrayList<MenuItem>

		// Must come after the intent fields are read, because the request built in loadCarePoints
		// uses ageInDays, gender and pregnancyStatus.
		loadCarePoints(primaryConceptID)
		searchViewModel = ViewModelProvider(this, viewModelFactory).get(
			DoctorSearchViewModel::class.java
		)
		observeDoctorSearch()

		binding.adviceButton.setOnClickListener { view -> openCareAdvice(view) }
		binding.recommendationTitle.text = intent.getStringExtra("recommendation_title")
		binding.recommendationDescription.text = intent.getStringExtra("recommendation_description")
		// Falls back to score 5 when the extra is absent, which selects the self-care icon.
		setScoreIcon(intent.getIntExtra("score_id", 5))

		bindMenuButtons()
	}

	private fun openCareAdvice(view: View) {
		htmlString?.let {
			this.startActivity(
				with(CareAdviceNavigator) { createIntent(
					it,
					getString(R.string.symptom_checker_care_advice_button_text)
				) }
			)
		}
	}

	private fun observeDoctorSearch() {
		searchViewModel.getDoctorLiveData().observe(this) { handleDoctorSearchResult(it) }
	}

	private fun handleDoctorSearchResult(
		result: Resource<DoctorSearchModel>
	) {
		// LOADING shows the progress bar; SUCCESS and ERROR hide it again.
		when (result.status) {
			ResourceState.SUCCESS -> {
				var count = result.data?.doctors?.size
				binding.progressBarRecommendedCare.visibility = View.GONE
				// An empty doctor list shows the no-doctor dialog; otherwise the list and the
				// params that produced it open the search results.
				if (count == 0) {
					DialogHelper.showSimpleDialog(
						this,
						getString(R.string.no_doc_found),
						getString(R.string.ok),
						null
					)
				} else {
					this.startActivity(
						SearchDocIntents.createIntent(
							this,
							result.data?.doctors!!,
							searchParamModel,
							"FromDocSearch"
						)
					)
				}
			}

			ResourceState.ERROR -> {
				val toast = Toast.makeText(this, result.message.toString(), Toast.LENGTH_SHORT)
				toast.show()
				binding.progressBarRecommendedCare.visibility = View.GONE
			}

			ResourceState.LOADING -> {
				binding.progressBarRecommendedCare.visibility = View.VISIBLE
			}

			else -> {}
		}
	}

	private fun handleCarePointsResult(
		result: Resource<List<CalculateCarePointsModel>>
	) {
		when (result.status) {
			ResourceState.SUCCESS -> {
				var data = result.data
				// The page is rebuilt from scratch on every success, so a repeated result replaces
				// the earlier HTML instead of appending to it.
				htmlString =
					"""<!DOCTYPE html>
<html>

<head>
  <title>My First HTML</title>
  <meta charset="UTF-8">
</head><body>"""

				// Headings and contents are added in the order of the models and then their care
				// points. For example, two models with one point each give two heading and
				// paragraph pairs inside the body.
				data?.forEach { q ->
					q.getCarePoints()?.forEach { e ->
						htmlString += """<h1 style="font-size:16px;">${e.Heading}</h1>"""
						htmlString += """<p>${e.Content}</p>"""
					}
				}

				htmlString += """</body>
</html>"""

				hideProgress(binding.progressBarRecommendedCare, this)
			}

			ResourceState.ERROR -> {
				// A network-unavailable message is shown as it is, and any other error is replaced
				// by a generic data-not-available text.
				if (result.message.toString() == getString(R.string.no_network_available_message)) {
					DialogHelper.showSimpleDialog(
						this,
						result.message.toString(),
						getString(R.string.ok),
						null
					)
				} else {
					DialogHelper.showSimpleDialog(
						this,
						getString(R.string.data_not_available),
						getString(R.string.ok),
						null
					)
				}
				hideProgress(binding.progressBarRecommendedCare, this)
			}

			ResourceState.LOADING -> {
				showProgress(binding.progressBarRecommendedCare, this)
			}

			else -> {}
		}
	}

	fun loadCarePoints(conceptID: String) {
		// The observer is registered before loadSymptoms is called, so the LOADING, SUCCESS and
		// ERROR states of this request reach handleCarePointsResult.
		symptomCheckerCarePointsViewModel =
			ViewModelProvider(this, viewModelFactory).get(SymptomListViewModel::class.java)
		observeCarePoints()
		val languageId: String = ViewUtils.getLanguageCode()
		// A new encounter token is generated on every call.
		val encounterToken: String = BodyImageUtils.getUuid()
		// Only the concept, age, gender, language, token and pregnancy status are filled in; the
		// remaining arguments are passed as null.
		val request = AnatomicListParam(
			null,
			conceptID,
			null,
			ageInDays,
			gender,
			languageId,
			null,
			encounterToken,
			pregnancyStatus,
			null,
			null,
			null,
			null,
			null
		)
		symptomCheckerCarePointsViewModel.loadSymptoms(request)
	}

	/**
	 * Each known score sets both the icon text and its colour, and several scores share an icon.
	 * For example, 20, 30 and 33 all get the 24-hour call icon in the same colour. A score outside
	 * the listed values leaves mainImage unchanged.
	 */
	fun setScoreIcon(scoreId: Int) {
		when (scoreId) {
			5 -> {
				binding.mainImage.text = getString(R.string.icon_self_care)
				binding.mainImage.setTextColor(getColor(R.color.color_self_care_at_home))
			}
			15 -> {
				binding.mainImage.text = getString(R.string.icon_call_doctor_24hrs)
				binding.mainImage.setTextColor(getColor(R.color.color_routine_check_up))
			}
			20 -> {
				binding.mainImage.text = getString(R.string.icon_call_doctor_24hrs)
				binding.mainImage.setTextColor(getColor(R.color.color_call_doctor_later))
			}
			25 -> {
				binding.mainImage.text = getString(R.string.icon_call_dentist_24hrs)
				binding.mainImage.setTextColor(getColor(R.color.color_call_dentist_later))
			}
			30, 33 -> {
				binding.mainImage.text = getString(R.string.icon_call_doctor_24hrs)
				binding.mainImage.setTextColor(getColor(R.color.color_call_doctor_later))
			}
			35 -> {
				binding.mainImage.text = getString(R.string.icon_call_doctor_today)
				binding.mainImage.setTextColor(getColor(R.color.color_call_doctor24_hours))
			}
			40 -> {
				binding.mainImage.text = getString(R.string.icon_call_doctor_24hrs)
				binding.mainImage.setTextColor(getColor(R.color.color_call_dentists_24_hours))
			}
			55 -> {
				binding.mainImage.text = getString(R.string.icon_call_dentist_today)
				binding.mainImage.setTextColor(getColor(R.color.color_call_dentists_24_hours))
			}
			60 -> {
				binding.mainImage.text = getString(R.string.icon_call_doctor_today)
				binding.mainImage.setTextColor(getColor(R.color.color_call_doctor24_hours))
			}
			75 -> {
				binding.mainImage.text = getString(R.string.icon_visit_urgent_care_center)
				binding.mainImage.setTextColor(getColor(R.color.color_urgent_care_center))
			}
			80 -> {
				binding.mainImage.text = getString(R.string.icon_poison_center)
				binding.mainImage.setTextColor(getColor(R.color.color_poison_center))
			}
			83 -> {
				binding.mainImage.text = getString(R.string.icon_labor_delivery_unit)
				binding.mainImage.setTextColor(getColor(R.color.color_labor_and_delivery_unit))
			}
			85 -> {
				binding.mainImage.text = getString(R.string.icon_er_wait_times)
				binding.mainImage.setTextColor(getColor(R.color.color_emergency_department))
			}
			95 -> {
				binding.mainImage.text = getString(R.string.icon_ambulance)
				binding.mainImage.setTextColor(getColor(R.color.color_call911))
			}
		}
	}

	fun bindMenuButtons() {
		// buildMenuItems is expected to return entries shaped as Pair(button, Pair(label, icon));
		// the casts below throw if an entry has another shape.
		val mapper = ButtonLabelMapper(this)

		menuItems?.let { menu ->
			val menuArray = mapper.buildMenuItems(menu)

			for (i in menuArray.indices) {
				// Each entry pairs a button with its (heading, icon) texts
				val p = menuArray[i] as Pair<*, *>
				val r = p.first as RequiredButtons
				val info = p.second as Pair<*, *>
				val label = info.first as CharSequence
				val icon = info.second as CharSequence
				// Only indices 0 to 4 have a section in the layout, so entries past the fifth are
				// skipped. Each shown button's tag is set to the button's name, which onClick
				// later reads back.
				when (i) {
					0 -> {
						binding.section1.visibility = View.VISIBLE
						binding.option1Button.tag = r.name
						binding.heading1.text = label
						binding.icon1.text = icon
						binding.option1Button.setOnClickListener(this)
					}

					1 -> {
						binding.section2.visibility = View.VISIBLE
						binding.option2Button.tag = r.name
						binding.heading2.text = label
						binding.icon2.text = icon
						binding.option2Button.setOnClickListener(this)
					}

					2 -> {
						binding.section3.visibility = View.VISIBLE
						binding.option3Button.tag = r.name
						binding.heading3.text = label
						binding.icon3.text = icon
						binding.option3Button.setOnClickListener(this)
					}

					3 -> {
						binding.section4.visibility = View.VISIBLE
						binding.option4Button.tag = r.name
						binding.heading4.text = label
						binding.icon4.text = icon
						binding.option4Button.setOnClickListener(this)
					}

					4 -> {
						binding.section5.visibility = View.VISIBLE
						binding.option5Button.tag = r.name
						binding.heading5.text = label
						binding.icon5.text = icon
						binding.option5Button.setOnClickListener(this)
					}
				}
			}
		}
	}

	fun observeCarePoints() {
		symptomCheckerCarePointsViewModel.getLiveData().observe(this) { handleCarePointsResult(it) }
	}

	/**
	 * Only request code 101, which is the find-a-doctor specialty picker, is handled here, and
	 * only when the result is OK and carries data.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Check if the requestCode matches the value used in startActivityForResult
		if (requestCode == 101 && resultCode == RESULT_OK) {
			data?.let {
				selectedSpecialty = it.getParcelableExtra<SCSpecialtyListModel>("Selected Speciality")
				// Only the chosen specialty ID is set, and the other search fields are blank or
				// zero. A null selection passes a null ID.
				searchParamModel = DoctorSearchParamModel(
					"",
					"",
					"",
					selectedSpecialty?.SpecialtyID,
					"",
					0,
					null
				)
				searchViewModel.searchDoctorOnly(searchParamModel)
			}
		}
	}

	/**
	 * Tags are compared with toString(), while bindMenuButtons stores name, so matching depends on
	 * both giving the same text. A tag that matches no branch does nothing.
	 */
	fun handleRequiredButton(tag: String) {
		if (tag == RequiredButtons.Call911.toString()
		) {
			DialogHelper.showSimpleDialog(
				this,
				getString(R.string.symptom_checker_call_911_alert_message),
				getString(R.string.ok),
				null
			)
		} else if (tag == RequiredButtons.ERLocations.toString()
		) {
			// Both ERLocations and VisitUrgentCare open the same wait-times screen.
			this.startActivity(ERWaitTimesIntents.createIntent(this))
		} else if (tag == RequiredButtons.HospitalDirections.toString()
		) {
			this.startActivity(createLocationsIntent())
		} else if (tag == RequiredButtons.MyCareTeam.toString()
		) {
			// A logged-out user gets a login-required dialog instead of the care team screen.
			if (RushApplication.getSession().isLoggedIn()) {
				this.startActivity(createCareTeamIntent())
			} else {
				ViewUtils.showLoginRequiredDialog(
					this,
					Actions.APP_BOTTOM_NAV_CARE_TEAM.value,
					10001
				)
			}
		} else if (tag == RequiredButtons.FindADoctor.toString()) {
			// Use StartForResult when find a doctor button is clicked on symptom checker medical advice screen
			startActivityForResult(
				with(SCSpecialtyNavigator) { createIntent(
					primaryConceptID,
					ageInDays,
					gender
				) },
				101
			)
		} else if (tag == RequiredButtons.EmailADoctor.toString()) {
			// The email, e-visit and on-demand video actions differ only in the action value
			// passed to MyChartNavigator.
			MyChartNavigator.handleMenuAction(
				this,
				true,
				Actions.SUBMENU_MEDICAL_ADVICE.value
			)
		} else if (tag == RequiredButtons.EVisit.toString()) {
			MyChartNavigator.handleMenuAction(
				this,
				true,
				Actions.HOME_MENU_E_VISIT.value
			)
		} else if (tag == RequiredButtons.VideoVisitOnDemand.toString()) {
			MyChartNavigator.handleMenuAction(
				this,
				true,
				Actions.SUBMENU_ON_DEMAND_VIDEO_VISIT.value
			)
		} else if (tag == RequiredButtons.VisitUrgentCare.toString()) {
			this.startActivity(ERWaitTimesIntents.createIntent(this))
		} else if (tag == RequiredButtons.CallYourDentistToday.toString()) {
			DialogHelper.showSimpleDialog(
				this,
				getString(R.string.symptom_checker_call_dentist_today_message),
				getString(R.string.ok),
				null
			)
		}
	}

	override fun onClick(v: View?) {
		// Click listeners are set only on the option buttons, whose tags are always strings set in
		// bindMenuButtons.
		val tag = v!!.tag as String
		handleRequiredButton(tag)
	}

}
