/*
 * Runs a chat screen in one of two modes chosen by the chat_method extra: a scripted symptom
 * questionnaire (NORMAL_CHAT) that ends in a triage score, or a bot conversation where typed text
 * is posted to a remote conversation and the returned page key becomes a yes/no offer to open a
 * matching screen. Remote work goes through ViewModels whose LiveData is observed here, and each
 * observer switches on LOADING, SUCCESS and ERROR to drive the shared progress bar, dialogs and
 * chat messages. Messages live in a ChatSession shared with a ChatAdapter. Guest details and
 * appointment booking are step machines kept in guestInfoState and makeAppointmentInfo, and flags
 * set during a flow are acted on in onResume.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Paint
import android.os.Bundle
import android.provider.CalendarContract
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import dagger.android.AndroidInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.data.remote.model.CareTeamEntity
import edu.ralritor.mobile.data.remote.model.symptomchecker.ChatBotConversationsPostData
import edu.ralritor.mobile.data.remote.model.symptomchecker.PostChannelData
import edu.ralritor.mobile.data.remote.model.symptomchecker.PostFrom
import edu.ralritor.mobile.databinding.ChatBinding
import edu.ralritor.mobile.domain.model.CareTeamMemberParam
import edu.ralritor.mobile.domain.model.symptomchecker.AnatomicListParam
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import edu.ralritor.mobile.ui.bookappointment.AppointmentInfoModel
import edu.ralritor.mobile.ui.bookappointment.AppointmentLocationIntents
import edu.ralritor.mobile.ui.bookappointment.AppointmentModel
import edu.ralritor.mobile.ui.bookappointment.BookAppointmentViewModel
import edu.ralritor.mobile.ui.bookappointment.PatientIdentifierModel
import edu.ralritor.mobile.ui.bookappointment.PatientIdentifiersModel
import edu.ralritor.mobile.ui.changepatient.PatientIdentifierViewModel
import edu.ralritor.mobile.ui.home.createHomeIntent
import edu.ralritor.mobile.ui.insurance.InsuranceDetailsViewModel
import edu.ralritor.mobile.ui.insurance.InsuranceModel
import edu.ralritor.mobile.ui.insurance.createIntent
import edu.ralritor.mobile.ui.login.newIntent
import edu.ralritor.mobile.ui.login.newVideoOnDemandIntent
import edu.ralritor.mobile.ui.myprofile.PatientDemographicsModel
import edu.ralritor.mobile.ui.myprofile.PatientDemographicsViewModel
import edu.ralritor.mobile.ui.patientregistration.newPatientDetailsIntent
import edu.ralritor.mobile.ui.searchdoctor.CareTeamResultIntents
import edu.ralritor.mobile.ui.searchdoctor.DoctorModel
import edu.ralritor.mobile.ui.searchdoctor.DoctorSearchModel
import edu.ralritor.mobile.ui.searchdoctor.DoctorSearchParamModel
import edu.ralritor.mobile.ui.searchdoctor.DoctorSearchResultIntents
import edu.ralritor.mobile.ui.searchdoctor.ScheduleModel
import edu.ralritor.mobile.ui.searchdoctor.SearchDoctorTabs
import edu.ralritor.mobile.ui.searchdoctor.DoctorSearchViewModel
import edu.ralritor.mobile.ui.searchdoctor.createSpecialityIntent
import edu.ralritor.mobile.util.Actions
import edu.ralritor.mobile.util.BodyImageUtils
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.MenuNavigator
import edu.ralritor.mobile.util.MyChartNavigator
import edu.ralritor.mobile.util.ProfilePhotoHelper
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.ViewUtils
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress
import edu.ralritor.mobile.util.buildWebViewIntent

import epic.mychart.android.library.api.classes.WPAPIPersonManager

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlin.random.Random
import timber.log.Timber

/**
 * The overrides below are callbacks of ChatView and MenuNavigator.DialogCallback. This activity is
 * handed to ChatAdapter as its third argument and registered with MenuNavigator.setDialogCallback
 * in onCreate. All conversation state lives in fields here, so each flow depends on the order in
 * which callbacks and LiveData emissions arrive.
 */
class ChatActivity : BaseInjectionActivity(),ChatView,MenuNavigator.DialogCallback {

    /**
     * Filled by AndroidInjection.inject at the start of onCreate. Every ViewModelProvider call in
     * this class uses it, so injection has to run before any ViewModel is created.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Holds the chat messages and, in questionnaire mode, the loaded questions. It is created in
     * initNormalChat or initChatBot, and because it is lateinit, any message added before that
     * point throws.
     */
    private lateinit var chatList: ChatSession
    /**
     * Reads from chatList. Adding a message does not refresh the list on its own, which is why
     * almost every add is followed by scrollChatToBottom, the call that runs notifyDataSetChanged.
     */
    private lateinit var chatListAdapter: ChatAdapter
    /**
     * Passed to ProfilePhotoHelper.uploadProfilePhoto on both photo result paths in
     * onActivityResult. Since it is lateinit, it has to be assigned before a photo result arrives.
     */
    lateinit var profilePicture: ImageView
    private lateinit var symptomCheckerTriageScoreViewModel: SymptomCheckerViewModel
    /**
     * Doctor search results come back through handleDoctorSearchState. searchParamModel holds the
     * parameters of the last search or care-team request and is forwarded to the result screen.
     */
    private lateinit var searchViewModel: DoctorSearchViewModel
    private lateinit var searchParamModel: DoctorSearchParamModel
    /**
     * Filled in handleDoctorSearchState from a non-empty search result and passed to the doctor
     * result screen.
     */
    private lateinit var doctorsList: List<DoctorModel>
    /**
     * Its bookingResult is observed lazily, once, when the user first accepts the offered slot in
     * handleMakeAppointmentResponse.
     */
    lateinit var appointmentViewModel: BookAppointmentViewModel
    lateinit var insuranceViewModel: InsuranceDetailsViewModel
    /**
     * Set by buildAppointmentModel to the first department that has matching schedule days. The
     * three ID getters and the calendar event title read it.
     */
    lateinit var appointmentModel: AppointmentModel
    /**
     * Null until a doctor is picked on a screen that returns through request 20012 or 10002.
     * Booking and the calendar option both check for it before they act.
     */
    private var scheduleModel: ScheduleModel? = null
    /**
     * Kept from the first slot when a booking is sent. appointmentDate stays in yyyy-MM-dd form,
     * and appointmentTime is in hh:mm a form. Both are read later by the success handler and
     * addAppointmentToCalendar.
     */
    private var appointmentDate: String = ""
    private var appointmentTime: String = ""


    /**
     * Books the first slot of the first schedule day in scheduleModel. Nothing happens when
     * scheduleModel is null or when the first day has no slots. The outcome arrives asynchronously
     * through bookingResult and handleAppointmentBookingState.
     */
    private fun bookFirstAvailableSlot(patientId: String?) {
        scheduleModel?.let { schedule ->
            if (schedule.scheduleDays.isNotEmpty() && schedule.scheduleDays[0].slots.isNotEmpty()) {
                val timeIn12Hr = schedule.scheduleDays[0].slots[0].time

                // Both formats use the default locale. A slot time of "14:05:00" becomes "02:05
                // PM", which is the form shown to the user and saved in appointmentTime.
                val inputTimeFormat = SimpleDateFormat("HH:mm:ss")
                val outputTimeFormat = SimpleDateFormat("hh:mm a")

                val time = outputTimeFormat.format(inputTimeFormat.parse(timeIn12Hr) ?: Date()).toString()

                // The day string is passed on unchanged. The success dialog and the calendar
                // insert later parse it with the yyyy-MM-dd pattern.
                val dateIn24Hr = schedule.scheduleDays[0].date

                // The display time is parsed back into 24-hour form, so "02:05 PM" gives
                // "14:05:00" again. That value is the last argument of AppointmentInfoModel.
                val inputDateFormat = SimpleDateFormat("hh:mm a")
                val outputDateFormat = SimpleDateFormat("HH:mm:ss")

                val dateIn12Hr = outputDateFormat.format(inputDateFormat.parse(time) ?: Date())

                // These are stored before the request goes out so that the asynchronous SUCCESS
                // handler and the later calendar insert can read the same slot.
                appointmentDate = dateIn24Hr
                appointmentTime = time

                // The doctor, visit-type and NPI IDs come from appointmentModel. Each getter
                // returns an empty string when no ID of the wanted type exists, and the request is
                // still sent in that case.
                val appointment = AppointmentInfoModel(
                    patientId!!,
                    getExternalDoctorId(),
                    getExternalVisitTypeId(),
                    dateIn24Hr,
                    "",
                    getProviderNpi(),
                    dateIn12Hr
                )

                appointmentViewModel.bookAppointment(appointment)
            }
        }
    }

    /**
     * This is registered only when bookingResult has no observers yet, which keeps one booking
     * from producing two confirmation dialogs.
     */
    private fun observeAppointmentState() {
        appointmentViewModel.bookingResult.observe(this) {
            handleAppointmentBookingState(it)
        }
    }

    /**
     * On SUCCESS the stored date is reformatted for display and the confirmation dialog is shown.
     * ERROR shows the resource message in a short toast. LOADING shows the spinner.
     */
    private fun handleAppointmentBookingState(resource: Resource<*>) {
        when (resource.status) {
            ResourceState.SUCCESS -> {
                hideProgress(binding.progressBarSCChatBot, this)
                // The date is shown in another pattern: a yyyy-MM-dd value is displayed as "MMM
                // dd, yyyy", with the month abbreviated in the default locale.
                val inputFormat = SimpleDateFormat("yyyy-MM-dd")
                val outputFormat = SimpleDateFormat("MMM dd, yyyy")
                val inputDate = inputFormat.parse(appointmentDate)
                val formattedDate = outputFormat.format(inputDate ?: Date()).toString()
                // The doctor name comes from scheduleModel rather than appointmentModel. Booking
                // only starts when scheduleModel is non-null.
                val doctorName = scheduleModel!!.provider.displayName
                showBookingConfirmation(doctorName,formattedDate,appointmentTime)
            }
            ResourceState.ERROR -> {
                hideProgress(binding.progressBarSCChatBot, this)
                Toast.makeText(this, resource.message.toString(), Toast.LENGTH_SHORT).show()
            }
            ResourceState.LOADING -> {
                showProgress(binding.progressBarSCChatBot, this)
            }
            else -> {
            }
        }
    }


    private fun getExternalDoctorId(): String {
        for (currentModel in appointmentModel.departments.iDs) {
            if (currentModel.type == "External") {
                return currentModel.iD
            }
        }
        return ""
    }


    private fun getProviderNpi(): String {
        for (currentModel in appointmentModel.provider.iDs) {
            if (currentModel.type == "NPI") {
                return currentModel.iD
            }
        }
        return ""
    }

    private fun getExternalVisitTypeId(): String {
        for (currentModel in appointmentModel.visitTypes.iDs) {
            if (currentModel.type == "External") {
                return currentModel.iD
            }
        }
        return ""
    }



    /**
     * Builds the success sentence from two string resources around the doctor, date and time, and
     * offers to save it to the calendar. Yes inserts the event and defers the return home until
     * onResume. No goes home at once.
     */
    private fun showBookingConfirmation(docName: String, date: String, time: String) {

        val yesListener = View.OnClickListener {
            onAddToCalendarClicked(it)
        }
        val noListener = View.OnClickListener {
            onCalendarDeclined(it)
        }
        val msgToAddInCalendar = getString(R.string.appintment_booking_success_msg) + " " +
                docName + " on " + date + " at " + time + ". " +
                getString(R.string.save_appointment_in_calendar)

        DialogHelper.showCancelableDialog(
            this,
            msgToAddInCalendar,
            false,
            getString(R.string.yes),
            getString(R.string.no),
            yesListener,
            noListener,
            false
        )
        // Outside questionnaire mode, the typed text is cleared so the accepted answer is not left
        // in the input box.
        if (chatMethod != ChatMethod.NORMAL_CHAT) {
            binding.editTextChatBotQueryText.setText("")
        }
    }

    /**
     * The calendar editor opens on top of this screen. pendingHomeReturn makes onResume open the
     * home screen once the user comes back from it.
     */
    private fun onAddToCalendarClicked(it: View) {
        addAppointmentToCalendar()
        pendingHomeReturn = true
    }

