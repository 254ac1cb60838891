/*
 * Runs the answer-checking step of patient registration. It shows verification questions taken
 * from the launching intent, submits the chosen answers and, once they are accepted, asks for the
 * patient to be created. Four view models report through LiveData to the handlers that
 * observeViewModels registers, and each handler switches between a loading fragment and the
 * question list. Wrong answers use up attempts out of three, and a retry or an expired session
 * refetches the questions, which replaces the session ID used for the next submission. A creation
 * result of 200 triggers an EPI identifier lookup that leads either to login with a known username
 * or to credential creation, while 201 goes straight to credential creation.
 */
package edu.ralritor.mobile.ui.patientregistration

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import dagger.android.AndroidInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.PatientVerificationQuestionBinding
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import edu.ralritor.mobile.ui.bookappointment.PatientIdentifierModel
import edu.ralritor.mobile.ui.bookappointment.PatientIdentifiersModel
import edu.ralritor.mobile.ui.changepatient.PatientIdentifierViewModel
import edu.ralritor.mobile.ui.home.SubmenuDataSource
import edu.ralritor.mobile.ui.login.newIntent
import edu.ralritor.mobile.ui.login.newIntentWithUserName
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.ViewUtils
import javax.inject.Inject

class VerificationQuestionsActivity : BaseInjectionActivity() {
    private lateinit var binding: PatientVerificationQuestionBinding

    @Inject
    lateinit var questionAdapter: VerificationQuestionsAdapter

    private lateinit var answerVerificationViewModel: VerificationQuestionsViewModel
    private lateinit var patientRegistrationViewModel: CreatePatientViewModel
    private lateinit var patientIDViewModel: PatientIdentifierViewModel

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory


    private lateinit var verificationQuestionModel: PatientDetailsViewModel

    private lateinit var questionsModel: VerificationQuestionsModel
    private lateinit var patientInfoModel: PatientInfoModel
    /**
     * Stays null until handleCreatedPatient stores a code-200 result. onPatientIdentifiersLoaded
     * later reads it with !!, so that lookup must only start after it is set.
     */
    private var createdPatientInfoModel: CreatedPatientInfoModel? = null

    /**
     * Only a verification result with success false increments this, and nothing in this class
     * resets it, so refetching questions does not give the user back any attempts.
     */
    private var attemptCount: Int = 0
    /**
     * Compared against CreatedPatientInfoModel.code in onPatientCreated, together with
     * duplicateCode below.
     */
    private val successCode = 200
    private val duplicateCode = 201
    /**
     * With 3, the first wrong answer leaves 2 remaining, the second leaves 1, and the third
     * reaches 0, which shows the max-attempt dialog instead of a retry.
     */
    private val maxAttempts = 3
    /**
     * Matched exactly against each identifier's iDType to find an existing username.
     */
    private val myChartIdentifierType = "MYCHARTLOGIN"
    /**
     * Must equal the error message exactly to show the session-expired retry dialog rather than a
     * toast.
     */
    private val sessionTimeoutMessage = "Session timeout"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so that questionAdapter and viewModelFactory are
        // set before anything in this method uses them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)


        binding = PatientVerificationQuestionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbarTitle(getString(R.string.patient_registration_title), true)

        // Both extras are required: if either is missing, the cast to a non-null type throws and
        // the screen fails to open.
        @Suppress("DEPRECATION")
        questionsModel =
            intent.getParcelableExtra("Verification Questions") as VerificationQuestionsModel
        patientInfoModel = intent.getParcelableExtra("Patient Info") as PatientInfoModel

