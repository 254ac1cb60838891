package edu.ralritor.mobile.data.repository

import androidx.work.WorkManager
import edu.ralritor.mobile.R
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

    lateinit var verificationResultMapper: VerificationResultMapper
    lateinit var answerInfoMapper: AnswerInfoMapper
    lateinit var patientInfoMapper: PatientInfoMapper
    lateinit var createdPatientInfoMapper: CreatedPatientInfoMapper
    lateinit var myChartSecurityQuestionsMapper: MyChartSecurityQuestionsMapper
    lateinit var patientInfoForMyChartAccountMapper: PatientInfoForMyChartAccountMapper
    lateinit var workManager: WorkManager

    fun getApi(): Api = api

    /** Common headers plus the bearer token. */
    fun authorizedHeaders(token: String): HashMap<String, String> {
        val headers = getCommonHeaders()
        headers[context.getString(R.string.authorization)] = context.getString(R.string.bearer) + token
        return headers
    }

    /** Gets a valid token, then sends [request] with the authorized headers. */
    fun <T : Any> authorized(request: (HashMap<String, String>) -> Single<T>): Single<T> =
        getValidAccessToken().flatMap { token -> request(authorizedHeaders(token)) }

    private fun authorizedCompletable(request: (HashMap<String, String>) -> Completable): Completable =
        getValidAccessToken().flatMapCompletable { token -> request(authorizedHeaders(token)) }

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

    /** The Blue Button (CMS) access token saved by the Blue Button screens, or null. */
    fun fetchBlueButtonAccessToken(): String? {
        val saved = preference.getString("BBAccessToken", null) ?: return null
        return try {
            encryptionServices.decrypt(saved)
        } catch (e: Exception) {
            null
        }
    }

    override fun fetchDoctors(providerSearchParam: ProviderSearchParam): Single<*> =
        authorized { api.getProviders(ProviderSearchParamMapper().toProviderSearchParamEntity(providerSearchParam), it) }
            .flatMap(ProviderSearchSingleFn::mapToSingle)

    override fun fetchPatient(patientIdentifier: PatientIdentifier): Single<*> =
        authorized { api.getPatientIdentifier(PatientIdentifierMapper().toEntity(patientIdentifier), it) }
            .flatMap(PatientIdentifiersSingleMapper)

    override fun fetchByIndex(index: Int): Single<*> =
        authorized { api.getVisitOptions(index, it) }.flatMap(VisitOptionsSingleMapper)

    override fun fetchByIdentifier(patientIdentifier: PatientIdentifier): Single<*> =
        getValidAccessToken().flatMap(PregnancyStatusTokenFn(this, this, patientIdentifier))

    override fun fetchPatientRecord(patientIdentifier: PatientIdentifier): Single<*> =
        getValidAccessToken().flatMap(PatientInsuranceFunction(this, this, patientIdentifier))

    override fun fetchById(id: String): Single<*> =
        authorized { api.getPatientDemographics(id, it) }.flatMap(DemographicsSingleMapper)

    override fun fetchByName(name: String): Single<*> =
        authorized { api.getChatBotConversationsInfo(name, it) }.flatMap(ChatBotConversationsToSingle)

    override fun fetchByReference(id: String): Single<*> =
        authorized { api.getDoctorByNPI(id, it) }.flatMap(DoctorSearchSingleMapper)

    override fun fetchByPair(id: String, id1: String): Single<*> =
        authorized { api.getDoctorsBySpeciality(it, id, id1) }.flatMap(DoctorsBySpecialitySingleMapper)

    override fun saveCredential(credential: Credential): Completable = Completable.fromAction {
        db.credentialsDao().insertCredential(
            edu.ralritor.mobile.data.local.model.Credentials(credential.accountId, credential.userName, credential.pass))
    }

    override fun fetchCareTeam(careTeamId: String): Single<*> =
        submitCareTeam(CareTeamMemberParam(careTeamId))

    override fun fetchDetails(): Single<*> = unsupported("fetchDetails")

    override fun fetchAnatomicList(request: AnatomicListParam): Single<*> =
        authorized { api.getSCAnatomicList(it, anatomicQuery(request)) }

    override fun fetchSymptomList(request: AnatomicListParam): Single<*> =
        authorized { api.getSCAnatomicDetailsList(it, anatomicQuery(request)) }.flatMap(AnatomicDetailsListFn::mapList)

    override fun fetchSymptomQuestions(request: AnatomicListParam): Single<*> =
        authorized { api.getSCTellUsMoreQuestions(request.primaryConceptId ?: "", it, anatomicQuery(request)) }
            .flatMap(TellUsMoreQuestionsToSingle)

    override fun fetchNonActionableDoctor(nonActionableDoctorId: String): Single<*> = fetchByReference(nonActionableDoctorId)

    override fun fetchNotifications(): Single<*> = unsupported("fetchNotifications")

    override fun fetchPreventionGroup(preventionGroupId: String): Single<*> = unsupported("fetchPreventionGroup")

    override fun fetchCareTeamMembers(careTeamId: String): Single<*> = fetchCareTeam(careTeamId)

    override fun fetchUser(): Single<*> = unsupported("fetchUser")

    override fun saveBlueButton(cmsAuthorization: CmsAuthorization) {
        authorizedCompletable {
            api.saveMedicareRecordsInRushDb(CMSAuthorizationEntity(cmsAuthorization.cmsAccessToken,
                cmsAuthorization.epicPatientId, cmsAuthorization.cmsPatientId), it)
        }.subscribe({}, {})
    }

    override fun fetchHistory(): Single<*> = unsupported("fetchHistory")

    override fun fetchByIdPair(id: String, id1: String): Single<*> =
        authorized { api.getDosageDetails(id, id1, it) }

    override fun fetchSummary(): Single<*> = authorized { api.getFirstAidTopics(it) }

    override fun fetchSettings(): Single<*> = authorized { api.getSpecialitiesSettings(it) }.flatMap(SpecialitiesSettingsToSingle)

    override fun fetchProvider(providerId: String): Single<*> = fetchByReference(providerId)

    override fun saveFavoriteInfo(favoriteInfo: FavoriteInfo): Completable = unsupportedCompletable("saveFavoriteInfo")

    override fun savePatientEpiInfo(patientEPIIdInfo: PatientEPIIdInfo): Completable = unsupportedCompletable("savePatientEpiInfo")

    override fun fetchOrder(orderId: String): Single<*> = authorized { api.getFirstAidDetails(orderId, it) }

    override fun fetchAppointmentSlots(appointmentId: String, startTime: String, endTime: String): Single<*> =
        unsupported("fetchAppointmentSlots")

    override fun fetchLocations(): Single<*> =
        authorized { api.getLocations(it) }.flatMap(HospitalLocationsSingleFn::mapToSingle)

    override fun fetchAll(): Single<*> = authorized { api.getSearchProviders(it) }.flatMap(ProvidersListFn::mapList)

    override fun fetchServices(): Single<*> = authorized { api.getServices(it) }.flatMap(ServicesSingleMapper)

    override fun fetchPending(): Single<*> = unsupported("fetchPending")

    override fun saveGuestInfo(guestInfo: GuestInfo): Completable = Completable.fromAction {
        db.guestInfoDao().insertGuest(edu.ralritor.mobile.data.mapper.GuestInfoMapper().toGuestInfoEntity(guestInfo))
    }

    override fun fetchPreferences(): Single<*> = authorized { api.getPersistedSettings(it) }

    override fun fetchMenu(): Single<*> = authorized { api.getAppSettings(it) }

    override fun fetchStatus(): Single<*> = authorized { api.getAppUpdateDetails(it) }.flatMap(AppUpdateSingleFn::mapToSingle)

    override fun fetchConfig(): Single<*> =
        authorized { api.getBlueButtonCredentials(it) }.flatMap(BlueButtonCredentialsSingleFn::mapToSingle)

    override fun fetchContacts(): Single<*> = authorized { api.getLanguages(it) }.flatMap(LanguagesListFn::mapList)

    override fun fetchRecent(): Single<*> = getValidAccessToken().flatMap(NewsFetch(this, this))

    override fun fetchCareTeamById(careTeamId: String): Single<*> = fetchCareTeam(careTeamId)

    override fun fetchAppointmentsCard(appointmentsCardParam: AppointmentsCardParam): Single<*> =
        getValidAccessToken().flatMap(PatientAppointmentsFetch(this, this, appointmentsCardParam))

    override fun fetchCurrent(): Single<*> = getValidAccessToken().flatMap(ReferenceLocationTokenFn(this, this))

    override fun fetchOverview(): Single<*> = authorized { api.getClinicalAreas(it) }.flatMap(ClinicalAreasListFn::mapList)

    override fun fetchList(): Single<*> = authorized { api.getInsurances(it) }.flatMap(InsurancesListFn::mapList)

    override fun fetchSymptomDetails(symptomListParam: AnatomicListParam): Single<*> =
        authorized { api.getSCCarePoints(it, anatomicQuery(symptomListParam)) }.flatMap(CarePointsListFn::mapList)

    override fun fetchSymptomResults(symptomListParam: AnatomicListParam): Single<*> = unsupported("fetchSymptomResults")

    override fun fetchByKey(id: String): Single<*> = getValidAccessToken().flatMap(CityStateCountyFetch(this, this, id))

    override fun submitPatientInfo(patientInfo: PatientInfo): Single<*> =
        getValidAccessToken().flatMap(PatientRegistrationFunction(this, this, patientInfo))

    override fun submitAppointmentInfo(appointmentInfo: AppointmentInfo): Single<*> =
        authorized { api.bookAppointment(AppointmentInfoMapper().toEntity(appointmentInfo), it) }
            .flatMap(BookedAppointmentSingleFn::mapToSingle)

    override fun submitPatientInfoParam(patientInfo: PatientInfoForQuestions): Single<*> =
        getValidAccessToken().flatMap(VerificationQuestionsFetchFunction(this, this, patientInfo))

    override fun postChatBot(conversationId: String, request: ChatBotConversationsPostData): Single<*> =
        authorized { api.getChatBotSecondConversationsID(request, conversationId, it) }
            .flatMap(ChatBotSecondConversationsIdToSingle)

    override fun fetchTypes(): Single<*> = authorized { api.getSpeciality(it) }.flatMap(SpecialityListMapper)

    override fun submitClearAccessCode(clearAccessCode: ClearAccessCode.Identifier): Single<*> =
        authorized {
            api.clearAccessCode(edu.ralritor.mobile.data.remote.model.signupusingcode.ClearAccessCodeEntity.Identifier(
                clearAccessCode.iD, clearAccessCode.iDType), it)
        }.flatMap(ClearAccessCodeResultFn::mapClearAccessCode)

    override fun submitSchedule(scheduleParam: ScheduleParam): Single<*> =
        authorized { api.getDoctorSchedule(ScheduleParamMapper().toScheduleParamEntity(scheduleParam), it) }
            .flatMap(ScheduleSingleMapper)

    override fun submitAppointmentId(appointmentIdInfo: AppointmentArrivalAttributes): Single<*> =
        getValidAccessToken().flatMap(CheckInStatusFunction(this, this, appointmentIdInfo))

    override fun submitSignUpCode(params: SignUpByAccessCodeParams): Single<*> =
        getValidAccessToken().flatMap(PatientByAccessCodeFetch(this, this, params))

    override fun submitGoodRx(myPeriod: PatientEPIIdInfo): Single<*> =
        authorized { api.getPatientMedication(it, PatientEpiIdInfoMapper().toPatientEpiIdInfoEntity(myPeriod)) }
            .flatMap(MedicationsSingleFn::mapToSingle)

    override fun submitArrival(request: AppointmentArrivalAttributes): Single<*> =
        getValidAccessToken().flatMap(CheckInStatusFunction(this, this, request))

    override fun submitTracking(request: PatientTrackingInfo): Completable =
        authorizedCompletable { api.sendPatientTrackingInfo(PatientTrackingInfoMapper().mapPatientTrackingInfo(request), it) }

    override fun submitBlueButton(tokenAttributes: TokenAttributesParam): Single<*> {
        val fields = HashMap<String, String>()
        tokenAttributes.grantType?.let { fields["grant_type"] = it }
        tokenAttributes.clientID?.let { fields["client_id"] = it }
        tokenAttributes.clientSecret?.let { fields["client_secret"] = it }
        tokenAttributes.redirectURI?.let { fields["redirect_uri"] = it }
        if (tokenAttributes.isForRefreshToken) {
            tokenAttributes.refreshToken?.let { fields["refresh_token"] = it }
        } else {
            tokenAttributes.code?.let { fields["code"] = it }
        }
        return api.getTokenForBlueButton(context.getString(R.string.bb_tokenURL), getCommonHeaders(), fields)
            .flatMap(TokenAttributesToSingle)
    }

    override fun saveFavorite(favoriteEntity: MenuFavorites): Completable = Completable.fromAction {
        db.favoriteMenuDao().insertAll(favoriteEntity.favoriteMenuInfo.map {
            edu.ralritor.mobile.data.local.model.FavoriteMenu(it.menuId, it.userId, it.action, it.label)
        })
    }

    override fun submitSearch(searchParam: DoctorSearchParam): Single<*> = unsupported("submitSearch")

    override fun submitBody(body: ChatBotConversationsPostData): Single<*> = unsupported("submitBody")

    override fun submitCareTeam(request: CareTeamMemberParam): Single<*> =
        authorized { api.getCareTeamMembers(request, it) }.flatMap(CareTeamToSingle)

    override fun submitPatientInfoRequest(patientInfo: PatientInfoForMyChartAccount): Single<*> =
        authorizedCompletable {
            api.createMyChartAccount(patientInfoForMyChartAccountMapper.toEntity(patientInfo), it)
        }.toSingleDefault(true)

    override fun fetchByKeyPair(key: String, key1: String): Single<*> = authorized { api.getDosageTopics(key, key1, it) }

    override fun fetchByNumber(number: Int): Single<*> =
        authorized { api.getSymptomConditions(number, it) }.flatMap(SymptomConditionsToSingle)

    override fun fetchLatest(): Single<*> = authorized { api.getERWaitTimes(it) }.flatMap(ErWaitTimesSingleFn::mapToSingle)

    /** Common headers plus the Blue Button (CMS) bearer token, for the Blue Button FHIR server. */
    private fun blueButtonHeaders(accessToken: String): HashMap<String, String> {
        val headers = getCommonHeaders()
        headers[context.getString(R.string.authorization)] = context.getString(R.string.bearer) + accessToken
        return headers
    }

    override fun fetchBlueButtonAuth(accessToken: String, patientId: String): Single<*> =
        api.getPatientInfo(context.getString(R.string.bb_patientResourceURL, patientId), blueButtonHeaders(accessToken))
            .flatMap(PatientInfoSingleMapper)

    override fun fetchBlueButtonCoverage(accessToken: String, patientId: String): Single<*> =
        api.getPatientCoverage(context.getString(R.string.bb_coverageURL, patientId), blueButtonHeaders(accessToken))
            .flatMap(CoverageSingleMapper)

    override fun fetchPairResult(accessToken: String, patientId: String): Single<*> =
        api.getUserInfo(context.getString(R.string.bb_userProfileURL), blueButtonHeaders(accessToken))
            .flatMap(UserInfoSingleMapper)

    override fun fetchTriple(accessToken: String, patientId: String, nextUrl: String?): Single<*> =
        api.getEOB(nextUrl ?: context.getString(R.string.bb_exBenefitsURL, patientId), blueButtonHeaders(accessToken))
            .flatMap { EobAttributesToSingleMapper.toSingle(it) }

    override fun fetchPriceComparison(ndc: String): Single<*> =
        getValidAccessToken().flatMap(PriceComparisonTokenFn(this, ndc, this))

    override fun fetchCoupon(couponKey: String): Single<*> =
        getValidAccessToken().flatMap(CouponFetchFunction(this, couponKey, this))

    /** A repository call that has no gateway endpoint; it fails with a message naming it. */
    private fun unsupported(name: String): Single<Any> =
        Single.error(UnsupportedOperationException("$name: no gateway endpoint"))

    private fun unsupportedCompletable(name: String): Completable =
        Completable.error(UnsupportedOperationException("$name: no gateway endpoint"))
}
