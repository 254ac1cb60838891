/*
 * Implements AppRepository with gateway calls, a few direct calls to Blue Button token and FHIR
 * addresses, and reads and writes on the local database. Most network methods pass a lambda to
 * authorized. It first waits for getValidAccessToken, then turns the token into headers with
 * authorizedHeaders, runs the Api call, and maps the entity into a domain model with map or a
 * flatMap helper. Other methods flatMap the token straight into a function object built with this
 * repository, so no headers are built here for them. Blue Button calls use a token from the caller
 * or from saved preferences instead. Local methods wrap DAO calls in Single.fromCallable or
 * Completable.fromAction, so nothing runs until subscription.
 */
package edu.ralritor.mobile.data.repository

import androidx.work.WorkManager
import edu.ralritor.mobile.R
import edu.ralritor.mobile.data.remote.api.worker.CMSRecordSharingWorker
import edu.ralritor.mobile.data.local.prefs.PreferencesHelper
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.data.encryption.MasterKeyCipher
import edu.ralritor.mobile.data.local.db.RushDatabase
import edu.ralritor.mobile.data.mapper.AnswerInfoMapper
import edu.ralritor.mobile.data.mapper.AppointmentInfoMapper
import edu.ralritor.mobile.data.mapper.CreatedPatientInfoMapper
import edu.ralritor.mobile.data.mapper.MyChartSecurityQuestionsMapper
import edu.ralritor.mobile.data.mapper.PatientIdentifierMapper
import edu.ralritor.mobile.data.mapper.PatientInfoForMyChartAccountMapper
import edu.ralritor.mobile.data.mapper.PatientInfoMapper
import edu.ralritor.mobile.data.mapper.ProviderSearchParamMapper
import edu.ralritor.mobile.data.mapper.ScheduleParamMapper
import edu.ralritor.mobile.data.mapper.VerificationResultMapper
import edu.ralritor.mobile.data.mapper.appointmentarrival.AppointmentsCardParamMapper
import edu.ralritor.mobile.data.mapper.bluebutton.TokenAttributesMapper
import edu.ralritor.mobile.data.mapper.goodRx.PatientEpiIdInfoMapper
import edu.ralritor.mobile.data.mapper.patienttracking.PatientTrackingInfoMapper
import edu.ralritor.mobile.data.mapper.symptomchecker.ChatBotConversationsIdMapper
import edu.ralritor.mobile.data.mapper.symptomchecker.ChatBotConversationsMapper
import edu.ralritor.mobile.data.mapper.symptomchecker.ChatBotSecondConversationsIdMapper
import edu.ralritor.mobile.data.mapper.symptomchecker.SCAnatomicDetailsListMapper
import edu.ralritor.mobile.data.mapper.symptomchecker.SCCalculateCarePointsMapper
import edu.ralritor.mobile.data.mapper.symptomchecker.SCCalculateTriageScoreMapper
import edu.ralritor.mobile.data.mapper.symptomchecker.SCSpecialtyListMapper
import edu.ralritor.mobile.data.mapper.symptomchecker.SCTellUsMoreQuestionsMapper
import edu.ralritor.mobile.data.remote.api.Api
import edu.ralritor.mobile.data.remote.api.TokenApi
import edu.ralritor.mobile.data.remote.model.bluebutton.CMSAuthorizationEntity
import edu.ralritor.mobile.data.remote.model.patientappointment.AppointmentsCardParam
import edu.ralritor.mobile.data.remote.model.symptomchecker.ChatBotConversationsPostData
import edu.ralritor.mobile.domain.model.AppointmentInfo
import edu.ralritor.mobile.domain.model.CareTeamMemberParam
import edu.ralritor.mobile.domain.model.Credential
import edu.ralritor.mobile.domain.model.DoctorSearchParam
import edu.ralritor.mobile.domain.model.FavoriteInfo
import edu.ralritor.mobile.domain.model.GuestInfo
import edu.ralritor.mobile.domain.model.PatientIdentifier
import edu.ralritor.mobile.domain.model.PatientInfo
import edu.ralritor.mobile.domain.model.PatientInfoForMyChartAccount
import edu.ralritor.mobile.domain.model.PatientInfoForQuestions
import edu.ralritor.mobile.domain.model.ScheduleParam
import edu.ralritor.mobile.domain.model.appointmentarrival.AppointmentArrivalAttributes
import edu.ralritor.mobile.domain.model.bluebutton.CmsAuthorization
import edu.ralritor.mobile.domain.model.bluebutton.TokenAttributesParam
import edu.ralritor.mobile.domain.model.goodRx.PatientEPIIdInfo
import edu.ralritor.mobile.domain.model.menufavorites.MenuFavorites
import edu.ralritor.mobile.domain.model.patienttracking.PatientTrackingInfo
import edu.ralritor.mobile.domain.model.signupusingcode.ClearAccessCode
import edu.ralritor.mobile.domain.model.signupusingcode.SignUpByAccessCodeParams
import edu.ralritor.mobile.domain.model.symptomchecker.AnatomicListParam
import edu.ralritor.mobile.domain.repository.AppRepository
import edu.ralritor.mobile.ui.searchdoctor.ProviderSearchParam
import com.google.gson.reflect.TypeToken
import edu.ralritor.mobile.domain.model.locationfromrush.LocationFromRush
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The app's repository: every call gets a valid access token (guest or logged in, see
 * [TokenRepository]), adds it as a bearer header to the common headers and asks the gateway [api].
 * The mappers and the work manager are set as fields after construction (RepositoryInjector).
 */