        // Change divider
        val itemDecoration =
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // The !! throws if the divider drawable cannot be loaded.
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.question_list_divider)!!)
        binding.questionList.addItemDecoration(itemDecoration)

        // Set up recyclerview
        binding.questionList.layoutManager = LinearLayoutManager(this)
        binding.questionList.adapter = questionAdapter
        // The adapter holds a mutable copy, and submitAnswers later reads each question's
        // selection back from adapter.questions.
        questionAdapter.questions = questionsModel.questionSet.toMutableList()

        // Because every provider is scoped to this activity and uses the same injected factory,
        // the same view model instances are returned after a configuration change.
        answerVerificationViewModel = ViewModelProvider(this, viewModelFactory).get(
            VerificationQuestionsViewModel::class.java
        )
        patientRegistrationViewModel =
            ViewModelProvider(this, viewModelFactory).get(CreatePatientViewModel::class.java)
        verificationQuestionModel =
            ViewModelProvider(this, viewModelFactory).get(PatientDetailsViewModel::class.java)
        patientIDViewModel = ViewModelProvider(this, viewModelFactory).get(PatientIdentifierViewModel::class.java)

        setupSubmitButton()
        // Observers are registered only after all four view models exist, because each observe
        // call dereferences its lateinit view model.
        observeViewModels()
    }

    private fun setupSubmitButton() {
        binding.submitButton.setOnClickListener { view: View ->
            submitAnswers(view)
        }
    }

    private fun onAnswerVerificationResult(resource: Resource<*>) {
        when (resource.status) {
            ResourceState.SUCCESS -> {
                showContent()
                // A SUCCESS with null data only restores the content and does nothing else.
                resource.data?.also {
                    val verificationResultModel = resource.data as VerificationResultModel
                    // The !! throws if the server result leaves success null.
                    if (verificationResultModel.success!!) {
                        // Leaves the loading view to onPatientCreated, which receives the creation
                        // result through createPatientResult.
                        patientRegistrationViewModel.createPatient(patientInfoModel)
                    } else {
                        // Only wrong answers count as a used attempt
                        attemptCount += 1
                        val remainingAttempt = maxAttempts - attemptCount
                        if (remainingAttempt == 0) {
                            val openLoginAction = View.OnClickListener { view -> openLoginAndFinish(view) }
                            DialogHelper.showSimpleDialog(
                                activity = this,
                                message = getString(R.string.ans_max_attempt_reached),
                                negativeBtnLabel = getString(R.string.ok),
                                negativeButtonClickListener = openLoginAction
                            )
                        } else {
                            // Retry fetches a fresh question set rather than resubmitting, and
                            // onQuestionsLoaded applies that set and its session ID.
                            val retryAction = View.OnClickListener { view -> onRetryClicked(view) }
                            DialogHelper.showSimpleDialog(
                                activity = this,
                                message = String.format(
                                    getString(R.string.ans_attempt_remaining),
                                    remainingAttempt
                                ),
                                negativeBtnLabel = getString(R.string.retry),
                                negativeButtonClickListener = retryAction
                            )
                        }
                    }
                }
            }
            ResourceState.LOADING -> showLoading()
            ResourceState.ERROR -> {
                showContent()
                // A null error message restores the content without showing any feedback.
                resource.message?.also {
                    if(it  == sessionTimeoutMessage){
                        showSessionExpired()
                    }else{
                        Toast.makeText(this, it, Toast.LENGTH_LONG).show()
                    }
                }
            }
            else -> {}
        }
    }

    private fun openLoginAndFinish(view: View) {
        val intent = newIntent(-1)
        // The CLEAR_TOP flag and the finish call together remove this screen, so Back cannot
        // return to the exhausted questions.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    private fun onRetryClicked(view: View) {
        // Refetches with the same patient details, and the result reaches onQuestionsLoaded
        // through verificationQuestionsResult.
        verificationQuestionModel.fetchVerificationQuestions(patientInfoModel)
    }

    private fun submitAnswers(view: View) {

        val selectedAnswerIds: MutableList<Int> = ArrayList()

        for (question in questionAdapter.questions) {

            // A selectedOptionId of -1 marks an unanswered question. For example, with three
            // questions and the second unanswered, the dialog shows and the method returns, so
            // nothing is submitted.
            if (question.selectedOptionId == -1) {
                DialogHelper.showSimpleDialog(
                    this,
                    getString(R.string.patient_registartion_verification_question_all_ans_not_selected),
                    getString(R.string.ok),
                    null)
                return
            }
            selectedAnswerIds.add(question.selectedAnswer)
        }

        // sessionID comes from questionsModel, which onQuestionsLoaded updates after each refetch.
        // The answers are therefore tied to the latest question set.
        val answerInfo = AnswerInfoModel(
            sessionId = questionsModel.sessionID,
            answers = selectedAnswerIds,
            languageCode = ViewUtils.instance.getSpanishLanguageCode()
        )
        // The result is delivered to onAnswerVerificationResult.
        answerVerificationViewModel.verifyAnswers(answerInfo)
    }

    // Patient ID Loaded Result
    private fun onPatientIdentifiersLoaded(resource: Resource<*>) {
        when (resource.status) {
            ResourceState.SUCCESS -> {
                val patientIdentifiersModel = resource.data as PatientIdentifiersModel
                var myChartUserName: String? = null
                // If several identifiers have the login type, the loop keeps the last one.
                for (identifier in patientIdentifiersModel.identifiers) {
                    if (identifier.iDType == myChartIdentifierType) {
                        myChartUserName = identifier.iD
                    }
                }
                // With a username the user is sent to login. Without one, the fallback dialog
                // relies on createdPatientInfoModel, which handleCreatedPatient sets before it
                // requests identifiers.
                myChartUserName?.also {
                    showExistingLoginDialog(it)
                } ?: kotlin.run {
                    showPatientExistsDialog(createdPatientInfoModel!!)
                }
                showContent()
            }
            // LOADING falls to the else branch, so the loading view from the creation step stays
            // visible until this result arrives.
            ResourceState.ERROR -> {
                Toast.makeText(this, resource.message.toString(), Toast.LENGTH_SHORT).show()
                showContent()
            }
            else -> {}
        }
    }

    private fun onPatientCreated(resource: Resource<*>) {
        when (resource.status) {
            ResourceState.SUCCESS -> {
                val createdPatientInfo = resource.data as CreatedPatientInfoModel
                // For example, 200 goes to handleCreatedPatient, 201 opens credential creation
                // directly, and 404 shows the error dialog with the helpline number.
                if (createdPatientInfo.code in 200..299) {
                    if(createdPatientInfo.code == successCode){
                        // showContent is not called here because handleCreatedPatient either
                        // starts an identifier lookup that keeps the loading view, or restores the
                        // content itself.
                        handleCreatedPatient(createdPatientInfo)
                    } else if(createdPatientInfo.code == duplicateCode){
                        showContent()
                        openPatientHome(createdPatientInfo)
                    }
                } else {
                    showContent()
                    DialogHelper.showSimpleDialog(
                        activity = this,
                        message = getString(
                            R.string.registration_patient_creation_error,
                            getString(R.string.rush_helpline_number)
                        ),
                        negativeBtnLabel = getString(R.string.ok),
                        negativeButtonClickListener = null
                    )
                }
            }
            ResourceState.LOADING -> showLoading()
            ResourceState.ERROR -> {
                showContent()
                // The !! throws if an ERROR result arrives without a message.
                DialogHelper.showSimpleDialog(
                    activity = this,
                    message = resource.message!!,
                    negativeBtnLabel = getString(R.string.ok),
                    negativeButtonClickListener = null
                )
            }
            else -> {}
        }
    }

    private fun onQuestionsLoaded(resource: Resource<*>) {
        when (resource.status) {
            ResourceState.SUCCESS -> {
                // The nullable cast tolerates null data. In that case the size check compares null
                // with 0, which is false, so the else branch runs, both also blocks are skipped
                // and only showContent happens.
                val verificationQuestionsModel  = resource.data as VerificationQuestionsModel?
                if (verificationQuestionsModel?.questionSet?.size == 0) {
                        DialogHelper.showSimpleDialog(
                            this, getString(
                                R.string.patient_registraion_verification_question_error_msg,
                                getString(R.string.rush_helpline_number)
                            ),
                            getString(R.string.ok),
                            null
                        )

                } else {
                    verificationQuestionsModel?.questionSet?.also {
                        // Replacing the list discards the previous selections, so the user must
                        // answer the new set from scratch.
                        questionAdapter.questions = it.toMutableList()
                    }
                    verificationQuestionsModel?.also {
                        // Answers are submitted with questionsModel.sessionID, so the session must
                        // follow the question set the adapter now shows.
                        questionsModel.sessionID = it.sessionID
                    }
                }
                showContent()
            }
            ResourceState.LOADING -> showLoading()
            ResourceState.ERROR -> {
                resource.message?.also {
                    Toast.makeText(this, it, Toast.LENGTH_LONG).show()
                }
                showContent()
            }
            else -> {}
        }
    }

    /**
     * Scans the created patient's IDs for type EPI, with the last match winning. If one is found,
     * it requests the patient's identifiers, and onPatientIdentifiersLoaded picks the next dialog.
     * If none is found, it restores the content and offers the route to login.
     */
    fun handleCreatedPatient(createdPatientInfoModel: CreatedPatientInfoModel) {
        this.createdPatientInfoModel = createdPatientInfoModel
        var epi: String? = null
        createdPatientInfoModel.patientIds?.also {
            for (id in it) {
                if (id.type == "EPI") {
                    epi = id.id
                }
            }
        }
        if (epi != null) {
            // The !! is needed because epi is a local var assigned inside a lambda, which prevents
            // a smart cast.
            val idModel = PatientIdentifierModel(epi!!, "EPI")
            patientIDViewModel.loadIdentifiers(idModel)
        } else {
            showContent()
            val openLoginScreenAction = View.OnClickListener { view -> openLoginScreen(view) }
            DialogHelper.showSimpleDialog(
                this,
                getString(
                    R.string.patient_registration_duplicate_no_id_message,
                    getString(R.string.rush_helpline_number)
                ),
                getString(R.string.ok),
                openLoginScreenAction
            )
        }
    }

    private fun openLoginScreen(view: View) {
        // Unlike the other login routes, this adds no intent flags and does not finish the
        // activity.
        startActivity(newIntent(-1))
    }

    /**
     * All four observers are tied to this activity's lifecycle, so results are delivered only
     * while it is at least started.
     */
    private fun observeViewModels() {
        observeAnswerVerification()
        observePatientRegistration()
        observePatientIds()
        observeVerificationQuestions()
    }

    fun observeAnswerVerification() {
        answerVerificationViewModel.resultLiveData.observe(this){
            onAnswerVerificationResult(it)
        }
    }

    fun observePatientRegistration() {
        patientRegistrationViewModel.createPatientResult.observe(this){
            onPatientCreated(it)
        }
    }

    fun observePatientIds() {
        patientIDViewModel.getIdentifiersLiveData().observe(this){
            onPatientIdentifiersLoaded(it)
        }
    }

    fun observeVerificationQuestions() {
        verificationQuestionModel.verificationQuestionsResult.observe(this){
            onQuestionsLoaded(it)
        }
    }

    /**
     * The username is substituted into the format string and passed on to the login intent.
     */
    fun showExistingLoginDialog(myChartUserName: String) {
        val loginAction = View.OnClickListener { view -> openLoginWithUsername(myChartUserName, view) }
        DialogHelper.showSimpleDialog(
            activity = this,
            message = String.format(
                getString(R.string.patient_registration_info_already_exist),
                myChartUserName
            ),
            negativeBtnLabel = getString(R.string.ok),
            negativeButtonClickListener = loginAction
        )
    }

    private fun openLoginWithUsername(myChartUserName: String, view: View) {
        val intent = newIntentWithUserName(myChartUserName)
        // This keeps the activity alive, unlike openLoginAndFinish and openLoginFromDialog.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    fun showPatientExistsDialog(createdPatientInfoModel: CreatedPatientInfoModel) {
        // Creating new credentials opens the credential screen, and cancel goes to login and
        // finishes this activity.
        val createNewCredentialsAction = View.OnClickListener { view ->
            onCreateNewCredentialsClicked(createdPatientInfoModel, view)
        }
        val cancelAction = View.OnClickListener { view ->
            openLoginFromDialog(view)
        }
        DialogHelper.showCancelableDialog(
            this,
            getString(R.string.patient_registration_info_already_exist),
            false,
            getString(R.string.create_new_credentials),
            getString(R.string.cancel),
            createNewCredentialsAction,
            cancelAction)
    }

    private fun onCreateNewCredentialsClicked(patientInfoModel: CreatedPatientInfoModel, view: View) {
        openPatientHome(patientInfoModel)
    }

    fun openPatientHome(createdPatientInfoModel: CreatedPatientInfoModel) {
        val intent = createCredentialIntent(createdPatientInfoModel)
        // NEW_TASK together with CLEAR_TASK empties the current task, so Back cannot return to
        // registration.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }
    private fun openLoginFromDialog(view: View) {
        val intent =  newIntent(-1)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    private fun showLoading() {
        binding.questionContainer.visibility = View.GONE
        binding.fragmentLoadingContainer.visibility = View.VISIBLE
        // Each call builds a new loading fragment and replaces whatever occupies the container, so
        // repeated LOADING states do not stack fragments.
        val loadingFragment = LoadingFragment.newInstance(getString(R.string.registration_validating_data),
            getString(R.string.registration_security_question_message))
        supportFragmentManager.beginTransaction()
            .replace(R.id.constraint_layout_patient_verification_question_fragment_loading_container, loadingFragment, SubmenuDataSource.fragmentTag())
            .commit()
        getBaseHandler().setLoading(true)
    }

    /**
     * This only hides the loading container and leaves the loading fragment attached for the next
     * showLoading call to replace.
     */
    private fun showContent(){
        binding.questionContainer.visibility = View.VISIBLE
        binding.fragmentLoadingContainer.visibility = View.GONE
        getBaseHandler().setLoading(false)
    }

    fun showSessionExpired() {
        // Retry refetches questions for a new session and leaves attemptCount unchanged.
        val retryAction = View.OnClickListener { view -> onSessionRetryClicked(view) }
        DialogHelper.showSimpleDialog(
            activity = this,
            message = getString(R.string.question_session_expired),
            negativeBtnLabel = getString(R.string.retry),
            negativeButtonClickListener = retryAction
        )
    }

    private fun onSessionRetryClicked(view: View) {
        verificationQuestionModel.fetchVerificationQuestions(patientInfoModel)
    }

    companion object
}