    private fun onCalendarDeclined(it: View?) {
        openHomeScreen()
    }

    /**
     * Set only after the calendar offer is accepted. onResume reads it and clears it before it
     * navigates.
     */
    private var pendingHomeReturn = false

    /**
     * CLEAR_TOP brings an existing home activity forward and drops the activities above it, and
     * finish() takes this chat out of the back stack.
     */
    private fun openHomeScreen() {
        val intent = createHomeIntent(this).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        startActivity(intent)
        finish()
    }

    /**
     * Joins the stored date and display time, giving a string such as "yyyy-MM-dd 02:05 PM", and
     * parses it with the default locale into start milliseconds.
     */
    private fun addAppointmentToCalendar() {
        val startDateTime = appointmentDate + " " + appointmentTime
        val formatter = SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.getDefault())
        var calendar = Calendar.getInstance()
        calendar.time = formatter.parse(startDateTime)!!
        val startMillis: Long = calendar.timeInMillis

        // The value is 30 × 60 × 1000 = 1,800,000 ms, so every event lasts half an hour. Adding
        // this Int to the Long start gives a Long end time.
        val durationMillis = 30 * 60 * 1000
        val endMillis: Long = startMillis + durationMillis

        // ACTION_INSERT on Events.CONTENT_URI opens the calendar app's new-event editor with these
        // fields filled in. Nothing is written until the user saves there.
        val intent = Intent(Intent.ACTION_INSERT)
            .setData(CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis)
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis)
            .putExtra(CalendarContract.Events.TITLE, getString(R.string.appointment_with_doctor) + appointmentModel.provider.displayName)
            .putExtra(
                CalendarContract.Events.DESCRIPTION,
                getString(R.string.appointment_schedule_at) + appointmentTime
            )

        startActivity(intent)
    }


    // insurance details process methods

    fun observeInsurance() {
        // Insurance loads are started from navigateForQuestionType for INSURANCE_DETAILS, or from
        // request 20010 after a login.
        insuranceViewModel.getInsuranceLiveData().observe(this) {
            handleInsuranceState(it)
        }
    }

    /**
     * Unlike most handlers, this one toggles the progress bar's visibility directly. When data is
     * null on SUCCESS, no toast and no screen appear, but the spinner is still hidden.
     */
    private fun handleInsuranceState(result: Resource<*>) {
        when (result.status) {
            ResourceState.SUCCESS -> {
                val rdata = result.data as InsuranceModel?
                if (rdata != null) if ((rdata.insurances.isEmpty())) {
                    Toast.makeText(
                        this,
                        this.getString(R.string.insurance_details_not_available),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    // Opens the insurance details screen for a model that has at least one
                    // insurance entry.
                    startActivity(createIntent(this, rdata))
                }
                binding.progressBarSCChatBot.visibility = View.GONE
            }

            ResourceState.ERROR -> {
                DialogHelper.showSimpleDialog(
                    this,
                    result.message.toString(),
                    getString(R.string.ok),
                    null
                )
                binding.progressBarSCChatBot.visibility = View.GONE
            }

            ResourceState.LOADING -> {
                binding.progressBarSCChatBot.visibility = View.VISIBLE
            }

            else -> {
            }
        }
    }

    /**
     * First step of the logged-in setup chain. The FHIR identifier found here is passed to
     * loadPatient, whose result feeds handlePatientDemographicsState.
     */
    private fun handlePatientIdentifiers(it: Resource<*>) {

        when (it.status) {
            ResourceState.LOADING -> {
                showProgress(binding.progressBarSCChatBot, this)
            }

            ResourceState.SUCCESS -> {
                val identifiers = (it.data!! as PatientIdentifiersModel).identifiers
                var patientExternalId: String? = null
                for (currentModel in identifiers) {
                    // When several identifiers are FHIR, the last one wins. When none is, a "data
                    // not available" message is shown instead.
                    if (currentModel.iDType == "FHIR") {
                        patientExternalId = currentModel.iD
                    }
                }
                hideProgress(binding.progressBarSCChatBot, this)
                if (patientExternalId != null) {
                    // Demographics supply the gender and ageInDays used by the symptom requests,
                    // and loading them leads on to loadSpecialties.
                    patientDemographicsViewModel.loadPatient(patientExternalId)
                } else {
                    DialogHelper.showSimpleDialog(this, getString(R.string.data_not_available), getString(R.string.ok), null)
                }
            }

            ResourceState.ERROR -> {
                // Only the no-network message is shown word for word. Every other error is
                // replaced with the generic data-not-available text.
                if (it.message.toString() == getString(R.string.no_network_available_message)) {
                    DialogHelper.showSimpleDialog(this, it.message.toString(), getString(R.string.ok), null)
                } else {
                    DialogHelper.showSimpleDialog(
                        this,
                        getString(R.string.data_not_available),
                        getString(R.string.ok),
                        null
                    )
                }
                hideProgress(binding.progressBarSCChatBot, this)
            }

            else -> {
            }
        }
    }

    /**
     * Stores the conversation ID that sendUserQuery posts to. Until this SUCCESS arrives, typed
     * queries outside the custom-symptom path are ignored without any message.
     */
    private fun handleConversationsIdState(it: Resource<*>) {

        when (it.status) {
            ResourceState.LOADING -> {
                showProgress(binding.progressBarSCChatBot, this)
            }

            ResourceState.SUCCESS -> {
                conversationsIDModel = it.data!! as ChatBotConversationsIDModel
                hideProgress(binding.progressBarSCChatBot, this)
            }

            ResourceState.ERROR -> {
                DialogHelper.showSimpleDialog(this, it.message.toString(), getString(R.string.ok), null)
                hideProgress(binding.progressBarSCChatBot, this)
            }

            else -> {
            }
        }
    }

    /**
     * Turns a loaded conversation into a QuestionsType. The text of the last activity is used as a
     * page key, and respondToQuestionsType then shows the matching offer.
     */
    private fun handleSymptomCheckerState(it: Resource<*>) {
        when (it.status) {
            ResourceState.LOADING -> {
                showProgress(binding.progressBarSCChatBot, this)
            }

            ResourceState.SUCCESS -> {
                this.symptomData = it.data as ChatBotConversationsModel?
                var page = symptomData?.activities?.last()?.text
                // The substring test runs before the ERROR test. Text containing "symptomsCustom"
                // anywhere, even text that also contains ERROR, is normalised to the exact key and
                // takes the symptom branch.
                if (page?.contains("symptomsCustom")!!) {
                    page = "symptomsCustom"
                } else if (page!!.contains("ERROR")) {
                    addBotMessage(botErrorText)
                    hideProgress(binding.progressBarSCChatBot, this)
                    return
                }

                // Keys are matched exactly and are case-sensitive. Several keys (symptomsCustom,
                // symptomsNative, symptomMenu) lead to SYMPTOM_MENU, and both "None" and "help"
                // lead to HELP.
                when (page) {
                    "accountSettings" -> {
                        questionsType = QuestionsType.ACCOUNT_SETTINGS
                    }

                    "socialMedia" -> {
                        questionsType = QuestionsType.SOCIAL_MEDIA
                    }

                    "changePatient" -> {
                        questionsType = QuestionsType.CHANGE_PATIENT
                    }

                    "yourMedications" -> {
                        questionsType = QuestionsType.YOUR_MEDICATIONS
                    }

                    "questionnaires" -> {
                        questionsType = QuestionsType.QUESTIONNAIRES
                    }

                    "symptomMenu" -> {
                        questionsType = QuestionsType.SYMPTOM_MENU
                    }

                    "healthReminders" -> {
                        questionsType = QuestionsType.HEALTH_REMINDERS
                    }

                    "eVisit" -> {
                        questionsType = QuestionsType.E_VISIT
                    }

                    "giving" -> {
                        questionsType = QuestionsType.GIVING
                    }

                    "healthSummary" -> {
                        questionsType = QuestionsType.HEALTH_SUMMARY
                    }

                    "healthTracking" -> {
                        questionsType = QuestionsType.HEALTH_TRACKING
                    }

                    "updatePhoto" -> {
                        questionsType = QuestionsType.UPDATE_PHOTO
                    }

                    "blueButton" -> {
                        questionsType = QuestionsType.BLUE_BUTTON
                    }

                    "messages" -> {
                        questionsType = QuestionsType.MESSAGES
                    }

                    "profile" -> {
                        questionsType = QuestionsType.MY_PROFILE
                    }

                    "indoorDirections" -> {
                        questionsType = QuestionsType.INDOOR_DIRECTIONS
                    }

                    "symptomsWithConceptId" -> {
                        questionsType = QuestionsType.SYMPTOM_CHECKER_WITH_ID
                    }

                    "coronavirus" -> {
                        questionsType = QuestionsType.COVID_19
                    }

                    "billing" -> {
                        questionsType = QuestionsType.BILLING
                    }

                    "makeAppointments" -> {
                        questionsType = QuestionsType.MAKE_APPOINTMENTS
                    }

                    "careTeam" -> {
                        questionsType = QuestionsType.CARE_TEAM
                    }

                    "None", "help" -> {
                        questionsType = QuestionsType.HELP
                    }

                    "todo" -> {
                        questionsType = QuestionsType.TODO
                    }

                    "healthMap" -> {
                        questionsType = QuestionsType.HEALTH_MAP
                    }

                    "letters" -> {
                        questionsType = QuestionsType.LETTERS
                    }

                    "goals" -> {
                        questionsType = QuestionsType.GOALS
                    }

                    "directions" -> {
                        questionsType = QuestionsType.DIRECTIONS
                    }

                    "symptomsCustom" -> {
                        questionsType = QuestionsType.SYMPTOM_MENU
                    }

                    "eRWaitingTime" -> {
                        questionsType = QuestionsType.ER_WAITING_TIME
                    }

                    "patientInfo" -> {
                        questionsType = QuestionsType.PATIENT_INFO

                    }

                    "symptomsNative" -> {
                        questionsType = QuestionsType.SYMPTOM_MENU
                    }

                    "testResults" -> {
                        questionsType = QuestionsType.TEST_RESULTS

                    }

                    "homeScreen" -> {
                        questionsType = QuestionsType.HOME_SCREEN

                    }

                    "shareEveryWhere" -> {
                        questionsType = QuestionsType.SHARE_EVERY_WHERE

                    }

                    "medicalAdvice" -> {
                        questionsType = QuestionsType.MEDICAL_ADVICE

                    }

                    "healthRecords" -> {
                        questionsType = QuestionsType.HEALTH_RECORDS

                    }

                    "transportation" -> {
                        questionsType = QuestionsType.TRANSPORTATION

                    }

                    "futureAppointment" -> {
                        questionsType = QuestionsType.PAST_FUTURE_APPOINTMENTS

                    }

                    "insuranceDetails" -> {
                        questionsType = QuestionsType.INSURANCE_DETAILS

                    }

                    else -> {

                        // Unmatched text is split on '~' and its first piece is lowercased. For
                        // example, "invalidQuery~abc" gives "invalidquery" and therefore HELP,
                        // while any other text stays UNKNOWN and is echoed as the bot's reply.
                        questionsType = if (symptomData?.activities?.last()?.text?.split('~')?.get(0)?.lowercase(Locale.getDefault()) == "invalidquery") {
                            QuestionsType.HELP
                        } else {
                            QuestionsType.UNKNOWN
                        }
                    }
                }
                // The raw page text is passed along so that the UNKNOWN branch can display it. The
                // other branches ignore it and use their own string resources.
                respondToQuestionsType(page, questionsType)
                hideProgress(binding.progressBarSCChatBot, this)
            }

            ResourceState.ERROR -> {
                DialogHelper.showSimpleDialog(this, it.message.toString(), getString(R.string.ok), null)
                hideProgress(binding.progressBarSCChatBot, this)
            }

            else -> {
            }
        }
    }

    /**
     * Handles the reply to a posted message. The returned ID is split on '|' and only the first
     * piece is used, so "conv1|42" loads conversation "conv1" and its result reaches
     * handleSymptomCheckerState.
     */
    private fun handleConversationInfoState(it: Resource<*>) {
        when (it.status) {
            ResourceState.LOADING -> {
                showProgress(binding.progressBarSCChatBot, this)
            }

            ResourceState.SUCCESS -> {
                val converInfo = it.data as IdentifierHolder?
                val parts = converInfo?.getId()?.split("|")
                val conId = converInfo?.let { parts?.get(0) }
                if (conId != null) chatBotConversationsInfoViewModel.loadConversation(conId)
                hideProgress(binding.progressBarSCChatBot, this)
            }

            ResourceState.ERROR -> {
                if (it.message.toString() == getString(R.string.no_network_available_message)) {
                    DialogHelper.showSimpleDialog(this, it.message.toString(), getString(R.string.ok), null)
                } else {
                    DialogHelper.showSimpleDialog(this, it.message.toString(), getString(R.string.ok), null)
                }
                hideProgress(binding.progressBarSCChatBot, this)
            }

            else -> {
            }
        }
    }



    /**
     * Loads the questionnaire into chatList and shows its first question as a multiple-choice
     * message. Later questions are asked as answers come in through the adapter.
     */
    private fun handleChatMessageState(it: Resource<*>) {
        when (it.status) {
            ResourceState.LOADING -> {
                showProgress(binding.progressBarSCChatBot, this)
            }

            ResourceState.SUCCESS -> {
                val response = it.data!! as TellUsMoreQuestionsModel
                chatList.loadQuestions(response)
                val nextQuestion = chatList.nextQuestion()
                if (nextQuestion != null) {
                    addMultipleChoiceMessage(
                        text = nextQuestion.questionHeading, mcOptions = nextQuestion.options,
                        nextQuestion.severity, nextQuestion.conceptIds, multiplyQuestionType = nextQuestion.type
                    )
                }
                // The adapter also receives the raw response, in addition to the message list it
                // already shares with chatList.
                chatListAdapter.chatSession = response
                scrollChatToBottom()
                hideProgress(binding.progressBarSCChatBot, this)
            }

            ResourceState.ERROR -> {
                if (it.message.toString() == getString(R.string.no_network_available_message)) {
                    DialogHelper.showSimpleDialog(this, it.message.toString(), getString(R.string.ok), null)
                } else {
                    DialogHelper.showSimpleDialog(
                        this,
                        getString(R.string.data_not_available),
                        getString(R.string.ok),
                        null
                    )
                }
                hideProgress(binding.progressBarSCChatBot, this)
            }

            else -> {
            }
        }
    }


    /**
     * Called at most once, from loadCareTeam, which checks whether careTeamMembersViewModel has
     * been initialised first.
     */
    private fun observeCareTeamMembers() {
        careTeamMembersViewModel = ViewModelProvider(this, viewModelFactory).get(CareTeamViewModel::class.java)
        careTeamMembersViewModel.liveData.observe(this) {
            // Null emissions are skipped, so the handler only ever sees a real Resource.
            handleCareTeamState(it ?: return@observe)
        }
    }

    private fun handleCareTeamState(it: Resource<*>) {

        when (it.status) {
            ResourceState.LOADING -> {
                showProgress(binding.progressBarSCChatBot, this)
            }

            ResourceState.SUCCESS -> {
                // listSize is null when data or its doctor list is null. Only an exact zero leads
                // to the no-doctor message.
                val listSize = (it.data as CareTeamEntity?)?.doctors?.size

                hideProgress(binding.progressBarSCChatBot, this)
                if (listSize == 0) {
                    addBotMessage(this.getString(R.string.no_doc_found))
                    scrollChatToBottom()
                } else {
                    // The entity is copied through DoctorMapper before its doctors go to the
                    // care-team screen. The pick comes back under request 20012 in
                    // onActivityResult.
                    val careTeam = mapCareTeam((it.data!! as CareTeamEntity))
                    searchParamModel = DoctorSearchParamModel("", "", "", "FM,IM", "", 0, null)
                    val careTeamMembers = careTeam.doctors
                    startActivityForResult(
                        CareTeamResultIntents.createIntent(this, careTeamMembers, searchParamModel, "FromChatBot"),
                        20012
                    )
                }
            }

            ResourceState.ERROR -> {
                if (it.message.toString() == getString(R.string.no_network_available_message)) {
                    DialogHelper.showSimpleDialog(this, it.message.toString(), getString(R.string.ok), null)
                } else {
                    DialogHelper.showSimpleDialog(
                        this,
                        getString(R.string.data_not_available),
                        getString(R.string.ok),
                        null
                    )
                }
                hideProgress(binding.progressBarSCChatBot, this)
            }

            else -> {
            }
        }
    }
    /**
     * Routes identifier results to handlePatientIdentifiers. resetChat removes this observer
     * before calling this again, so only one observer is active.
     */
    private fun observePatientId() {
        patientIDViewModel.getIdentifiersLiveData().observe(this) {
            handlePatientIdentifiers(it)
        }
    }

    private fun observePatientDemographics() {
        patientDemographicsViewModel.getPatientLiveData().observe(this) {
            handlePatientDemographicsState(it)
        }
    }

    /**
     * Sets gender and ageInDays from the patient record, then requests the specialties, which
     * leads to the conversation ID. Logged-in users therefore have both values before a query can
     * be sent.
     */
    private fun handlePatientDemographicsState(it: Resource<*>) {
        when (it.status) {
            ResourceState.LOADING -> {
                showProgress(binding.progressBarSCChatBot, this)
            }

            ResourceState.SUCCESS -> {
                val demographics = it.data!! as PatientDemographicsModel
                // Only the first letter is kept, lowercased. For example, "Female" becomes "f",
                // which is the form initNormalChat and the symptom requests compare against.
                gender = demographics.gender!!.lowercase(Locale.getDefault()).substring(0, 1)
                if (demographics.birthDate != null) {
                    val age = ViewUtils.getAgeSinceDate(demographics.birthDate, "yyyy-MM-dd")
                    // For example, 5 years and 3 months gives 3×30 + 5×365 = 1915 days. An age of
                    // 120 years and 14 months gives 1×30 + 99×365 = 36165 days.
                    if (age != null) {
                        val years = age.first
                        val months = age.second
                        // months above 12 count as one month, years are capped at 99
                        ageInDays = ((if (months <= 12) months else 1) * 30 + (if (years > 99) 99 else years) * 365).toString()
                    }
                }
                // This runs only after demographics succeed. An error here leaves the logged-in
                // chat without a conversation ID.
                chatBotConversationsIDViewModel.loadSpecialties()
                hideProgress(binding.progressBarSCChatBot, this)
            }

            ResourceState.ERROR -> {
                if (it.message.toString() == getString(R.string.no_network_available_message)) {
                    DialogHelper.showSimpleDialog(this, it.message.toString(), getString(R.string.ok), null)
                } else {
                    DialogHelper.showSimpleDialog(
                        this,
                        getString(R.string.data_not_available),
                        getString(R.string.ok),
                        null
                    )
                }
                hideProgress(binding.progressBarSCChatBot, this)
            }

            else -> {
            }
        }
    }

    private fun observeSearchState() {
        searchViewModel.getDoctorLiveData().observe(this) {
            handleDoctorSearchState(it)
        }
    }


    /**
     * Triage scores are requested from onListsUpdated each time the questionnaire's present and
     * absent concept lists change.
     */
    private fun observeTriageScore() {
        symptomCheckerTriageScoreViewModel.liveData.observe(this) {
            handleTriageScoreState(it)
        }
    }

    /**
     * Every entry whose MenuItems is non-null sets triageCompleted and starts its own
     * recommended-care screen with that entry's rating, care texts and the current patient values.
     * Entries without MenuItems are skipped.
     */
    private fun handleTriageScoreState(it: Resource<*>) {
        when (it.status) {
            ResourceState.LOADING -> {
                showProgress(binding.progressBarSCChatBot, this)
            }

            ResourceState.SUCCESS -> {
                var ratingModels = it.data as List<SCCalculateTriageScoreModel>?
                var recommendedCare = ""
                var recommendedCareLocalized = ""
                var triageRatingNumeric = 0
                ratingModels?.let {
                    for (ratingNumericToMenuitems in it) {
                        if (ratingNumericToMenuitems.MenuItems != null) {
                            triageCompleted = true
                            triageRatingNumeric = ratingNumericToMenuitems.TriageRatingNumeric
                            recommendedCare = ratingNumericToMenuitems.RecommendedCare
                            recommendedCareLocalized = ratingNumericToMenuitems.RecommendedCareLocalized
                            startActivity(createRecommendedCareIntent(
                                triageRatingNumeric,recommendedCare, recommendedCareLocalized, primaryConceptID, ageInDays, gender, pregnancyStatus, ratingNumericToMenuitems.MenuItems))
                        }
                    }
                }
                // After the result, the adapter's list is replaced with the current session
                // messages and scrolled to the end.
                chatListAdapter.items = chatList.getChatMessages()
                scrollChatToBottom()
                hideProgress(binding.progressBarSCChatBot, this)
            }

            ResourceState.ERROR -> {
                Toast.makeText(this, it.message.toString(), Toast.LENGTH_SHORT).show()
                hideProgress(binding.progressBarSCChatBot, this)
            }

            else -> {
            }
        }
    }

    /**
     * Read from the chat_method extra in onCreate. NORMAL_CHAT disables startChatSession and
     * rewinding works only in that mode. startChatBotChat checks for CHAT_BOT specifically.
     */
    private lateinit var chatMethod: ChatMethod

    private fun observeTellUsMore() {
        symptomCheckerTellUsMoreViewModel.getLiveData().observe(this) {
            handleChatMessageState(it)
        }
    }

    lateinit var symptomCheckerTellUsMoreViewModel: SymptomResultViewModel
    /**
     * Creates the questionnaire ViewModel, observes it, and requests the first question list using
     * the current primaryConceptID, ageInDays, gender and pregnancyStatus. Those values must be
     * set before this call.
     */
    private fun initTellUsMoreFlow() {
        symptomCheckerTellUsMoreViewModel = ViewModelProvider(this, viewModelFactory).get(SymptomResultViewModel::class.java)
        observeTellUsMore()
        loadSymptomAnalysisScore()
    }


    override fun onConfirmed() {
        scrollChatToBottom()
    }

    /**
     * A cancelled menu dialog restarts the greeting or COVID question, and nothing else in the
     * chat is cleared.
     */
    override fun onCancelled() {
        startChatSession()
    }

    /**
     * Set only by handleConversationsIdState. sendUserQuery checks isInitialized before reading
     * it.
     */
    private lateinit var conversationsIDModel: ChatBotConversationsIDModel
    /**
     * The last loaded conversation. findConceptId and collectPrimarySymptoms search its
     * activities' attachment bodies.
     */
    private var symptomData: ChatBotConversationsModel? = null
    /**
     * The offer currently waiting for an answer. navigateForQuestionType reads it on Yes, and
     * onSendQueryClicked accepts typed text only while it is UNKNOWN or HELP.
     */
    var questionsType: QuestionsType = QuestionsType.UNKNOWN
    /**
     * Assigned in onCreate after the mode setup. It is shown for unparseable input, bot ERROR
     * pages, HEALTH_RECORDS and unmatched appointment answers.
     */
    lateinit var botErrorText: String

    lateinit var homeMenuItems: List<Any>

    lateinit var preference: SharedPreferences


    private fun observeChatBotState() {
        chatBotConversationsIDViewModel.getLiveData().observe(this) {
            handleConversationsIdState(it)
        }
    }

    private fun observeConversationState() {
        chatBotConversationsInfoViewModel.getLiveData().observe(this) {
            handleSymptomCheckerState(it)
        }
    }

    private fun observeSecondInfo() {
        chatBotSecondConversationsInfoViewModel.getLiveData().observe(this) {
            handleConversationInfoState(it)
        }
    }

    var patientId: String? = null

    /**
     * A day count kept as a string. It comes from the intent, from demographics, or from the guest
     * age multiplied by 365, and it is sent with every symptom request.
     */
    lateinit var ageInDays: String
    /**
     * A single lowercase letter when set from demographics or the options list. Text typed as the
     * guest's sex keeps its first character as typed.
     */
    lateinit var gender: String
    /**
     * Null, or "0" to "3" according to which of the four pregnancy options was chosen in
     * onItemAdded.
     */
    private var pregnancyStatus: String?=null
    lateinit var primaryConceptID: String
    private lateinit var guestGender: String
    lateinit var patientDemographicsViewModel: PatientDemographicsViewModel
    lateinit var patientIDViewModel: PatientIdentifierViewModel
    lateinit var chatBotConversationsIDViewModel: SpecialtyListViewModel
    lateinit var chatBotConversationsInfoViewModel: ConversationSymptomViewModel
    lateinit var chatBotSecondConversationsInfoViewModel: ChatBotViewModel
    /**
     * True only in bot mode. onResume does nothing unless this is true and no photo flow is
     * running.
     */
    private var chatBotActive: Boolean = false
    private var normalChatActive: Boolean = false
    /**
     * Set when the user leaves for a target screen (after Yes, after a triage result, or after a
     * cancelled child activity). onResume then clears the chat and greets again.
     */
    private var triageCompleted = false
    /**
     * Any value other than NOT_REQUIRED makes onItemAdded send the user's taps to
     * handleMakeAppointmentResponse instead of the guest-details steps.
     */
    private var makeAppointmentInfo: MakeAppointmentInfo = MakeAppointmentInfo.NOT_REQUIRED
    /**
     * Steps for guest details: AGE, then SEX, then PREGNANCY_CHECK for older females, then
     * PRIMARY_SYMPTOM. INFO_NOT_REQUIRED means no step is active.
     */
    private var guestInfoState: GuestPersonalInfo = GuestPersonalInfo.INFO_NOT_REQUIRED
    private var normalChatMode = false
    /**
     * Only values from 1 to 99 are stored here, by the typed-age branch of sendUserQuery.
     */
    private var ageInYears_guest: Int = 0
    /**
     * Set from outside through setPendingSettingsPrompt. At the next qualifying onResume it is
     * cleared and MenuNavigator.openInternalMapDirections runs once.
     */
    private var pendingSettingsPrompt = false
    /**
     * Passed to the photo upload helper. The observer in onCreate restarts the chat when it posts
     * true.
     */
    private val photoUploadResult = MutableLiveData<Boolean>()

    /**
     * Set when a doctor pick returns without a usable schedule. onResume then trims the chat to
     * its last message and clears both step machines.
     */
    private var pendingChatRefresh = false

    fun setPendingSettingsPrompt(value: Boolean) {
        pendingSettingsPrompt = value
    }

    /**
     * Does nothing in questionnaire mode. On the first run for the app's default config it asks
     * the COVID yes/no question and sets the shown-once flag, so every later session gets a
     * greeting instead.
     */
    fun startChatSession() {
        if (chatMethod == ChatMethod.NORMAL_CHAT) return
        if (!RushApplication.defaultConfig.covidQuestionsShownOnce) {
            questionsType = QuestionsType.COVID_19
            addYesNoMessage(getString(R.string.chat_bot_corona_question))
            RushApplication.defaultConfig.covidQuestionsShownOnce = true
        } else {
            questionsType = QuestionsType.UNKNOWN
            var name = ""
            val greetingMessage: String
            if (!RushApplication.defaultConfig.isLoggedIn()) {
                greetingMessage = buildInitialGreeting(ViewUtils.getGreeting(this) + ",", "")
            } else {
                val currentPerson = WPAPIPersonManager.getCurrentPerson()
                // For logged-in users the greeting uses the text before the first space, so "Ann
                // Lee" gives "Ann". A name without a space leaves the name empty.
                if (currentPerson?.fullname?.contains(" ")!!) {
                    name = currentPerson!!.fullname.substring(
                        0,
                        currentPerson.fullname.indexOf(" ")
                    )
                }
                // The comma goes after the salutation for guests and after the name for logged-in
                // users, so the template receives the same number of arguments either way.
                greetingMessage = buildInitialGreeting(ViewUtils.getGreeting(this), "$name,")
            }
            chatList.addChatMessage(ChatMessage(text = greetingMessage))
        }
        scrollChatToBottom()
    }

    private fun buildInitialGreeting(salutation: String, name: String): String {
        // nextInt(1, 4) returns 1, 2 or 3 with equal chance. Only template 1 receives the
        // salutation and name, and the other two get empty strings.
        return when (Random.nextInt(1, 4)) {
            1 -> String.format(getString(R.string.chat_bot_initial_question), salutation, name)
            2 -> String.format(getString(R.string.chat_bot_initial_question2), "", "")
            else -> String.format(getString(R.string.chat_bot_initial_question3), "", "")
        }
    }

    /**
     * Typed text is accepted only while no offer is pending, that is, while questionsType is
     * UNKNOWN or HELP. A pending yes/no or appointment question must be answered through its
     * buttons.
     */
    private fun onSendQueryClicked(v: View?) {

        if ((questionsType != QuestionsType.UNKNOWN && questionsType != QuestionsType.HELP) || questionsType == QuestionsType.MAKE_APPOINTMENTS) {
            return
        }
        val queryText = binding.editTextChatBotQueryText
        hideKeyboard(queryText)
        sendUserQuery()
    }

    /**
     * Empty input is ignored. In the CUSTOM_SYMPTOM state the text answers the current guest step.
     * Otherwise it is posted to the bot conversation.
     */
    private fun sendUserQuery() {
        if (binding.editTextChatBotQueryText.text.isNotEmpty()) {

            if (questionsType == QuestionsType.CUSTOM_SYMPTOM) {
                if (guestInfoState == GuestPersonalInfo.AGE) {
                    addUserMessage(binding.editTextChatBotQueryText.text.toString())
                    try {
                        val pattern1 = "\\d+".toRegex()
                        val matchCount = pattern1.findAll(binding.editTextChatBotQueryText.text.toString())
                        var ageFilter = 30
                        if (matchCount.count() > 0) {
                            var matchText = matchCount.iterator()
                            var matchLine = matchText.next()
                            if (TextUtils.isDigitsOnly(matchLine.value)) {
                                ageFilter = matchLine.value.toInt()
                            } else {
                                addBotMessage(botErrorText)
                                scrollChatToBottom()
                                return
                            }
                        } else {
                            addBotMessage(botErrorText)
                            scrollChatToBottom()
                            return
                        }
                        // Only ages 1 to 99 move on to the sex question. 0 or 120, for example,
                        // shows the range message and stays in the AGE step.
                        if (ageFilter in 1..99) {
                            ageInYears_guest = ageFilter
                            addMultipleChoiceMessage(text = getString(R.string.chatBot_gender_question_header), mcOptions = ArrayList<String>().apply {
                                add(getString(R.string.male))
                                add(getString(R.string.female))
                            }, multiplyQuestionType = QuestionType.LIST)
                            guestInfoState = GuestPersonalInfo.SEX
                        } else {
                            addBotMessage(getString(R.string.age_value_range))
                        }
                    } catch (e: NumberFormatException) {
                        addBotMessage(botErrorText)
                    }
                } else if (guestInfoState == GuestPersonalInfo.SEX) {
                    val text = binding.editTextChatBotQueryText.text.toString()
                    addUserMessage(text)
                    scrollChatToBottom()
                    // After lowercasing, only "m", "f", "male", "female", "mail" and "main" are
                    // accepted. Any other text shows the error message and keeps the SEX step.
                    if (text.lowercase(Locale.getDefault()) == "m" || text.lowercase(Locale.getDefault())  == "f" || text.lowercase(Locale.getDefault())  == "male" ||text.lowercase(Locale.getDefault())  == "female" ||text.lowercase(Locale.getDefault())  == "mail" ||text.lowercase(Locale.getDefault())  == "main"
                     ) {
                        guestInfoState = GuestPersonalInfo.PRIMARY_SYMPTOM
                        // The first character is taken as typed, so "Male" gives "M". The button
                        // path in onItemAdded lowercases it instead.
                        guestGender = text.substring(0, 1)
                        // Guests get gender and ageInDays from their answers. Logged-in users keep
                        // the values loaded from demographics.
                        if (RushApplication.defaultConfig.isLoggedIn() == false) {
                            gender = guestGender
                            ageInDays = (ageInYears_guest * 365).toString()
                        }
                        if (text.lowercase(Locale.getDefault()).toString() == "female" ||text.lowercase(Locale.getDefault()).toString() == "f") {
                            // ageInYears_guest × 365 ≤ 4380 is true up to age 12. A 12-year-old
                            // (4380) skips the pregnancy question, and a 13-year-old (4745) is
                            // asked it.
                            if (ageInYears_guest * 365 <= 4380) {
                                pregnancyStatus = null
                                collectPrimarySymptoms()
                            } else {
                                addMultipleChoiceMessage(
                                    text = getString(R.string.pregnancy_question_heading),
                                    mcOptions = ArrayList<String>().apply {
                                        add(getString(R.string.pregnancy_option1))
                                        add(getString(R.string.pregnancy_option2))
                                        add(getString(R.string.pregnancy_option3))
                                        add(getString(R.string.pregnancy_option4))
                                    }, multiplyQuestionType = QuestionType.LIST
                                )
                                guestInfoState = GuestPersonalInfo.PREGNANCY_CHECK
                                scrollChatToBottom()
                            }
                        } else {
                            pregnancyStatus = null
                            collectPrimarySymptoms()
                        }
                    } else {
                        addBotMessage(botErrorText)
                    }
                }
            } else {
                // The displayed message is the text as typed, while the text after
                // TextCorrectionHelper.correctText is what gets posted. The reply arrives through
                // handleConversationInfoState.
                if (::conversationsIDModel.isInitialized) {
                    var correctedText = TextCorrectionHelper.correctText(binding.editTextChatBotQueryText.text.toString())
                    addUserMessage(binding.editTextChatBotQueryText.text.toString())
                    // The sender and channel values are fixed strings that are sent unchanged with
                    // every query.
                    var sendingUserModel = PostFrom("default-user", "User")
                    var channelData = PostChannelData("HealthNavTokenDirectLine", "false", "getUserIntentViaLuis")
                    val model = ChatBotConversationsPostData(sendingUserModel, channelData, "message", correctedText!!)
                    chatBotSecondConversationsInfoViewModel.sendMessage(conversationsIDModel.conversationId, model)
                }
            }
            scrollChatToBottom()
        }
    }

    /**
     * Empty text adds nothing, so callers can pass an empty answer safely. A single space still
     * counts as text.
     */
    private fun addUserMessage(textToShow: String) {
        if (textToShow.length == 0) return
        chatList.addChatMessage(ChatMessage(text = textToShow, mcOptions = null, type = ChatType.USER))
    }

    /**
     * The adapter shows a bot message with selectable options. Severity and concept ID lists go
     * along for questionnaire questions, and the choice comes back through onItemAdded or
     * onListsUpdated.
     */
    private fun addMultipleChoiceMessage(
        text: String,
        mcOptions: ArrayList<String>?,
        mcSeverity: ArrayList<String>? = null,
        conceptIDArray: ArrayList<String>? = null,
        multiplyQuestionType: QuestionType?
    ) {
        chatList.addChatMessage(
            ChatMessage(
                text = text,
                mcOptions = mcOptions,
                type = ChatType.BOT,
                action = ChatAction.MULTIPLE_CHOICE,
                mcSeverity = mcSeverity,
                conceptIDArray = conceptIDArray,
                multiplyQuestionType = multiplyQuestionType
            )
        )
    }

    /**
     * A bot question answered with Yes/No. The answer arrives through onVisibilityChanged and is
     * handled in respondToYesNo.
     */
    private fun addYesNoMessage(textToShow: String) {
        chatList.addChatMessage(
            ChatMessage(
                text = textToShow,
                mcOptions = null,
                type = ChatType.BOT,
                action = ChatAction.YES_NO
            )
        )
    }

    private fun addBotMessage(textToShow: String) {
        chatList.addChatMessage(ChatMessage(text = textToShow, mcOptions = null, type = ChatType.BOT))
    }

    /**
     * Refreshes the whole list and selects one row past the last visible one, which moves the view
     * to the end whenever the new rows fit.
     */
    private fun scrollChatToBottom() {
        chatListAdapter.notifyDataSetChanged()
        binding.chatList.setSelection(binding.chatList.lastVisiblePosition + 1)
    }

    /**
     * Only adds the offer message for the chosen type. Navigation waits for the Yes answer and
     * then reads the questionsType field, so the type passed here should match that field.
     */
    private fun respondToQuestionsType(botText: String, type: QuestionsType) {
        when (type) {
            QuestionsType.CUSTOM_SYMPTOM, QuestionsType.SYMPTOM_MENU, QuestionsType.SYMPTOMS_NATIVE ->
                addYesNoMessage(getString(R.string.chat_bot_symptoms_question))
            QuestionsType.COVID_19 -> addYesNoMessage(getString(R.string.concerned_u_have_coronavirus))
            QuestionsType.CARE_TEAM -> addYesNoMessage(getString(R.string.chatBot_navigate_to_care_team))
            QuestionsType.DIRECTIONS -> addYesNoMessage(getString(R.string.chat_bot_directions_question))
            QuestionsType.BILLING -> addYesNoMessage(getString(R.string.chat_bot_billing_question))
            QuestionsType.TEST_RESULTS -> addYesNoMessage(getString(R.string.chat_bot_test_results_question))
            QuestionsType.GOALS -> addYesNoMessage(getString(R.string.chat_bot_goals_question))
            QuestionsType.HEALTH_REMINDERS -> addYesNoMessage(getString(R.string.chat_bot_health_reminders_question))
            QuestionsType.HEALTH_TRACKING -> addYesNoMessage(getString(R.string.chat_bot_track_health_question))
            QuestionsType.HEALTH_SUMMARY -> addYesNoMessage(getString(R.string.chat_bot_health_summary_question))
            QuestionsType.MEDICAL_ADVICE -> addYesNoMessage(getString(R.string.chat_bot_email_doctor_question))
            QuestionsType.MESSAGES -> addYesNoMessage(getString(R.string.chat_bot_see_your_message_question))
            QuestionsType.TRANSPORTATION -> addYesNoMessage(getString(R.string.chat_bot_transportation_question))
            QuestionsType.QUESTIONNAIRES -> addYesNoMessage(getString(R.string.chat_bot_questionnaires_question))
            QuestionsType.SOCIAL_MEDIA -> addYesNoMessage(getString(R.string.chat_bot_social_media_question))
            QuestionsType.HEALTH_MAP -> addYesNoMessage(getString(R.string.chat_bot_health_warnings_question))
            QuestionsType.ACCOUNT_SETTINGS -> addYesNoMessage(getString(R.string.chat_bot_settings_question))
            // Health records get the generic error text instead of an offer, and
            // navigateForQuestionType still has a branch for this type.
            QuestionsType.HEALTH_RECORDS -> addBotMessage(botErrorText)
            QuestionsType.E_VISIT -> addYesNoMessage(getString(R.string.chat_bot_e_visit_question))
            QuestionsType.BLUE_BUTTON -> addYesNoMessage(getString(R.string.chat_bot_media_records_question))
            QuestionsType.ER_WAITING_TIME -> addYesNoMessage(getString(R.string.chat_bot_er_waiting_times_question))
            QuestionsType.SHARE_EVERY_WHERE -> addYesNoMessage(getString(R.string.chat_bot_share_record_question))
            QuestionsType.TODO -> addYesNoMessage(getString(R.string.chat_bot_to_do_question))
            QuestionsType.YOUR_MEDICATIONS -> addYesNoMessage(getString(R.string.chat_bot_prescriptions_question))
            QuestionsType.INDOOR_DIRECTIONS -> addYesNoMessage(getString(R.string.chat_bot_indoor_directions_question))
            QuestionsType.LETTERS -> addYesNoMessage(getString(R.string.chat_bot_letters_question))
            QuestionsType.GIVING -> addYesNoMessage(getString(R.string.chat_bot_donations_question))
            // HELP adds an info message with a heading and a separate description string.
            QuestionsType.HELP -> {
                chatList.addChatMessage(
                    ChatMessage(
                        getString(R.string.chat_bot_help_heading), null, ChatType.BOT, ChatAction.INFO,
                        null, null, null, false, getString(R.string.chat_bot_help_description)
                    )
                )
            }
            QuestionsType.SYMPTOM_CHECKER_WITH_ID -> addYesNoMessage(getString(R.string.chat_bot_age_question))
            QuestionsType.PAST_FUTURE_APPOINTMENTS -> addYesNoMessage(getString(R.string.chat_bot_past_future_appointments_question))
            QuestionsType.MY_PROFILE -> addYesNoMessage(getString(R.string.chat_bot_my_profile_question))
            QuestionsType.PATIENT_INFO -> addYesNoMessage(getString(R.string.chat_bot_patient_info_screen_question))
            QuestionsType.HOME_SCREEN -> addYesNoMessage(getString(R.string.chat_bot_home_screen_question))
            QuestionsType.UPDATE_PHOTO -> addYesNoMessage(getString(R.string.chat_bot_update_photo_screen_question))
            QuestionsType.CHANGE_PATIENT -> addYesNoMessage(getString(R.string.chat_bot_change_patient_screen_question))
            QuestionsType.INSURANCE_DETAILS -> addYesNoMessage(getString(R.string.chat_bot_insurance_details_question))
            QuestionsType.UNKNOWN -> addBotMessage(botText)
            // Shows three booking choices and moves the booking steps to APPOINTMENT_INFO, so the
            // next tap goes to handleMakeAppointmentResponse.
            QuestionsType.MAKE_APPOINTMENTS -> {
                addMultipleChoiceMessage(
                    text = getString(R.string.appointment_booking_heading),
                    mcOptions = ArrayList<String>().apply {
                        add(getString(R.string.appointment_booking_option1))
                        add(getString(R.string.appointment_booking_option2))
                        add(getString(R.string.appointment_booking_option3))
                    }, multiplyQuestionType = QuestionType.LIST
                )
                makeAppointmentInfo = MakeAppointmentInfo.APPOINTMENT_INFO
            }
            else -> {
            }
        }
        // The adapter's list is reassigned after every response so that it shows the current
        // session messages.
        chatListAdapter.items = chatList.getChatMessages()
        scrollChatToBottom()
    }

    /**
     * Runs after a Yes answer and opens the screen for the pending questionsType. Most types go
     * through MenuNavigator actions, and HOME_SCREEN simply closes the chat.
     */
    private fun navigateForQuestionType() {
        when (questionsType) {
            QuestionsType.CUSTOM_SYMPTOM, QuestionsType.SYMPTOM_MENU, QuestionsType.SYMPTOMS_NATIVE ->
                MenuNavigator.openHomeMenuItem(this, Actions.SYMPTOM_LOOKUP.value)
            QuestionsType.COVID_19 ->
                startActivity(buildWebViewIntent(url = "https://app-redirect.example/Covid19.html", title = "Coronavirus"))
            QuestionsType.CARE_TEAM -> MenuNavigator.openCareTeam(this)
            QuestionsType.DIRECTIONS -> MenuNavigator.openHomeMenuItem(this, Actions.HOME_MENU_DIRECTIONS.value)
            QuestionsType.BILLING -> MenuNavigator.openHomeMenuItem(this, Actions.SUBMENU_BILLING.value)
            QuestionsType.TEST_RESULTS -> MenuNavigator.openHomeMenuItem(this, Actions.HOME_MENU_TEST_RESULTS.value)
            QuestionsType.GOALS -> MenuNavigator.openHomeMenuItem(this, Actions.HOME_MENU_GOALS.value)
            QuestionsType.HEALTH_REMINDERS -> MenuNavigator.openHomeMenuItem(this, Actions.SUBMENU_HEALTH_REMINDERS.value)
            QuestionsType.HEALTH_TRACKING -> MenuNavigator.openHomeMenuItem(this, Actions.SUBMENU_TRACK_HEALTH.value)
            QuestionsType.HEALTH_SUMMARY -> MenuNavigator.openHomeMenuItem(this, Actions.SUBMENU_HEALTH_SUMMARY.value)
            QuestionsType.MEDICAL_ADVICE -> MenuNavigator.openHomeMenuItem(this, Actions.SUBMENU_MEDICAL_ADVICE.value)
            QuestionsType.MESSAGES -> MenuNavigator.openHomeMenuItem(this, Actions.SUBMENU_MESSAGES.value)
            QuestionsType.TRANSPORTATION -> MenuNavigator.openHomeMenuItem(this, Actions.SUBMENU_TRANSPORTATION.value)
            QuestionsType.QUESTIONNAIRES -> MenuNavigator.openHomeMenuItem(this, Actions.SUBMENU_QUESTIONNAIRES.value)
            QuestionsType.SOCIAL_MEDIA -> MenuNavigator.openHomeMenuItem(this, Actions.SUBMENU_SOCIAL.value)
            QuestionsType.HEALTH_MAP -> MenuNavigator.openHomeMenuItem(this, Actions.SUBMENU_HEALTH_MAP.value)
            QuestionsType.ACCOUNT_SETTINGS -> MenuNavigator.openAccountSettings(this)
            QuestionsType.HEALTH_RECORDS -> MenuNavigator.openHomeMenuItem(this, Actions.SUBMENU_MEDICARE_RECORDS.value)
            QuestionsType.E_VISIT -> MenuNavigator.openHomeMenuItem(this, Actions.HOME_MENU_E_VISIT.value)
            QuestionsType.BLUE_BUTTON -> MenuNavigator.openHomeMenuItem(this, Actions.SUBMENU_MEDICARE_RECORDS.value)
            QuestionsType.ER_WAITING_TIME -> MenuNavigator.openHomeMenuItem(this, Actions.SUBMENU_ER_WAIT_TIMES.value)
            QuestionsType.SHARE_EVERY_WHERE -> MenuNavigator.openHomeMenuItem(this, Actions.SUBMENU_SHARE_EVERY_WHERE.value)
            QuestionsType.TODO -> MenuNavigator.openHomeMenuItem(this, Actions.HOME_MENU_TODO.value)
            QuestionsType.YOUR_MEDICATIONS -> MenuNavigator.openHomeMenuItem(this, Actions.SUBMENU_MEDICATION.value)
            QuestionsType.INDOOR_DIRECTIONS -> MenuNavigator.openHomeMenuItem(this, Actions.SUBMENU_RUSH_INTERNAL_MAP_DIRECTION.value)
            QuestionsType.LETTERS -> MenuNavigator.openHomeMenuItem(this, Actions.SUBMENU_LETTERS_FROM_RUSH.value)
            QuestionsType.GIVING -> MenuNavigator.openHomeMenuItem(this, Actions.SUBMENU_DONATE_TO_RUSH.value)
            QuestionsType.PAST_FUTURE_APPOINTMENTS -> MenuNavigator.openHomeMenuItem(this, Actions.SUBMENU_APPOINTMENTS.value)
            QuestionsType.MY_PROFILE -> MenuNavigator.handleMenuAction(this, Actions.APP_BOTTOM_NAV_PROFILE.value)
            QuestionsType.PATIENT_INFO -> startActivity(newPatientDetailsIntent())
            QuestionsType.HOME_SCREEN -> finish()
            QuestionsType.UPDATE_PHOTO -> MenuNavigator.handleMenuAction(this, Actions.MY_PROFILE_UPDATE_PHOTO.value)
            QuestionsType.CHANGE_PATIENT -> MenuNavigator.handleMenuAction(this, Actions.MY_PROFILE_CHANGE_PATIENT.value)
            // Logged-in users load insurance details directly when a patient ID exists. Guests see
            // a login dialog whose result returns as 20010, and onActivityResult then starts the
            // same load.
            QuestionsType.INSURANCE_DETAILS -> {
                if (RushApplication.defaultConfig.isLoggedIn()) {
                    if (RushApplication.defaultConfig.patientId() != null) {
                        insuranceViewModel.loadInsurances(
                            PatientIdentifierModel(RushApplication.defaultConfig.patientId()!!, "EPI")
                        )
                    }
                } else {
                    ViewUtils.showLoginRequiredDialog(this, Actions.MY_PROFILE_INSURANCE.value, 20010)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Assumes the last message is the question being answered. It is removed and added again with
     * its answered flag set, and then the user's reply is added.
     */
    private fun respondToYesNo(responseText: String) {
        val questionText = chatList.getChatMessages().last().text
        chatList.removeChatMessage(chatList.getChatMessages().size - 1)
        // the answered question is added again with its flag set
        chatList.addChatMessage(ChatMessage(questionText, null, ChatType.BOT, null, null, null, null, true))
        if (responseText.lowercase(Locale.getDefault()) == "yes") {
            addUserMessage("Yes")
            // navigateForQuestionType runs first, and then triageCompleted is set, so the next
            // onResume in bot mode clears the chat and greets again.
            navigateForQuestionType()
            triageCompleted = true
        } else {
            addUserMessage("No")
            addBotMessage(getString(R.string.chat_bot_no_welcome_message))
            // After No, questionsType goes back to UNKNOWN so that the next typed query is
            // accepted again.
            questionsType = QuestionsType.UNKNOWN
        }
        scrollChatToBottom()
    }

    /**
     * Rewinding works only in questionnaire mode. With 7 messages and viewIndex 4, indices 6, 5
     * and 4 are removed. Then index 3 is removed too, and its question is looked up by text and
     * asked again.
     */
    fun rewindChatTo(viewIndex: Int) {
        if (chatMethod == ChatMethod.NORMAL_CHAT) {
            // Positions 1 and 3 close the screen instead of rewinding.
            if (viewIndex != 1 && viewIndex != 3) {
                for (size in chatList.getChatMessages().size downTo viewIndex + 1) {
                    chatList.removeChatMessage(size - 1)
                }
                val lastMessage = chatList.getChatMessages().last()
                chatList.removeChatMessage(chatList.getChatMessages().size - 1)
                val question = chatList.selectQuestion(lastMessage.text)
                if (question != null) {
                    addMultipleChoiceMessage(question.questionHeading, question.options, question.severity, question.conceptIds, question.type)
                    chatListAdapter.items = chatList.getChatMessages()
                }
                scrollChatToBottom()
            } else {
                finish()
            }
        }
    }

    private lateinit var binding: ChatBinding

    /**
     * Injection runs before super.onCreate so that viewModelFactory is ready. The shared search,
     * triage and booking ViewModels are created before the mode-specific setup, which relies on
     * them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = ChatBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Missing string extras become empty strings. PregnancyStatus stays nullable, so an absent
        // extra means no pregnancy value is sent.
        val chatTitle = intent.getStringExtra("ChatTitle") ?: ""
        val chatSymptom = intent.getStringExtra("ChatSymptomArea") ?: ""
        val chatSymAreaIssue = intent.getStringExtra("ChatSymptomAreaIssue") ?: ""
        primaryConceptID = intent.getStringExtra("concept_id") ?:""
        ageInDays = intent.getStringExtra("age_in_days") ?:""
        gender = intent.getStringExtra("gender") ?:""
        pregnancyStatus = intent.getStringExtra("PregnancyStatus")
        // The chat_method extra is required. A missing or mistyped value makes this cast throw.
        chatMethod = intent.getSerializableExtra("chat_method") as ChatMethod

        setToolbarTitle(chatTitle, true)
        setHomeVisible(true)

        searchViewModel = ViewModelProvider(this, viewModelFactory).get(DoctorSearchViewModel::class.java)
        observeSearchState()
        symptomCheckerTriageScoreViewModel = ViewModelProvider(this, viewModelFactory).get(SymptomCheckerViewModel::class.java)
        observeTriageScore()
        appointmentViewModel = ViewModelProvider(this, viewModelFactory).get(BookAppointmentViewModel::class.java)

        // Questionnaire mode starts its question load right away. Bot mode sets up its ViewModels
        // and then shows the greeting or COVID question.
        if (chatMethod == ChatMethod.NORMAL_CHAT) {
            initNormalChat(chatSymptom, chatSymAreaIssue)
        } else {
            initChatBot()
            startChatSession()
        }

        binding.sendButton.setOnClickListener(::onSendQueryClicked)

        // Assigned after setup. The greeting path that runs during setup does not read it.
        botErrorText = getString(R.string.chatbot_error)

        // Underlines the feedback label. Tapping it calls ViewUtils.sendFeedbackEmail.
        binding.feedbackView.feedbackLabel.run { paintFlags = this.paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        binding.feedbackView.feedbackLabel.setOnClickListener { ViewUtils.sendFeedbackEmail(this) }

        MenuNavigator.setDialogCallback(this)
        // A successful upload clears photoFlowActive, runs the onResume checks directly, and then
        // adds a fresh greeting. A false result changes nothing.
        photoUploadResult.observe(this) { success ->
            if (success!!) {
                photoFlowActive = false
                onResume()
                startChatSession()
            }
        }
    }

    /**
     * Sets up questionnaire mode. The question list is requested before chatList exists, and the
     * input row is hidden because answers come only through option taps.
     */
    private fun initNormalChat(symptomArea: String, symptomAreaIssue: String) {
        chatBotActive = false
        initTellUsMoreFlow()

        chatList = ChatSession(this, symptomArea, symptomAreaIssue, chatMethod)
        chatListAdapter = ChatAdapter(this, chatList, this)
        scrollChatToBottom()
        binding.chatList.adapter = chatListAdapter
        binding.chatInput.visibility = View.GONE
        hideKeyboard(binding.editTextChatBotQueryText)

        val genderStr = gender.lowercase(Locale.getDefault())
        // The gender letter is compared with the lowercased first letter of the localised male and
        // female strings. An age of 4380 days or less picks the child background, and any other
        // gender keeps the default one.
        if (genderStr == getString(R.string.symptom_checker_male).lowercase(Locale.getDefault()).substring(0, 1)) {
            if (ageInDays.toInt() <= 4380) {
                binding.chatList.background = ContextCompat.getDrawable(this, R.drawable.chat_background_750x1334_new_boy)
            } else {
                binding.chatList.background = ContextCompat.getDrawable(this, R.drawable.chat_background_750x1334_new)
            }

        } else if (genderStr == getString(R.string.symptom_checker_female).lowercase(Locale.getDefault()).substring(0, 1)) {
            if (ageInDays.toInt() <= 4380) {
                binding.chatList.background = ContextCompat.getDrawable(this, R.drawable.chat_background_750x1334_new_girl)

            } else {
                binding.chatList.background = ContextCompat.getDrawable(this, R.drawable.chat_background_750x1334_new_female)
            }
        }
    }


    /**
     * Sets up bot mode. Logged-in users go through identifiers, then demographics, then
     * specialties to reach a conversation ID, while guests request specialties straight away. The
     * conversation, reply and insurance ViewModels are observed for both.
     */
    private fun initChatBot() {
        chatBotActive = true
        val chatSymptom = intent.getStringExtra("ChatSymptomArea") ?: ""
        val chatSymAreaIssue = intent.getStringExtra("ChatSymptomAreaIssue") ?: ""
        chatBotConversationsIDViewModel = ViewModelProvider(this, viewModelFactory).get(SpecialtyListViewModel::class.java)
        observeChatBotState()
        if (RushApplication.defaultConfig.isLoggedIn()) {
            patientId = RushApplication.defaultConfig.patientId()
            patientDemographicsViewModel = ViewModelProvider(
                this,
                viewModelFactory
            ).get(PatientDemographicsViewModel::class.java)
            observePatientDemographics()
            patientIDViewModel = ViewModelProvider(this, viewModelFactory).get(PatientIdentifierViewModel::class.java)
            observePatientId()
            patientIDViewModel.loadIdentifiers(PatientIdentifierModel(
                    MyChartNavigator.currentAccountId,
                )
            )

        } else {
            chatBotConversationsIDViewModel.loadSpecialties()
            binding.chatInput.visibility = View.VISIBLE

        }
        chatBotSecondConversationsInfoViewModel = ViewModelProvider(this, viewModelFactory).get(ChatBotViewModel::class.java)
        observeSecondInfo()
        chatBotConversationsInfoViewModel = ViewModelProvider(this, viewModelFactory).get(ConversationSymptomViewModel::class.java)
        observeConversationState()
        insuranceViewModel = ViewModelProvider(this, viewModelFactory).get(InsuranceDetailsViewModel::class.java)
        observeInsurance()

        // The session is created after the ViewModels are observed, and the list gets a plain
        // white background in this mode.
        chatList = ChatSession(this, chatSymptom, chatSymAreaIssue, chatMethod)
        binding.chatInput.visibility = View.VISIBLE
        chatListAdapter = ChatAdapter(this, chatList, this)
        scrollChatToBottom()
        binding.chatList.adapter = chatListAdapter
        binding.chatList.background = ContextCompat.getDrawable(this, R.color.colorWhite)
    }

    /**
     * DoctorMapper produces a copy of the care-team entity, and that copy is sent to the care-team
     * screen.
     */
    private fun mapCareTeam(it: CareTeamEntity): CareTeamEntity {
        return DoctorMapper().copyCareTeam(it)
    }

    /**
     * While a booking step is active, a tap counts only if it is on the newest bot message, is not
     * position -1, and is not empty. The lowercased text then goes to
     * handleMakeAppointmentResponse. Otherwise the tap is shown and handled as a guest-details
     * step.
     */
    override fun onItemAdded(response: String, position: Int) {
        if (makeAppointmentInfo != MakeAppointmentInfo.NOT_REQUIRED) {
            if (position == -1) return
            if (!isLastBotMessageAt(position)) return
            if (response.isEmpty()) return
            handleMakeAppointmentResponse(response.lowercase(Locale.getDefault()))
            return
        }

        addUserMessage(response)
        scrollChatToBottom()

        if (guestInfoState == GuestPersonalInfo.SEX) {
            // The first character is lowercased with Locale.US, so "Female" gives "f". Only the
            // exact answer "female" can lead to the pregnancy question.
            guestGender = response.substring(0, 1).lowercase(Locale.US)
            if (RushApplication.defaultConfig.isLoggedIn() == false) {
                gender = guestGender
                ageInDays = (ageInYears_guest * 365).toString()
            }

            if (response.lowercase(Locale.getDefault()) == "female") {
                if (ageInYears_guest * 365 <= 4380) {
                    pregnancyStatus = null
                    collectPrimarySymptoms()
                } else {
                    addMultipleChoiceMessage(
                        text = getString(R.string.pregnancy_question_heading),
                        mcOptions = ArrayList<String>().apply {
                            add(getString(R.string.pregnancy_option1))
                            add(getString(R.string.pregnancy_option2))
                            add(getString(R.string.pregnancy_option3))
                            add(getString(R.string.pregnancy_option4))
                        }, multiplyQuestionType = QuestionType.LIST
                    )
                    guestInfoState = GuestPersonalInfo.PREGNANCY_CHECK
                    scrollChatToBottom()
                }
            } else {
                pregnancyStatus = null
                collectPrimarySymptoms()
            }

        } else if (guestInfoState == GuestPersonalInfo.PREGNANCY_CHECK) {
            // The four options map to "0" through "3". A response that matches none of them keeps
            // the previous value, and primary symptoms are collected in either case.
            if (response == getString(R.string.pregnancy_option1)) {
                pregnancyStatus = "0"
            } else if (response == getString(R.string.pregnancy_option2)) {
                pregnancyStatus = "1"
            } else if (response == getString(R.string.pregnancy_option3)) {
                pregnancyStatus = "2"
            } else if (response == getString(R.string.pregnancy_option4)) {
                pregnancyStatus = "3"
            }
            collectPrimarySymptoms()
        } else if (guestInfoState == GuestPersonalInfo.PRIMARY_SYMPTOM) {
            if (RushApplication.defaultConfig.isLoggedIn() == false) {
                gender = guestGender
                ageInDays = (ageInYears_guest * 365).toString()
            }
            // Nothing happens unless the tapped text matches a body item in the loaded
            // conversation. When it does, that item's ID becomes the primary concept and the
            // symptom chat starts.
            if (findConceptId(response) != null) {
                primaryConceptID = findConceptId(response)!!
                startChatBotChat()
            }
        }
    }

    /**
     * True while a camera, gallery or upload result is being handled. It stops onResume from
     * resetting the chat underneath that flow.
     */
    private var photoFlowActive = false

    /**
     * Walks every activity, attachment and body item of symptomData and returns the ID of the
     * first item whose text exactly equals the argument. If there is no conversation or no match,
     * it returns null.
     */
    private fun findConceptId(primarySymptom: String): String? {
        symptomData?.activities?.let { activities ->
            for (activityDataChannelData in activities) {
                activityDataChannelData.attachments?.let { attachments ->
                    for (activityAttachment in attachments) {
                        activityAttachment.content?.let { activityContent ->
                            activityContent.body?.let { body ->
                                for (bodyItem in body) {
                                    if (bodyItem.text.compareTo(primarySymptom) == 0) {
                                         return bodyItem.id
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
        return null
    }

    /**
     * Gathers the distinct body-item texts of the loaded conversation in order. Two or more texts
     * lead to a question asking which is primary. Exactly one text is used directly. None leaves
     * the chat unchanged.
     */
    private fun collectPrimarySymptoms() {
        val symptomarray = ArrayList<String>()
        symptomData?.activities?.let { activities ->
            for (activityDataChannelData in activities) {
                activityDataChannelData.attachments?.let { attachments ->
                    for (activityAttachment in attachments) {
                        activityAttachment.content?.let { activityContent ->
                            activityContent.body?.let { body ->
                                for (bodyItem in body) {
                                    if (!symptomarray.contains(bodyItem.text)) {
                                        symptomarray.add(bodyItem.text)
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
        if (symptomarray.size > 1) {
            guestInfoState = GuestPersonalInfo.PRIMARY_SYMPTOM
            addMultipleChoiceMessage(text = "What is your primary symptom?", mcOptions = symptomarray, multiplyQuestionType = QuestionType.LIST)
            scrollChatToBottom()
        } else if (symptomarray.size > 0) {
            guestInfoState = GuestPersonalInfo.INFO_NOT_REQUIRED
            primaryConceptID = findConceptId(symptomarray[0])!!

            startChatBotChat()
        }
    }

    /**
     * In CHAT_BOT mode only a statement is shown, and guest steps end. Every other mode starts the
     * questionnaire with the current concept, age, gender and pregnancy values.
     */
    fun startChatBotChat() {
        if (chatMethod == ChatMethod.CHAT_BOT) {
            normalChatActive = true
            normalChatMode = true
            guestInfoState = GuestPersonalInfo.INFO_NOT_REQUIRED
            addBotMessage(getString(R.string.chatBot_normal_chat_statement))
            binding.editTextChatBotQueryText.setText("")
        } else {
            initTellUsMoreFlow()
        }
    }

    /**
     * The first questionnaire request. Its result reaches handleChatMessageState, which asks the
     * first question.
     */
    private fun loadSymptomAnalysisScore() {
        val param = AnatomicListParam(
            primaryConceptId = primaryConceptID,
            ageInDays = ageInDays,
            gender = gender,
            languageId = ViewUtils.getLanguageCode(),
            symptomCheckerId = "2",
            encounterToken = BodyImageUtils.getUuid(),
            pregnancyStatus = pregnancyStatus
        )
        symptomCheckerTellUsMoreViewModel.loadList(param)
    }

    /**
     * Receives the concepts the user has confirmed and denied so far, plus the same patient
     * values, and asks for a triage score. The result is handled in handleTriageScoreState.
     */
    override fun onListsUpdated(conceptPresent: ArrayList<String>, conceptAbsent: ArrayList<String>) {
        val param = AnatomicListParam(
            conceptPresent = conceptPresent,
            conceptAbsent = conceptAbsent,
            primaryConceptId = primaryConceptID,
            ageInDays = ageInDays,
            gender = gender,
            languageId = ViewUtils.getLanguageCode(),
            symptomCheckerId = "2",
            encounterToken = BodyImageUtils.getUuid(),
            pregnancyStatus = pregnancyStatus
        )
        symptomCheckerTriageScoreViewModel.loadSymptomList(param)
    }

    /**
     * Turns the adapter's boolean into the "Yes"/"No" text that respondToYesNo expects.
     */
    override fun onVisibilityChanged(response: Boolean) {
        respondToYesNo(if (response) "Yes" else "No")
    }

    fun onDeclined() {
        onVisibilityChanged(false)
    }

    /**
     * Outside questionnaire mode, the input box is cleared whenever this callback fires.
     */
    override fun onTitleChanged(textToSpeak: String) {
        if (chatMethod != ChatMethod.NORMAL_CHAT) binding.editTextChatBotQueryText.setText("")
    }

    /**
     * Only RESULT_OK runs the request-code branches. RESULT_CANCELED sets triageCompleted, so
     * returning from any cancelled child screen leads onResume to restart the chat.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // Request 2 returns an image URI, which is decoded and uploaded. When decoding or
                // the result data is missing, a toast is shown and the spinner is hidden.
                2 -> {
                    photoFlowActive = true
                    if (data != null) {
                        showProgress(binding.progressBarSCChatBot, this)
                        val imageUri = data.data!!
                        Timber.d("image uri: $imageUri")
                        val bitmap = ProfilePhotoHelper.decodeBitmapFromUri(imageUri, this)
                        if (bitmap != null) {
                            ProfilePhotoHelper.uploadProfilePhoto(bitmap, this, profilePicture, binding.progressBarSCChatBot, photoUploadResult)
                        } else {
                            hideProgress(binding.progressBarSCChatBot, this)
                            Toast.makeText(this, getString(R.string.photo_update_error), Toast.LENGTH_LONG).show()
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.photo_update_error), Toast.LENGTH_LONG).show()
                    }
                }

                // Request 800 uploads the bitmap that ProfilePhotoHelper.loadRotatedBitmap
                // returns, or shows the error toast when there is none.
                800 -> {
                    photoFlowActive = true
                    val bitmap = ProfilePhotoHelper.loadRotatedBitmap()
                    if (bitmap != null) {
                        showProgress(binding.progressBarSCChatBot, this)
                        ProfilePhotoHelper.uploadProfilePhoto(bitmap, this, profilePicture, binding.progressBarSCChatBot, photoUploadResult)
                    } else {
                        Toast.makeText(this, getString(R.string.photo_update_error), Toast.LENGTH_LONG).show()
                    }
                }

                10007 -> MenuNavigator.loadProfilePhoto(this)

                // After the login dialog started from the insurance offer, the insurance load is
                // retried when a patient ID now exists.
                20010 -> {
                    if (RushApplication.defaultConfig.patientId() != null) {
                        insuranceViewModel.loadInsurances(
                            PatientIdentifierModel(RushApplication.defaultConfig.patientId()!!, "EPI")
                        )
                    }
                }

                // Return from the care-team screen. The chosen doctor is echoed, with " " as a
                // fallback that still passes addUserMessage's empty check. The first slot is
                // offered as a choice, the step moves to SELECT_FROM_CALENDAR_QUERY, and
                // appointmentModel is built.
                20012 -> {
                    if (data != null) {
                        val schedule = data.getParcelableExtra("Schedule model For ChatBot", ScheduleModel::class.java)
                        val selectedDoctor = data.getParcelableExtra("Selected Doctor For ChatBot", CareTeamEntity.Doctor::class.java)
                        if (schedule != null && schedule.scheduleDays.isNotEmpty()) {
                            val slotTime = schedule.scheduleDays[0].slots[0].time
                            // The first slot is shown as day, date and 12-hour time. A slot of
                            // "09:30:00" appears as "09:30 AM" after the formatted weekday and
                            // date.
                            val time = SimpleDateFormat("hh:mm a").format(SimpleDateFormat("HH:mm:ss").parse(slotTime) ?: Date()).toString()
                            val day = schedule.scheduleDays[0].date
                            val dateText = SimpleDateFormat("EEEE, MMM dd, yyyy").format(SimpleDateFormat("yyyy-MM-dd").parse(day) ?: Date())
                            val message = String.format(getString(R.string.chatBot_first_available_appointment_message), "$dateText $time")
                            val options = ArrayList<String>().apply {
                                add(getString(R.string.select_from_calendar_option1))
                                add(getString(R.string.select_from_calendar_option2))
                            }
                            addUserMessage(selectedDoctor?.displayName ?: " ")
                            addMultipleChoiceMessage(message, options, null, null, QuestionType.LIST)
                            scheduleModel = schedule
                            makeAppointmentInfo = MakeAppointmentInfo.SELECT_FROM_CALENDAR_QUERY
                            buildAppointmentModel()
                        } else {
                            // Without a usable schedule, the returned error text or a generic one
                            // is shown, and onResume trims the chat to that message.
                            makeAppointmentInfo = MakeAppointmentInfo.NOT_REQUIRED
                            data.getStringExtra("Selected doc error msg")?.let {
                                chatList.addChatMessage(ChatMessage(text = it))
                            } ?: chatList.addChatMessage(ChatMessage(text = getString(R.string.app_generic_error_message)))
                            pendingChatRefresh = true
                        }
                        scrollChatToBottom()
                    }
                }

                // Same handling as 20012 for the specialty and doctor-search result screens,
                // except that the chosen doctor arrives as a DoctorModel.
                10002 -> {
                    if (data != null) {
                        val schedule = data.getParcelableExtra("Schedule model For ChatBot", ScheduleModel::class.java)
                        val selectedDoctor = data.getParcelableExtra("Selected Doctor For ChatBot", DoctorModel::class.java)
                        if (schedule != null && schedule.scheduleDays.isNotEmpty()) {
                            val slotTime = schedule.scheduleDays[0].slots[0].time
                            val time = SimpleDateFormat("hh:mm a").format(SimpleDateFormat("HH:mm:ss").parse(slotTime) ?: Date()).toString()
                            val day = schedule.scheduleDays[0].date
                            val dateText = SimpleDateFormat("EEEE, MMM dd, yyyy").format(SimpleDateFormat("yyyy-MM-dd").parse(day) ?: Date())
                            addUserMessage(selectedDoctor?.displayName ?: " ")
                            val message = String.format(getString(R.string.chatBot_first_available_appointment_message), "$dateText $time")
                            val options = ArrayList<String>().apply {
                                add(getString(R.string.select_from_calendar_option1))
                                add(getString(R.string.select_from_calendar_option2))
                            }
                            addMultipleChoiceMessage(message, options, null, null, QuestionType.LIST)
                            scheduleModel = schedule
                            makeAppointmentInfo = MakeAppointmentInfo.SELECT_FROM_CALENDAR_QUERY
                            buildAppointmentModel()
                        } else {
                            makeAppointmentInfo = MakeAppointmentInfo.NOT_REQUIRED
                            data.getStringExtra("Selected doc error msg")?.let {
                                chatList.addChatMessage(ChatMessage(text = it))
                            } ?: chatList.addChatMessage(ChatMessage(text = getString(R.string.app_generic_error_message)))
                            pendingChatRefresh = true
                        }
                        scrollChatToBottom()
                    }
                }

                // After a guest logs in to book, the first slot is booked with the patient ID that
                // is now available.
                10003 -> bookFirstAvailableSlot(RushApplication.defaultConfig.patientId())

                // After a guest logs in to see the care team, the care-team load starts.
                10004 -> loadCareTeam()

                else -> photoFlowActive = false
            }
        } else if (resultCode == RESULT_CANCELED) {
            triageCompleted = true
            photoFlowActive = false
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Request 100 opens the camera and 200 opens the gallery, but only when the first
        // permission was granted. photoFlowActive is set so that onResume leaves the chat alone.
        when (requestCode) {
            100 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    photoFlowActive = true
                    ProfilePhotoHelper.launchCamera(this)
                }
            }

            200 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    photoFlowActive = true
                    ProfilePhotoHelper.pickImageFromGallery(this)
                }
            }
        }

    }

    /**
     * Hides the keyboard so it does not stay open over the next screen.
     */
    override fun onPause() {
        super.onPause()
        hideKeyboard(binding.editTextChatBotQueryText)
    }

    private fun hideKeyboard(input: EditText) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(input.windowToken, 0)
    }

    /**
     * Runs only in bot mode outside a photo flow. The checks run in this order: a completed triage
     * resets the chat, then the map prompt, the home return and the chat trim each run once and
     * clear their flags.
     */
    override fun onResume() {
        super.onResume()
        if (chatBotActive && !photoFlowActive) {
            if (triageCompleted) {
                if (chatMethod == ChatMethod.NORMAL_CHAT) finish()
                resetChat()
                startChatSession()
            }

            if (pendingSettingsPrompt) {
                pendingSettingsPrompt = false
                MenuNavigator.openInternalMapDirections(this)
            }

            if (pendingHomeReturn) {
                pendingHomeReturn = false
                openHomeScreen()
            }

            if (pendingChatRefresh) {
                questionsType = QuestionsType.UNKNOWN
                pendingChatRefresh = false
                // With two or more messages, only the newest one, usually the error just added, is
                // kept. A single message is left as it is.
                if (chatList.getChatMessages().size > 1) {
                    val newItem = chatList.getChatMessages().get(chatList.getChatMessages().size - 1)
                    chatList.getChatMessages().clear()
                    chatList.addChatMessage(newItem)
                }
                chatListAdapter.notifyDataSetChanged()
                makeAppointmentInfo = MakeAppointmentInfo.NOT_REQUIRED
                guestInfoState = GuestPersonalInfo.INFO_NOT_REQUIRED
            }
        }
    }

    override fun onClear() {
        scrollChatToBottom()
    }

    /**
     * Clears the messages and both step machines, reloads the logged-in patient chain or the guest
     * specialties, and shows the input row again.
     */
    private fun resetChat() {
        questionsType = QuestionsType.UNKNOWN
        triageCompleted = false
        normalChatActive = false

        chatList.getChatMessages().clear()
        chatListAdapter.notifyDataSetChanged()
        makeAppointmentInfo = MakeAppointmentInfo.NOT_REQUIRED
        guestInfoState = GuestPersonalInfo.INFO_NOT_REQUIRED

        if (RushApplication.defaultConfig.isLoggedIn()) {
            patientId = RushApplication.defaultConfig.patientId()

            patientDemographicsViewModel = ViewModelProvider(this, viewModelFactory).get(PatientDemographicsViewModel::class.java)
            // Existing observers are removed before observing again, because each observe call
            // with this owner adds another callback and would handle every result twice.
            patientDemographicsViewModel.getPatientLiveData().removeObservers(this)
            observePatientDemographics()
            patientIDViewModel = ViewModelProvider(this, viewModelFactory).get(PatientIdentifierViewModel::class.java)
            patientIDViewModel.getIdentifiersLiveData().removeObservers(this)
            observePatientId()
            patientIDViewModel.loadIdentifiers(PatientIdentifierModel(
                    MyChartNavigator.currentAccountId
            ))
        }
        chatBotConversationsIDViewModel.loadSpecialties()
        binding.chatInput.visibility = View.VISIBLE
    }

    /**
     * Takes the External ID of the first visit type. For each department, the most recent External
     * department ID found is paired with it, and the department is kept only when
     * filterScheduleDays finds matching days. The first kept department becomes appointmentModel,
     * and if none is kept, the previous value stays.
     */
    private fun buildAppointmentModel() {
        val appModelTemp = ArrayList<AppointmentModel>()
        val doctorParentClass = scheduleModel!!
        val mainScheduleVisitTypeModel = doctorParentClass.visitTypes[0]
        var tempVisitTypeExternalId: String? = null
        var tempDepartmentExternalId: String? = null
        for (obj2 in mainScheduleVisitTypeModel.iDs) if ((obj2.type == "External")) {
            tempVisitTypeExternalId = obj2.iD
        }
        for (obj3 in doctorParentClass.departments) {
            for (obj4 in obj3.iDs) {
                if ((obj4.type == "External")) {
                    tempDepartmentExternalId = obj4.iD

                }
            }

            // only departments with matching schedule days are kept
            if (tempVisitTypeExternalId != null && tempDepartmentExternalId != null) {
                val temp = filterScheduleDays(tempDepartmentExternalId, tempVisitTypeExternalId)
                if (temp.isNotEmpty()) {
                    appModelTemp.add(
                        AppointmentModel(
                            obj3,
                            temp,
                            doctorParentClass.provider,
                            mainScheduleVisitTypeModel,
                            doctorParentClass.startDate,
                            doctorParentClass.maxDayForScheduleFetched
                        )
                    )
                }
            }
        }
        if (appModelTemp.isNotEmpty()) {
            appointmentModel = appModelTemp[0]

        }
    }

    /**
     * Returns the days of scheduleModel whose department ID and visit-type ID both equal the given
     * values, in the schedule's order. The result may be empty.
     */
    private fun filterScheduleDays(departmentID: String, visitTypeID: String): List<ScheduleModel.ScheduleDay> {

        val selectedDays = ArrayList<ScheduleModel.ScheduleDay>()
        for (selectedDay in scheduleModel!!.scheduleDays) {
            if ((selectedDay.dayDepartment.iD == departmentID) && (selectedDay.visitType.iD == visitTypeID)) selectedDays.add(selectedDay)
        }
        return selectedDays
    }

    /**
     * Compares texts, not positions, so any message whose text equals the newest bot message
     * passes. last throws when the chat has no bot message at all.
     */
    private fun isLastBotMessageAt(position: Int): Boolean {
        val lastBotMessage = chatList.getChatMessages().last { it.type == ChatType.BOT }
        return chatList.getChatMessages()[position].text == lastBotMessage.text
    }


    /**
     * Creates and observes the care-team ViewModel on first use, then requests the team for the
     * stored patient ID. The result reaches handleCareTeamState.
     */
    fun loadCareTeam() {
        val accountIdVal = RushApplication.defaultConfig.patientId()

        var CareParam = CareTeamMemberParam(PatientID = accountIdVal)
        if (!::careTeamMembersViewModel.isInitialized) observeCareTeamMembers()
        careTeamMembersViewModel.loadCareTeam(CareParam)
    }

    lateinit var careTeamMembersViewModel: CareTeamViewModel


    /**
     * The response is echoed, then matched against the choices of the current step. An option
     * matches when its lowercased text contains the response, so a partial answer such as one word
     * of an option is enough. Any path that does not return ends with the error message.
     */
    private fun handleMakeAppointmentResponse(response: String) {
        addUserMessage(response)

        when (makeAppointmentInfo) {
            MakeAppointmentInfo.APPOINTMENT_INFO -> {
                if (getString(R.string.appointment_booking_option1).lowercase(Locale.getDefault())
                        .contains(response) || getString(R.string.appointment_booking_in_person_option).lowercase(Locale.getDefault()).contains(response)
                ) {
                    startActivity(SearchDoctorTabs.newIntent(this))
                    scrollChatToBottom()
                    return
                } else if (getString(R.string.appointment_booking_option2).lowercase(Locale.getDefault()).contains(response)) {
                    if (RushApplication.defaultConfig.isLoggedIn()) {
                        MyChartNavigator.handleMenuAction(this, true, Actions.SUBMENU_ON_DEMAND_VIDEO_VISIT.value)
                    } else {
                        startActivity(newVideoOnDemandIntent(Actions.SUBMENU_ON_DEMAND_VIDEO_VISIT.value))
                    }
                    scrollChatToBottom()
                    return
                } else if (getString(R.string.appointment_booking_option3).lowercase(Locale.getDefault()).contains(response)) {
                    MyChartNavigator.handleMenuAction(this, true, Actions.HOME_MENU_E_VISIT.value)
                    scrollChatToBottom()
                    return
                }
            }

            MakeAppointmentInfo.MAKE_APPOINTMENT -> {
                if (getString(R.string.make_appointment_option1).lowercase(Locale.getDefault()).contains(response)) {
                    if (RushApplication.defaultConfig.isLoggedIn()) {
                        loadCareTeam()
                    } else {
                        startActivityForResult(
                            newIntent(
                                Actions.APP_BOOK_APPOINTMENT.value
                            ), 10004
                        )
                    }
                    return
                } else if (getString(R.string.make_appointment_option2).lowercase(Locale.getDefault()).contains(response)
                    || response == "search doctor" || response == "doctor search" || response == "search for doctor" || response == "search a doctor"
                ) {
                    addMultipleChoiceMessage(
                        text = getString(R.string.specialty_or_pcp_heading),
                        mcOptions = ArrayList<String>().apply {
                            add(getString(R.string.specialty_or_pcp_option1))
                            add(getString(R.string.specialty_or_pcp_option2))
                        }, multiplyQuestionType = QuestionType.LIST
                    )
                    makeAppointmentInfo = MakeAppointmentInfo.SPECIALTY_OR_PCP
                    scrollChatToBottom()
                    return
                }
            }

            MakeAppointmentInfo.DOCTOR_NAME -> {
                // The last message is the response that was just echoed, so it becomes the doctor
                // name. It is shown again as a bot message and searched in lowercase.
                var lastChatMessage = chatList.getChatMessages().last()
                if (lastChatMessage.type == ChatType.USER) {
                    val doctorName = lastChatMessage.text
                    addBotMessage(doctorName)
                    searchParamModel = DoctorSearchParamModel(doctorName.lowercase(Locale.getDefault()), "", "", "FM,IM", "", 0, null)
                    searchViewModel.searchDoctorOnly(searchParamModel)
                }
                scrollChatToBottom()
                return
            }

            MakeAppointmentInfo.SPECIALTY_OR_PCP -> {
                // The first choice opens the specialty picker, which returns under 10002. The
                // second choice or "pcp" runs an unfiltered doctor search.
                if (getString(R.string.specialty_or_pcp_option1).lowercase(Locale.getDefault()).contains(response)) {
                    startActivityForResult(
                        createSpecialityIntent(
                            "FromChatBot",
                            null
                        ), 10002
                    )
                    return
                } else if (getString(R.string.specialty_or_pcp_option2).lowercase(Locale.getDefault()).contains(response) || response == "pcp") {
                    searchParamModel = DoctorSearchParamModel("", "", "", "FM,IM", "", 0, null)
                    searchViewModel.searchDoctorOnly(searchParamModel)
                    return
                }
            }

            MakeAppointmentInfo.SELECT_FROM_CALENDAR_QUERY -> {
                // The first option or one of the listed phrases accepts the offered slot.
                // Logged-in users book it at once, and guests log in first and come back through
                // 10003.
                if (getString(R.string.select_from_calendar_option1).lowercase(Locale.getDefault()).contains(response) || response == "yup" || response == "yeah" || response == "this appointment") {
                    if (scheduleModel != null) {
                        if (!appointmentViewModel.bookingResult.hasObservers()) observeAppointmentState()
                        if (RushApplication.defaultConfig.isLoggedIn()) {
                            bookFirstAvailableSlot(RushApplication.defaultConfig.patientId())
                        } else {
                            startActivityForResult(
                                newIntent(
                                    Actions.APP_BOOK_APPOINTMENT.value
                                ), 10003
                            )
                        }
                        return
                    }
                    scrollChatToBottom()
                    return
                } else if (getString(R.string.select_from_calendar_option2).lowercase(Locale.getDefault()).contains(response) || response == "select calendar" ||
                    response == "select from calendar" || response == "from calendar" || response == "calendar") {
                    // The calendar choice opens the location and date picker for the whole
                    // schedule, and booking continues on that screen.
                    if (scheduleModel != null) {
                        startActivity(AppointmentLocationIntents.createIntent(this, scheduleModel!!))
                        return
                    }
                }
            }

            else -> {
            }
        }
        // Reached when a response matched no choice of the current step, or when the needed
        // schedule is missing. The step stays the same, so the user can answer again.
        addBotMessage(botErrorText)
        scrollChatToBottom()
    }

    /**
     * A non-empty search result opens the doctor result list, and the pick comes back under 10002.
     * An empty result shows a dialog, and any error shows the message in a toast.
     */
    private fun handleDoctorSearchState(it: Resource<*>) {
        when (it.status) {
            ResourceState.LOADING -> {
                binding.progressBarSCChatBot.visibility = View.VISIBLE
            }
            ResourceState.SUCCESS -> {
                val listSize = (it.data as DoctorSearchModel?)?.doctors?.size

                binding.progressBarSCChatBot.visibility = View.GONE
                if (listSize == 0) {
                    DialogHelper.showSimpleDialog(this, getString(R.string.no_doc_found), getString(R.string.ok), null)
                } else {
                    doctorsList = ((it.data as DoctorSearchModel?)?.doctors as ArrayList<DoctorModel>?)!!
                    startActivityForResult(
                        DoctorSearchResultIntents.createIntent(
                            this,
                            doctorsList,
                            searchParamModel,
                            "FromChatBot"
                        ), 10002
                    )
                }
            }
            ResourceState.ERROR -> {
                Toast.makeText(this, it.message.toString(), Toast.LENGTH_SHORT).show()
                binding.progressBarSCChatBot.visibility = View.GONE
            }
            else -> {
            }
        }
    }
}