open class CareRepository(
    @JvmField val api: Api,
    tokenApi: TokenApi,
    db: RushDatabase,
    encryptionServices: MasterKeyCipher
) : TokenRepository(tokenApi, db, encryptionServices), AppRepository {

    /**
     * Like every lateinit field here, this is set after construction. Reading one before it is set
     * throws UninitializedPropertyAccessException.
     */
    lateinit var verificationResultMapper: VerificationResultMapper
    lateinit var answerInfoMapper: AnswerInfoMapper
    lateinit var patientInfoMapper: PatientInfoMapper
    lateinit var createdPatientInfoMapper: CreatedPatientInfoMapper
    lateinit var myChartSecurityQuestionsMapper: MyChartSecurityQuestionsMapper
    lateinit var patientInfoForMyChartAccountMapper: PatientInfoForMyChartAccountMapper
    /**
     * shareBlueButtonRecords enqueues through this, so it must be set before that method is
     * called.
     */
    lateinit var workManager: WorkManager

    fun getApi(): Api = api

    /** Common headers plus the bearer token. */
    fun authorizedHeaders(token: String): HashMap<String, String> {
        val headers = getCommonHeaders()
        // The bearer string resource is joined to the token with nothing in between. For a token
        // "abc" the value is that resource's text followed directly by abc, so any space must be
        // in the resource.
        headers[context.getString(R.string.authorization)] = context.getString(R.string.bearer) + token
        return headers
    }

    /** Gets a valid token, then sends [request] with the authorized headers. */
    fun <T : Any> authorized(request: (HashMap<String, String>) -> Single<T>): Single<T> =
        getValidAccessToken().flatMap { token -> request(authorizedHeaders(token)) }

    /**
     * This is the Completable twin of authorized. If getting the token fails, that error passes
     * through and request is never called, so no Api call is made.
     */
    private fun authorizedCompletable(request: (HashMap<String, String>) -> Completable): Completable =
        getValidAccessToken().flatMapCompletable { token -> request(authorizedHeaders(token)) }

    /**
     * Builds the symptom checker query from the non-null fields only, so an unset filter is left
     * out rather than sent empty. The three list fields are comma-joined: conceptPresent ["a","b"]
     * becomes conceptPresent=a,b. A non-null but empty list still adds its key, with an empty
     * value.
     */
    private fun anatomicQuery(param: AnatomicListParam): Map<String, String> {
        val query = HashMap<String, String>()
        param.menu?.let { query["menu"] = it }
        param.primaryConceptId?.let { query["primaryConceptId"] = it }
        param.secondaryConceptsPresent?.let { query["secondaryConceptsPresent"] = it }
        param.ageInDays?.let { query["ageInDays"] = it }
        param.gender?.let { query["gender"] = it }
        param.languageId?.let { query["languageId"] = it }
        param.symptomCheckerId?.let { query["symptomCheckerId"] = it }
        param.encounterToken?.let { query["encounterToken"] = it }
        param.pregnancyStatus?.let { query["pregnancyStatus"] = it }
        param.bodyPart?.let { query["bodyPart"] = it }
        param.bodyRegion?.let { query["bodyRegion"] = it }
        param.conceptPresent?.let { query["conceptPresent"] = it.joinToString(",") }
        param.conceptAbsent?.let { query["conceptAbsent"] = it.joinToString(",") }
        param.conceptIds?.let { query["conceptIds"] = it.joinToString(",") }
        return query
    }

    /**
     * A fresh Blue Button (CMS) access token: the saved refresh token of the current user (prefs
     * "<user>BBRefreshToken", client "BBClientID"/"BBClientSecret", as BlueButtonActivity saves them)
     * is exchanged synchronously at the Blue Button token endpoint and the new tokens are saved.
     * Null when nothing is saved or the exchange fails.
     */
    fun fetchBlueButtonAccessToken(): String? {
        // Without a logged-in user name, every per-user key is built on "guest", giving
        // guestBBRefreshToken. The client id and secret keys are shared by all users.
        val user = RushApplication.defaultConfig.username ?: "guest"
        val refreshToken = preference.getString(user + "BBRefreshToken", null)
        val clientId = preference.getString("BBClientID", null)
        val clientSecret = preference.getString("BBClientSecret", null)
        // Only the refresh token is checked for emptiness; the client id and secret just have to
        // exist. Any miss returns null without a network call.
        if (refreshToken.isNullOrEmpty() || clientId == null || clientSecret == null) return null
        val fields = HashMap<String, String>()
        // These are the form fields of a refresh grant. The field names come from the same string
        // resources that fetchBlueButtonToken uses, with the refresh token sent under the refresh
        // code key.
        fields[context.getString(R.string.bb_token_query_param_grantType)] = context.getString(R.string.bb_grant_refresh_token_type)
        fields[context.getString(R.string.bb_token_query_param_client_id)] = clientId
        fields[context.getString(R.string.bb_token_query_param_client_secret)] = clientSecret
        fields[context.getString(R.string.bb_refresh_token_query_param_code)] = refreshToken
        return try {
            // execute() is Retrofit's blocking call, so this method must run off the Android main
            // thread.
            val response = api.getTokenForBlueButtonSynchronously(context.getString(R.string.bb_tokenURL), getCommonHeaders(), fields).execute()
            val token = response.body()
            // A non-success status or an empty body gives null and leaves the saved tokens
            // untouched.
            if (!response.isSuccessful || token == null) {
                null
            } else {
                // The new access token is stored under the bare user key, for example "guest",
                // next to "guestBBExpiryDate". Overwriting guestBBRefreshToken means the next
                // refresh uses the refresh token this answer returned. The expiry is stored
                // exactly as received.
                PreferencesHelper.putPreference(preference, user, token.accessToken)
                PreferencesHelper.putPreference(preference, user + "BBExpiryDate", token.expiresIN)
                PreferencesHelper.putPreference(preference, user + "BBRefreshToken", token.refreshToken)
                token.accessToken
            }
        } catch (e: java.io.IOException) {
            // Only IOException, a network or stream failure, becomes null. Any other exception
            // thrown in the try block reaches the caller.
            null
        }
    }

    /**
     * The lambda runs inside flatMap after the token arrives, so the parameter mapping happens
     * then. An exception from the mapper becomes an error of the returned Single, not a throw at
     * call time.
     */
    override fun fetchDoctors(providerSearchParam: ProviderSearchParam): Single<*> =
        authorized { api.getProviders(ProviderSearchParamMapper().toProviderSearchParamEntity(providerSearchParam), it) }
            .flatMap(ProviderSearchSingleFn::mapToSingle)

    override fun fetchPatientIdentifiers(patientIdentifier: PatientIdentifier): Single<*> =
        authorized { api.getPatientIdentifier(PatientIdentifierMapper().toEntity(patientIdentifier), it) }
            .flatMap(PatientIdentifiersSingleMapper)

    override fun fetchVisitOptionsForCondition(conditionId: Int): Single<*> = authorized { api.getVisitOptions(conditionId, it) }.flatMap(VisitOptionsSingleMapper)

    /** The pregnancy status of the patient. */
    override fun fetchPregnancyStatus(patientIdentifier: PatientIdentifier): Single<*> =
        getValidAccessToken().flatMap(PregnancyStatusTokenFn(this, this, patientIdentifier))

    /**
     * The token goes to a function object instead of through authorized, so no headers are built
     * here. That object receives the token, this repository twice and the identifier.
     */
    override fun fetchPatientInsurance(patientIdentifier: PatientIdentifier): Single<*> =
        getValidAccessToken().flatMap(PatientInsuranceFunction(this, this, patientIdentifier))

    override fun fetchPatientDemographics(patientFhirId: String): Single<*> =
        authorized { api.getPatientDemographics(patientFhirId, it) }.flatMap(DemographicsSingleMapper)

    /**
     * For conversation id "c1" the address becomes GATEWAY_URL +
     * "v3/directline/conversations/c1/activities". postChatBot posts to this same address.
     */
    override fun fetchChatBotConversation(conversationId: String): Single<*> =
        authorized { api.getChatBotConversationsInfo(chatBotConversationsUrl() + "/" + conversationId + "/activities", it) }
            .map { ChatBotConversationsMapper().mapConversations(it) }

    /**
     * Like every unsupported(...) method in this class, this returns a Single that fails with
     * UnsupportedOperationException when subscribed, here with the message "fetchByReference: no
     * gateway endpoint". No request is sent.
     */
    override fun fetchByReference(id: String): Single<*> = unsupported("fetchByReference")

    override fun fetchByPair(id: String, id1: String): Single<*> = unsupported("fetchByPair")

    override fun saveCredential(credential: Credential): Completable = Completable.fromAction {
        // fromAction defers the insert until subscription and runs it on the subscribing thread.
        // An exception from the DAO becomes the Completable's error.
        db.credentialsDao().insertCredential(
            edu.ralritor.mobile.data.local.model.Credentials(credential.accountId, credential.userName, credential.pass))
    }

    override fun fetchCareTeam(careTeamId: String): Single<*> = unsupported("fetchCareTeam")

    /**
     * Sends to the bare conversations address. The conversation id that fetchChatBotConversation
     * and postChatBot take is appended to this same address.
     */
    override fun startChatBotConversation(): Single<*> =
        authorized { api.getChatBotConversationsID(chatBotConversationsUrl(), it) }
            .map { ChatBotConversationsIdMapper().mapConversationsId(it) }

    override fun fetchAnatomicList(request: AnatomicListParam): Single<*> = unsupported("fetchAnatomicList")

    override fun fetchSymptomList(request: AnatomicListParam): Single<*> = unsupported("fetchSymptomList")

    override fun fetchSymptomQuestions(request: AnatomicListParam): Single<*> = unsupported("fetchSymptomQuestions")

    override fun fetchNonActionableDoctor(nonActionableDoctorId: String): Single<*> = unsupported("fetchNonActionableDoctor")

    override fun fetchNotifications(): Single<*> = unsupported("fetchNotifications")

    override fun fetchPreventionGroup(preventionGroupId: String): Single<*> = unsupported("fetchPreventionGroup")

    override fun fetchCareTeamMembers(careTeamId: String): Single<*> = unsupported("fetchCareTeamMembers")

    override fun fetchUser(): Single<*> = unsupported("fetchUser")

    /**
     * Shares the Medicare records in the background: enqueues CMSRecordSharingWorker (tag
     * "cmsWorkerToShareRecord", observed by BaseActivityHelper.observeShareWork), which refreshes
     * the Blue Button token and posts v1/cms/save.
     */
    override fun shareBlueButtonRecords(cmsAuthorization: CmsAuthorization) {
        // The two ids travel as the worker's input data under these exact keys, so the worker has
        // to read them back under the same names.
        val input = androidx.work.Data.Builder()
            .putString("epicPatientId", cmsAuthorization.epicPatientId)
            .putString("cmsPatientId", cmsAuthorization.cmsPatientId)
            .build()
        // No constraints are set, so WorkManager may start the work as soon as it schedules it.
        // The tag is how observers find this request's state.
        val request = androidx.work.OneTimeWorkRequest.Builder(CMSRecordSharingWorker::class.java)
            .setInputData(input)
            .addTag("cmsWorkerToShareRecord")
            .build()
        // enqueue returns at once and this method reports nothing back. It uses plain enqueue
        // rather than unique work, so two calls create two separate requests.
        workManager.enqueue(request)
    }

    override fun fetchHistory(): Single<*> = unsupported("fetchHistory")

    override fun fetchByIdPair(id: String, id1: String): Single<*> = unsupported("fetchByIdPair")

    override fun fetchSummary(): Single<*> = unsupported("fetchSummary")

    override fun fetchSettings(): Single<*> = unsupported("fetchSettings")

    override fun fetchProvider(providerId: String): Single<*> = unsupported("fetchProvider")

    /** The favourite doctors of the current user; the saved list replaces the earlier one. */
    override fun saveFavoriteInfo(favoriteInfo: FavoriteInfo): Completable = Completable.fromAction {
        // With no user id nothing is deleted, and the new rows are simply added to whatever is
        // stored.
        RushApplication.defaultConfig.userId?.let { db.favoriteInfoDao().deleteByUserId(it) }
        db.favoriteInfoDao().insertAll(edu.ralritor.mobile.data.mapper.FavoriteInfoMapper().toFavoriteInfoEntities(favoriteInfo))
    }

    /**
     * Fails on subscription like the unsupported Singles, but as a Completable.
     */
    override fun savePatientEpiInfo(patientEPIIdInfo: PatientEPIIdInfo): Completable = unsupportedCompletable("savePatientEpiInfo")

    override fun fetchOrder(orderId: String): Single<*> = unsupported("fetchOrder")

    override fun fetchAppointmentSlots(appointmentId: String, startTime: String, endTime: String): Single<*> = unsupported("fetchAppointmentSlots")

    override fun fetchLocations(): Single<*> =
        authorized { api.getLocations(it) }.flatMap(HospitalLocationsSingleFn::mapToSingle)

    override fun fetchAll(): Single<*> = unsupported("fetchAll")

    override fun fetchSpecialitiesSettings(): Single<*> = authorized { api.getSpecialitiesSettings(it) }.flatMap(SpecialitiesSettingsToSingle)

    override fun fetchPending(): Single<*> = unsupported("fetchPending")

    override fun saveGuestInfo(guestInfo: GuestInfo): Completable = Completable.fromAction {
        // The guest is mapped to its entity inside the action, so a mapping error also ends as the
        // Completable's error.
        db.guestInfoDao().insertGuest(edu.ralritor.mobile.data.mapper.GuestInfoMapper().toGuestInfoEntity(guestInfo))
    }

    override fun fetchPreferences(): Single<*> = unsupported("fetchPreferences")

    override fun fetchMenu(): Single<*> = unsupported("fetchMenu")

    override fun fetchAppUpdateDetails(): Single<*> = authorized { api.getAppUpdateDetails(it) }.flatMap(AppUpdateSingleFn::mapToSingle)

    override fun fetchBlueButtonCredentials(): Single<*> =
        authorized { api.getBlueButtonCredentials(it) }.flatMap(BlueButtonCredentialsSingleFn::mapToSingle)

    override fun fetchContacts(): Single<*> = unsupported("fetchContacts")

    /** The news blocks of the gateway's News config file. */
    override fun fetchNews(): Single<*> = getValidAccessToken().flatMap(NewsFetch(this, this))

    override fun fetchCareTeamById(careTeamId: String): Single<*> = unsupported("fetchCareTeamById")

    override fun fetchAppointmentsCard(appointmentsCardParam: AppointmentsCardParam): Single<*> =
        getValidAccessToken().flatMap(PatientAppointmentsFetch(this, this, appointmentsCardParam))

    /** The hospital locations (with food options and parking) from the gateway. */
    override fun fetchLocationsFromRush(): Single<*> = getValidAccessToken().flatMap(ReferenceLocationTokenFn(this, this))

    override fun fetchOverview(): Single<*> = unsupported("fetchOverview")

    override fun fetchList(): Single<*> = unsupported("fetchList")

    override fun fetchSymptomDetails(symptomListParam: AnatomicListParam): Single<*> = unsupported("fetchSymptomDetails")

    override fun fetchSymptomResults(symptomListParam: AnatomicListParam): Single<*> = unsupported("fetchSymptomResults")

    override fun fetchCityStateCounty(zipCode: String): Single<*> =
        getValidAccessToken().flatMap(CityStateCountyFetch(this, this, zipCode))

    override fun submitPatientInfo(patientInfo: PatientInfo): Single<*> =
        getValidAccessToken().flatMap(PatientRegistrationFunction(this, this, patientInfo))

    /**
     * The appointment is mapped to its request entity only after the token arrives. The booking
     * answer is then converted by BookedAppointmentSingleFn through flatMap.
     */
    override fun submitAppointmentInfo(appointmentInfo: AppointmentInfo): Single<*> =
        authorized { api.bookAppointment(AppointmentInfoMapper().toEntity(appointmentInfo), it) }
            .flatMap(BookedAppointmentSingleFn::mapToSingle)

    override fun submitPatientInfoForQuestions(patientInfo: PatientInfoForQuestions): Single<*> =
        getValidAccessToken().flatMap(VerificationQuestionsFetchFunction(this, this, patientInfo))

    /**
     * Unlike the function objects passed straight to flatMap, a new AnswerVerificationRequest is
     * built for the emitted token, and requestVerification is called on it with that token.
     */
    override fun submitAnswerInfo(answerInfo: edu.ralritor.mobile.domain.model.AnswerInfo): Single<*> =
        getValidAccessToken().flatMap { AnswerVerificationRequest(this, this, answerInfo).requestVerification(it) }

    override fun fetchMyChartSecurityQuestions(): Single<*> = getValidAccessToken().flatMap(SecurityQuestionsFetch(this, this))

    /**
     * Posts the activity to the same conversations/<id>/activities address that
     * fetchChatBotConversation reads, then maps the answer with
     * ChatBotSecondConversationsIdMapper.
     */
    override fun postChatBot(conversationId: String, request: ChatBotConversationsPostData): Single<*> =
        authorized { api.getChatBotSecondConversationsID(request, chatBotConversationsUrl() + "/" + conversationId + "/activities", it) }
            .map { ChatBotSecondConversationsIdMapper().mapSecondConversationsId(it) }

    override fun fetchTypes(): Single<*> = unsupported("fetchTypes")

    override fun clearAccessCode(patientIdentifier: ClearAccessCode.Identifier): Single<*> =
        getValidAccessToken().flatMap(ClearAccessCodeTokenFn(this, this, patientIdentifier))

    override fun fetchDoctorSchedule(scheduleParam: ScheduleParam): Single<*> =
        authorized { api.getDoctorSchedule(ScheduleParamMapper().toScheduleParamEntity(scheduleParam), it) }
            .flatMap(ScheduleSingleMapper)

    override fun submitAppointmentId(appointmentIdInfo: AppointmentArrivalAttributes): Single<*> = unsupported("submitAppointmentId")

    override fun fetchPatientByAccessCode(params: SignUpByAccessCodeParams): Single<*> =
        getValidAccessToken().flatMap(PatientByAccessCodeFetch(this, this, params))

    override fun fetchMedications(patientEPIIdInfo: PatientEPIIdInfo): Single<*> =
        getValidAccessToken().flatMap { MedicationsRequest(this, this, patientEPIIdInfo).requestMedications(it) }

    override fun submitAppointmentCheckIn(request: AppointmentArrivalAttributes): Single<*> =
        getValidAccessToken().flatMap(CheckInStatusFunction(this, this, request))

    /**
     * Completes when the Api call completes. The tracking info is mapped to its entity only once
     * the token is ready.
     */
    override fun submitTracking(request: PatientTrackingInfo): Completable =
        authorizedCompletable { api.sendPatientTrackingInfo(PatientTrackingInfoMapper().mapPatientTrackingInfo(request), it) }

    /**
     * Exchanges a Blue Button code or refresh token directly at the Blue Button token address,
     * without a gateway token. Each null attribute is left out of the form rather than sent empty.
     */
    override fun fetchBlueButtonToken(tokenAttributes: TokenAttributesParam): Single<*> {
        val fields = HashMap<String, String>()
        tokenAttributes.grantType?.let { fields[context.getString(R.string.bb_token_query_param_grantType)] = it }
        tokenAttributes.clientID?.let { fields[context.getString(R.string.bb_token_query_param_client_id)] = it }
        tokenAttributes.clientSecret?.let { fields[context.getString(R.string.bb_token_query_param_client_secret)] = it }
        tokenAttributes.redirectURI?.let { fields[context.getString(R.string.bb_token_query_param_redirect_uri)] = it }
        // isForRefreshToken picks which single credential is sent. With true and refreshToken "r",
        // only the refresh code field is set, and any code is ignored; with false, only code is
        // sent under the code field.
        if (tokenAttributes.isForRefreshToken) {
            tokenAttributes.refreshToken?.let { fields[context.getString(R.string.bb_refresh_token_query_param_code)] = it }
        } else {
            tokenAttributes.code?.let { fields[context.getString(R.string.bb_token_query_param_code)] = it }
        }
        // Common headers only, with no Authorization entry. The answer is converted by
        // TokenAttributesToSingle.
        return api.getTokenForBlueButton(context.getString(R.string.bb_tokenURL), getCommonHeaders(), fields)
            .flatMap(TokenAttributesToSingle)
    }

    /** The favourite menus of the current user; the saved list replaces the earlier one. */
    override fun saveFavoriteMenus(menuFavorites: MenuFavorites): Completable = Completable.fromAction {
        (menuFavorites.favoriteMenuInfo.firstOrNull()?.userId ?: RushApplication.defaultConfig.userId)
            ?.let { db.favoriteMenuDao().deleteByUserId(it) }
        // The user to clear is taken from the first menu, else from the config. An empty list
        // therefore deletes the config user's menus and inserts nothing, which clears them. If
        // both ids are null, no rows are deleted before the insert.
        db.favoriteMenuDao().insertAll(menuFavorites.favoriteMenuInfo.map {
            edu.ralritor.mobile.data.local.model.FavoriteMenu(it.menuId, it.userId, it.action, it.label)
        })
    }

    /**
     * maxResult above zero selects getAllDoctors capped at maxResult; otherwise the paged
     * getDoctors is used with offset. For maxResult 0 and offset 20, the call is
     * getDoctors(headers, query, 20).
     */
    override fun fetchPractitioners(searchParam: DoctorSearchParam): Single<*> =
        authorized { headers ->
            if (searchParam.maxResult > 0) api.getAllDoctors(headers, practitionerQuery(searchParam), searchParam.maxResult)
            else api.getDoctors(headers, practitionerQuery(searchParam), searchParam.offset)
        }.map { edu.ralritor.mobile.data.mapper.DoctorSearchMapper().toDoctorSearch(it) }

    override fun submitBody(body: ChatBotConversationsPostData): Single<*> = unsupported("submitBody")

    /**
     * The care team answer is returned as the Api gives it, with no mapper applied.
     */
    override fun fetchPatientCareTeam(request: CareTeamMemberParam): Single<*> =
        authorized { api.getCareTeamMembers(request, it) }

    /**
     * Requires patientInfoForMyChartAccountMapper to be set; it is read only after the token has
     * arrived.
     */
    override fun savePatientInfoForMyChartAccount(patientInfo: PatientInfoForMyChartAccount): Completable =
        authorizedCompletable { api.createMyChartAccount(patientInfoForMyChartAccountMapper.toEntity(patientInfo), it) }

    override fun fetchByKeyPair(key: String, key1: String): Single<*> = unsupported("fetchByKeyPair")

    override fun fetchByNumber(number: Int): Single<*> = unsupported("fetchByNumber")

    /** The emergency room wait times. */
    override fun fetchErWaitTimes(): Single<*> = authorized { api.getERWaitTimes(it) }.flatMap(ErWaitTimesSingleFn::mapToSingle)

    /** Common headers plus the Blue Button (CMS) bearer token, for the Blue Button FHIR server. */
    private fun blueButtonHeaders(accessToken: String): HashMap<String, String> {
        // Same header shape as authorizedHeaders, but the token is the caller's CMS token and
        // getValidAccessToken is never called.
        val headers = getCommonHeaders()
        headers[context.getString(R.string.authorization)] = context.getString(R.string.bearer) + accessToken
        return headers
    }

    /**
     * The patient id is formatted into the string resource's URL template, and the request carries
     * only the CMS bearer token.
     */
    override fun fetchBlueButtonAuth(accessToken: String, patientId: String): Single<*> =
        api.getPatientInfo(context.getString(R.string.bb_patientResourceURL, patientId), blueButtonHeaders(accessToken))
            .flatMap(PatientInfoSingleMapper)

    override fun fetchBlueButtonCoverage(accessToken: String, patientId: String): Single<*> =
        api.getPatientCoverage(context.getString(R.string.bb_coverageURL, patientId), blueButtonHeaders(accessToken))
            .flatMap(CoverageSingleMapper)

    /**
     * patientId is not used here, because the user profile address resource takes no format
     * argument.
     */
    override fun fetchBlueButtonUserInfo(accessToken: String, patientId: String): Single<*> =
        api.getUserInfo(context.getString(R.string.bb_userProfileURL), blueButtonHeaders(accessToken))
            .flatMap(UserInfoSingleMapper)

    /**
     * This is paging. The first page's address comes from the template and patientId; for later
     * pages the caller passes nextUrl, which is used unchanged, so patientId is then ignored.
     */
    override fun fetchBlueButtonEob(accessToken: String, patientId: String, nextUrl: String?): Single<*> =
        api.getEOB(nextUrl ?: context.getString(R.string.bb_exBenefitsURL, patientId), blueButtonHeaders(accessToken))
            .flatMap { EobAttributesToSingleMapper.toSingle(it) }

    override fun fetchPriceComparison(ndc: String): Single<*> =
        getValidAccessToken().flatMap(PriceComparisonTokenFn(this, ndc, this))

    override fun fetchCoupon(couponKey: String): Single<*> =
        getValidAccessToken().flatMap(CouponFetchFunction(this, couponKey, this))

    /**
     * Each element gets a fresh SCAnatomicDetailsListMapper, so an empty answer yields an empty
     * list.
     */
    override fun fetchAnatomicDetailsList(request: AnatomicListParam): Single<*> =
        authorized { api.getSCAnatomicDetailsList(it, anatomicQuery(request)) }
            .map { list -> list.map { SCAnatomicDetailsListMapper().mapAnatomicDetailsList(it) } }

    override fun fetchCarePoints(request: AnatomicListParam): Single<*> =
        authorized { api.getSCCarePoints(it, anatomicQuery(request)) }
            .map { list -> list.map { SCCalculateCarePointsMapper().mapCarePoints(it) } }

    /**
     * primaryConceptId is used twice: as the path argument and again inside the query built by
     * anatomicQuery. When it is null, the path argument is an empty string and the query leaves
     * the key out.
     */
    override fun fetchTellUsMoreQuestions(request: AnatomicListParam): Single<*> =
        authorized { api.getSCTellUsMoreQuestions(request.primaryConceptId ?: "", it, anatomicQuery(request)) }
            .map { SCTellUsMoreQuestionsMapper().mapTellUsMoreQuestions(it) }

    /** The triage score and specialty list have no fixed path in Api; they sit on the gateway. */
    override fun fetchTriageScore(request: AnatomicListParam): Single<*> =
        authorized { api.getSCTriageScore("v4/hn/TriageScore", it, anatomicQuery(request)) }
            .map { list -> list.map { SCCalculateTriageScoreMapper().mapTriageScore(it) } }

    /**
     * Like fetchTriageScore, the path is a plain relative string passed to the Api call, together
     * with the same anatomicQuery filters.
     */
    override fun fetchSpecialtyList(request: AnatomicListParam): Single<*> =
        authorized { api.getSCSpecialtyList("v4/hn/SpecialtyList", it, anatomicQuery(request)) }
            .map { list -> list.map { SCSpecialtyListMapper().mapSpecialty(it) } }

    /** The chat bot's conversations address, from the gateway setting (BuildConfig.GATEWAY_URL). */
    private fun chatBotConversationsUrl(): String =
        edu.ralritor.mobile.BuildConfig.GATEWAY_URL + "v3/directline/conversations"

    /** A repository call that has no gateway endpoint; it fails with a message naming it. */
    private fun unsupported(name: String): Single<Any> =
        Single.error(UnsupportedOperationException("$name: no gateway endpoint"))

    /**
     * Completable counterpart of unsupported, used by savePatientEpiInfo.
     */
    private fun unsupportedCompletable(name: String): Completable =
        Completable.error(UnsupportedOperationException("$name: no gateway endpoint"))

    // ---- Find a doctor, favourites, schedule and booking ----

    /** Query of GET /v1/practitioner: only the filters the user set. */
    private fun practitionerQuery(param: DoctorSearchParam): Map<String, String> {
        // Unlike anatomicQuery, blank strings are skipped as well as nulls. speciality is sent
        // under the key "specialty", and an empty npis list is left out. For lastName "Lee" and
        // npis ["1","2"], the query is lastName=Lee and npis=1,2.
        val query = HashMap<String, String>()
        param.firstName?.takeIf { it.isNotBlank() }?.let { query["firstName"] = it }
        param.lastName?.takeIf { it.isNotBlank() }?.let { query["lastName"] = it }
        param.gender?.takeIf { it.isNotBlank() }?.let { query["gender"] = it }
        param.speciality?.takeIf { it.isNotBlank() }?.let { query["specialty"] = it }
        param.zipCode?.takeIf { it.isNotBlank() }?.let { query["zipCode"] = it }
        param.npis?.takeIf { it.isNotEmpty() }?.let { query["npis"] = it.joinToString(",") }
        return query
    }

    override fun fetchSearchProviders(): Single<List<edu.ralritor.mobile.domain.model.SearchProviders>> =
        authorized { api.getSearchProviders(it) }.map { list -> list.map { edu.ralritor.mobile.data.mapper.SearchProvidersMapper().toSearchProviders(it) } }

    override fun fetchInsurances(): Single<List<edu.ralritor.mobile.domain.model.SearchInsurances>> =
        authorized { api.getInsurances(it) }.map { list -> list.map { edu.ralritor.mobile.data.mapper.SearchInsurancesMapper().toSearchInsurances(it) } }

    override fun fetchLanguages(): Single<List<edu.ralritor.mobile.domain.model.SearchLanguages>> =
        authorized { api.getLanguages(it) }.map { list -> list.map { edu.ralritor.mobile.data.mapper.SearchLanguagesMapper().toSearchLanguages(it) } }

    override fun fetchClinicalAreas(): Single<List<edu.ralritor.mobile.domain.model.SearchClinicalAreas>> =
        authorized { api.getClinicalAreas(it) }.map { list -> list.map { edu.ralritor.mobile.data.mapper.ClinicalAreasMapper().toDomain(it) } }

    override fun fetchDoctorByNpi(npi: String): Single<edu.ralritor.mobile.domain.model.DoctorSearch> =
        authorized { api.getDoctorByNPI(npi, it) }.map { edu.ralritor.mobile.data.mapper.DoctorSearchMapper().toDoctorSearch(it) }

    override fun fetchSpecialities(): Single<List<edu.ralritor.mobile.domain.model.Speciality>> =
        authorized { api.getSpeciality(it) }.map { list -> list.map { edu.ralritor.mobile.data.mapper.SpecialityMapper().toSpeciality(it) } }

    override fun fetchDocOnDemandSpecialities(): Single<List<edu.ralritor.mobile.domain.model.Speciality>> =
        authorized { api.getDocOnDemandSpeciality(it) }.map { list -> list.map { edu.ralritor.mobile.data.mapper.SpecialityMapper().toSpeciality(it) } }

    /** Doctors of a specialty with an open slot in the next two weeks, each with its first slot. */
    override fun fetchDoctorsBySpeciality(specialityId: String): Single<edu.ralritor.mobile.domain.model.DoctorSearch> =
        authorized { headers ->
            api.getDoctorsBySpeciality(headers, specialityId, "14").flatMap { entity ->
                val bySpeciality = edu.ralritor.mobile.data.mapper.DoctorsBySpecialityMapper().toDoctorsBySpeciality(entity)
                // distinct() collapses a doctor listed for several slots into one NPI, so each
                // doctor is fetched once.
                val npis = bySpeciality.doctors.map { it.providerNPIID }.distinct()
                // With no doctors, a DoctorSearch with an empty list and a zero result set is
                // returned without a second request.
                if (npis.isEmpty()) {
                    Single.just(edu.ralritor.mobile.domain.model.DoctorSearch(ArrayList(), edu.ralritor.mobile.domain.model.CurrentResultSet(0, 0, null, null)))
                } else {
                    // The second call reuses the same headers, so one token covers both requests.
                    // ProviderMatchingFunction then combines the doctor details with bySpeciality,
                    // and its result is cast back to DoctorSearch.
                    api.getDoctors(headers, mapOf("npis" to npis.joinToString(",")), 0)
                        .map { edu.ralritor.mobile.data.mapper.DoctorSearchMapper().toDoctorSearch(it) }
                        .flatMap { ProviderMatchingFunction(bySpeciality).invoke(it) }
                        .map { it as edu.ralritor.mobile.domain.model.DoctorSearch }
                }
            }
        }

    /** The favourite doctors saved on this device for the user. */
    override fun fetchFavoriteInfo(userId: String): Single<edu.ralritor.mobile.domain.model.FavoriteInfo> = Single.fromCallable {
        // The query runs only on subscription. The cast is unchecked, so element types are not
        // verified at this point.
        @Suppress("UNCHECKED_CAST")
        edu.ralritor.mobile.data.mapper.FavoriteInfoMapper().toFavoriteInfoList(db.favoriteInfoDao().getByUserId(userId) as List<edu.ralritor.mobile.data.local.model.FavoriteInfo>)
    }

    // ---- Directions and care finder ----

    override fun fetchMileage(mileageAttributesParam: edu.ralritor.mobile.domain.model.MileageAttributesParam): Single<*> {
        val query = HashMap<String, String>()
        // Several origins or destinations are joined with "|": ["A","B"] becomes A|B. Each unset
        // parameter is left out of the query.
        mileageAttributesParam.origins?.let { query[context.getString(R.string.mileage_query_param_origins)] = it.joinToString("|") }
        mileageAttributesParam.destinations?.let { query[context.getString(R.string.mileage_query_param_destinations)] = it.joinToString("|") }
        mileageAttributesParam.units?.let { query[context.getString(R.string.mileage_query_param_units)] = it }
        mileageAttributesParam.mode?.let { query[context.getString(R.string.mileage_query_param_mode)] = it }
        mileageAttributesParam.traffic_model?.let { query[context.getString(R.string.mileage_query_param_traffic_model)] = it }
        mileageAttributesParam.departure_time?.let { query[context.getString(R.string.mileage_query_param_departure_time)] = it }
        return authorized { api.getMileageFromCurrentLocation(query, it) }.flatMap(MileageAttributesSingleFn::mapToSingle)
    }

    override fun fetchCareFinderSymptoms(): Single<edu.ralritor.mobile.domain.model.carefinder.SymptomsList> =
        authorized { api.getAllSymptomsDetails(it) }.flatMap(SymptomsListSingleFn::mapToSingle)

    override fun fetchSymptomConditions(symptomId: Int): Single<edu.ralritor.mobile.domain.model.carefinder.SymptomConditions> =
        authorized { api.getSymptomConditions(symptomId, it) }.flatMap(SymptomConditionsToSingle)

    override fun fetchCareServices(): Single<edu.ralritor.mobile.domain.model.carefinder.CareCenterList> =
        authorized { api.getServices(it) }.flatMap(ServicesSingleFn::mapToSingle)

    override fun fetchCareService(serviceId: String): Single<edu.ralritor.mobile.domain.model.carefinder.CareCenterList> =
        authorized { api.getServicesDetails(serviceId, it) }.flatMap(ServicesSingleFn::mapToSingle)

    override fun fetchConditionsTreatedList(): Single<edu.ralritor.mobile.domain.model.carefinder.ConditionsTreatedList> =
        authorized { api.getConditionsCompareOptions(it) }.flatMap(ConditionsTreatedToSingle)

    override fun fetchCompareCareOptions(): Single<edu.ralritor.mobile.domain.model.carefinder.CompareCareOptions> =
        authorized { api.getCompareCareOptions(it) }.flatMap(CompareCareOptionsToSingle)

    // ---- Home ----

    override fun fetchFavoriteMenus(userId: String): Single<*> = Single.fromCallable {
        @Suppress("UNCHECKED_CAST")
        edu.ralritor.mobile.data.mapper.FavoriteMenuMapper().toFavoriteMenu(
            db.favoriteMenuDao().getByUserId(userId) as List<edu.ralritor.mobile.data.local.model.FavoriteMenu>)
    }

    override fun fetchCachedNews(): Single<*> = Single.fromCallable {
        // Reads every stored news row on subscription and hands them all to the mapper.
        edu.ralritor.mobile.data.mapper.NewsMapper().toNewsList(db.newsDao().getAll())
    }

    /**
     * The locations RushApplication.saveLocationsAsync keeps as two JSON rows (location items and
     * food option categories); empty lists while nothing is saved yet.
     */
    override fun fetchCachedLocations(): Single<*> = Single.fromCallable {
        // A new Gson is built on each call. Parsing happens on subscription, on the subscribing
        // thread.
        val gson = com.google.gson.Gson()
        @Suppress("UNCHECKED_CAST")
        val locationsJson = (db.locationsDao().getAll() as List<edu.ralritor.mobile.data.local.model.Locations>).firstOrNull()?.json
        @Suppress("UNCHECKED_CAST")
        val categoriesJson = (db.foodOptionsDao().getAllCategories() as List<edu.ralritor.mobile.data.local.model.FoodOptionsCategories>).firstOrNull()?.json
        val locations: List<LocationFromRush.LocationFromRushInfo> = locationsJson?.let {
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
            // builds LocationFromRushInfo objects instead of plain maps. A missing row or a null
            // parse result falls back to an empty list.
            gson.fromJson<List<LocationFromRush.LocationFromRushInfo>>(it, object : TypeToken<List<LocationFromRush.LocationFromRushInfo>>() {}.type)
        } ?: emptyList()
        val categories: List<LocationFromRush.FoodOptionsCategories> = categoriesJson?.let {
            gson.fromJson<List<LocationFromRush.FoodOptionsCategories>>(it, object : TypeToken<List<LocationFromRush.FoodOptionsCategories>>() {}.type)
        } ?: emptyList()
        // The two lists are read independently, so one can be filled while the other is empty.
        LocationFromRush(locations, categories)
    }

    // ---- Login ----

    override fun login(credentials: edu.ralritor.mobile.domain.model.LoginCredentials): Single<*> =
        loginWithCredentials(credentials)

    /** Fails with NoSuchElementException when nothing is saved for the account. */
    override fun fetchCredential(accountId: String): Single<Credential> = Single.fromCallable {
        @Suppress("UNCHECKED_CAST")
        val saved = (db.credentialsDao().getAllCredentials() as List<edu.ralritor.mobile.data.local.model.Credentials>)
            .first { it.accountId == accountId }
        // Converts the stored row back to the domain Credential field by field.
        Credential(saved.accountId, saved.userName, saved.pass)
    }
}
